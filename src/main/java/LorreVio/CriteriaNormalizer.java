/*
 * Swaps the sides of each comparison, reached through transformConditions, whose left side is a
 * literal and whose right side is a non-literal expression. turned gives the operator that mirrors
 * the original.
 */
package LorreVio;

import java.util.List;

/**
 * Puts the constant of a comparison on the right, turning the operator round where needed:
 *   before: SELECT id FROM t WHERE 10 < amount AND 'open' = status
 *   after:  SELECT id FROM t WHERE amount > 10 AND status = 'open'
 * A LIKE with the constant on the left cannot be turned round: it is left as it is and reported.
 */
final class CriteriaNormalizer extends Normalizer
{
  public CriteriaNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.Criteria, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    transformConditions(query, node -> {
      if (!(node instanceof ComparisonCondition)) {
        return node;
      }
      ComparisonCondition comparison = (ComparisonCondition)node;
      // When both sides are literals, or the right side is not an Expression, the comparison is
      // left as it is.
      if ((!(comparison.getLeft() instanceof LiteralExpression)) || (comparison.getRight() instanceof LiteralExpression) || (!(comparison.getRight() instanceof Expression))) {
        return node;
      }
      ComparisonOperator turned = turned(comparison.getOperator());
      if (turned == null)
      {
        warn(comparison + " cannot be turned round.");
        return node;
      }
      // For 10 < amount, LESS turns to GREATER, giving amount > 10.
      return new ComparisonCondition(comparison.getRight(), turned, comparison.getLeft());
    });
  }

  /**
   * The operator that gives the same result with its sides swapped, or null.
   */
  private static ComparisonOperator turned(ComparisonOperator operator)
  {
    switch (operator)
    {
      case EQUAL:
      case NOT_EQUAL:
        // Equality and inequality read the same either way round.
        return operator;
      case LESS:
        return ComparisonOperator.GREATER;
      case LESS_EQUAL:
        return ComparisonOperator.GREATER_EQUAL;
      case GREATER:
        return ComparisonOperator.LESS;
      case GREATER_EQUAL:
        return ComparisonOperator.LESS_EQUAL;
      default:
        // LIKE and every other operator not listed have no mirror, so null makes the caller warn.
        return null;
    }
  }
}
