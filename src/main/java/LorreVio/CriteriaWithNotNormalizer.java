/*
 * Pushes each NOT inward. push walks AND/OR trees, and at a NOT it calls negate. negate applies De
 * Morgan's laws to AND/OR, flips comparison operators through opposite and flips boolean literals.
 * When negate cannot express the negation, the NOT stays with its operand still pushed, and a
 * warning is issued.
 */
package LorreVio;

import java.util.List;

/**
 * Pushes NOT down into what it negates, so that no NOT stands over a comparison, AND or OR:
 *   before: SELECT id FROM t WHERE NOT (a = 1 AND b IS NULL) AND NOT NOT c LIKE 'x%'
 *   after:  SELECT id FROM t WHERE (a <> 1 OR b IS NOT NULL) AND c LIKE 'x%'
 * NOT EXISTS stays as it is. NOT over what is no condition (a boolean column, a function) cannot
 * be pushed down: it is left as it is and reported.
 */
final class CriteriaWithNotNormalizer extends Normalizer
{
  public CriteriaWithNotNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.CriteriaWithNot, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    rewriteConditions(query, this::push);
  }

  /**
   * The condition with each NOT in its AND/OR tree pushed down.
   */
  private SqlNode push(SqlNode node)
  {
    if (node instanceof LogicalCondition)
    {
      LogicalCondition logical = (LogicalCondition)node;
      return new LogicalCondition(push(logical.getLeft()), logical.getOperator(), push(logical.getRight()));
    }
    // NOT EXISTS is the form negate produces for EXISTS, so it is left as it is.
    if ((!(node instanceof NotCondition)) || (isNotExists((NotCondition)node))) {
      return node;
    }
    SqlNode operand = ((NotCondition)node).getOperand();
    SqlNode negated = negate(operand);
    if (negated != null) {
      return negated;
    }
    // This is reached for NOT over a column or a function, and also for NOT over an AND/OR that
    // has such a part anywhere inside.
    warn("NOT " + text(operand) + " cannot be pushed down.");
    return new NotCondition(push(operand));
  }

  private static boolean isNotExists(NotCondition not)
  {
    return (not.getOperand() instanceof ComparisonCondition) && (((ComparisonCondition)not.getOperand()).getOperator() == ComparisonOperator.EXISTS);
  }

  /**
   * The condition that is true where node is false, or null when there is none to write.
   */
  private SqlNode negate(SqlNode node)
  {
    if (node instanceof NotCondition) {
      // Double negation cancels: NOT NOT c LIKE 'x%' becomes push(c LIKE 'x%').
      return push(((NotCondition)node).getOperand());
    }
    if (node instanceof LogicalCondition)
    {
      LogicalCondition logical = (LogicalCondition)node;
      SqlNode left = negate(logical.getLeft());
      SqlNode right = negate(logical.getRight());
      // If one side cannot be negated, the whole AND/OR cannot be, so no half-negated tree is
      // built.
      if ((left == null) || (right == null)) {
        return null;
      }
      // NOT (a = 1 AND b IS NULL) gives a <> 1 OR b IS NOT NULL.
      LogicalCondition.Operator operator = (logical.getOperator() == LogicalCondition.Operator.AND) ? LogicalCondition.Operator.OR : LogicalCondition.Operator.AND;
      return new LogicalCondition(left, operator, right);
    }
    if (node instanceof ComparisonCondition)
    {
      ComparisonCondition comparison = (ComparisonCondition)node;
      if (comparison.getOperator() == ComparisonOperator.EXISTS) {
        return new NotCondition(comparison);
      }
      return new ComparisonCondition(comparison.getLeft(), opposite(comparison.getOperator()), comparison.getRight());
    }
    if ((node instanceof LiteralExpression) && (((LiteralExpression)node).getType() == LiteralType.BOOLEAN)) {
      // The literal's text is read by Boolean.parseBoolean, so only true in any case counts as
      // true; any other text flips to true.
      return new LiteralExpression(LiteralType.BOOLEAN, Boolean.toString(!Boolean.parseBoolean(((LiteralExpression)node).getName())));
    }
    return null;
  }

  private static ComparisonOperator opposite(ComparisonOperator operator)
  {
    switch (operator)
    {
      case EQUAL:
        return ComparisonOperator.NOT_EQUAL;
      case NOT_EQUAL:
        return ComparisonOperator.EQUAL;
      case LESS:
        // The complement of < is >=, not >, because an equal value must land on exactly one side.
        return ComparisonOperator.GREATER_EQUAL;
      case LESS_EQUAL:
        return ComparisonOperator.GREATER;
      case GREATER:
        return ComparisonOperator.LESS_EQUAL;
      case GREATER_EQUAL:
        return ComparisonOperator.LESS;
      case IS:
        return ComparisonOperator.IS_NOT;
      case IS_NOT:
        return ComparisonOperator.IS;
      case LIKE:
        return ComparisonOperator.NOT_LIKE;
      case NOT_LIKE:
        return ComparisonOperator.LIKE;
      case IN:
        return ComparisonOperator.NOT_IN;
      default:
        // NOT_IN, and any operator not listed above, maps to IN.
        return ComparisonOperator.IN;
    }
  }
}
