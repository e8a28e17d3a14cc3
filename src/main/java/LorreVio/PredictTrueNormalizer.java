/*
 * Applies simplify to every condition through transformConditions, then drops WHERE or HAVING when
 * what remains is the TRUE literal. simplify looks only at the node it is given and whether its
 * direct sides are already TRUE literals, so collapsing nested conditions depends on the order in
 * which transformConditions applies it.
 */
package LorreVio;

import java.math.BigDecimal;
import java.util.List;

/**
 * Removes the conditions that are always true: TRUE and comparisons of two equal constants.
 *   before: SELECT id FROM t WHERE 1 = 1 AND status = 'open' HAVING 'a' = 'a'
 *   after:  SELECT id FROM t WHERE status = 'open'
 * An OR with an always true part is true as a whole; a WHERE or HAVING that is true as a whole
 * goes, an ON keeps what is left of it. A comparison of constants of different kinds ('1' = 1)
 * cannot be decided here: it is left as it is and reported.
 */
final class PredictTrueNormalizer extends Normalizer
{
  public PredictTrueNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.PredictTrue, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    transformConditions(query, this::simplify);
    // A WHERE goes only when it is exactly a TRUE literal; ON conditions keep whatever simplify
    // left of them.
    if (isTrue(query.getWhereClause())) {
      query.setWhereClause(null);
    }
    if (isTrue(query.getHaving())) {
      query.setHaving(null);
    }
  }

  private SqlNode simplify(SqlNode node)
  {
    if (node instanceof LogicalCondition)
    {
      LogicalCondition logical = (LogicalCondition)node;
      boolean leftTrue = isTrue(logical.getLeft());
      boolean rightTrue = isTrue(logical.getRight());
      if (logical.getOperator() == LogicalCondition.Operator.OR) {
        // An OR with a TRUE side becomes a new TRUE literal; any other OR is kept whole.
        return (leftTrue || rightTrue) ? trueLiteral() : node;
      }
      // Every operator other than OR is handled as AND, and the TRUE side is dropped: TRUE AND x
      // gives x, and TRUE AND TRUE gives the right-hand TRUE.
      return leftTrue ? logical.getRight() : (rightTrue ? logical.getLeft() : node);
    }
    if (node instanceof ComparisonCondition)
    {
      ComparisonCondition comparison = (ComparisonCondition)node;
      // Only = between two constants is decided; other operators, and any side that is not
      // constant, keep the node.
      if ((comparison.getOperator() != ComparisonOperator.EQUAL) || (!isConstant(comparison.getLeft())) || (!isConstant(comparison.getRight()))) {
        return node;
      }
      LiteralExpression left = (LiteralExpression)comparison.getLeft();
      LiteralExpression right = (LiteralExpression)comparison.getRight();
      // NULL = NULL is not true in SQL, so a comparison involving NULL is never removed.
      if ((left.getType() == LiteralType.NULL) || (right.getType() == LiteralType.NULL)) {
        return node;
      }
      if (left.getType() != right.getType())
      {
        // The warning goes to the list given to the constructor.
        warn(comparison + " compares constants of different kinds.");
        return node;
      }
      // Unequal constants such as 'a' = 'b' are kept and are not replaced by FALSE.
      return equal(left, right) ? trueLiteral() : node;
    }
    return node;
  }

  private static boolean equal(LiteralExpression left, LiteralExpression right)
  {
    if (left.getType() == LiteralType.NUMBER) {
      // Numbers compare by value, so 1 = 1.0 is true; compareTo ignores scale, unlike
      // BigDecimal.equals.
      return new BigDecimal(left.getName()).compareTo(new BigDecimal(right.getName())) == 0;
    }
    if (left.getType() == LiteralType.BOOLEAN) {
      // Boolean text compares without regard to case, so TRUE = true.
      return left.getName().equalsIgnoreCase(right.getName());
    }
    // Strings and the remaining kinds compare exactly, case included.
    return left.getName().equals(right.getName());
  }

  private static boolean isTrue(SqlNode node)
  {
    // Only a BOOLEAN literal that reads true counts; 1 = 1 counts only after simplify has replaced
    // it.
    return (node instanceof LiteralExpression) && (((LiteralExpression)node).getType() == LiteralType.BOOLEAN) && ("true".equalsIgnoreCase(((LiteralExpression)node).getName()));
  }

  private static LiteralExpression trueLiteral()
  {
    return new LiteralExpression(LiteralType.BOOLEAN, "TRUE");
  }
}
