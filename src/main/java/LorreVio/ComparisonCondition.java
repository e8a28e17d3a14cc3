/*
 * A condition node joining two sides with a ComparisonOperator, rendered per operator: EXISTS, IN
 * and NOT IN wrap their right side in parentheses. Both sides are mutable only through replace,
 * which normalizers use to swap a child node.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * left op right. IS and IS NOT take a NULL literal (or TRUE/FALSE) on the right; IN and NOT IN
 * an ExpressionList or a SelectQuery; EXISTS has no left side and a SelectQuery on the right.
 */
class ComparisonCondition
  extends Condition
{
  /**
   * Null for EXISTS, which has no left side.
   */
  private SqlNode left;
  private final ComparisonOperator operator;
  private SqlNode right;

  public ComparisonCondition(SqlNode left, ComparisonOperator operator, SqlNode right)
  {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }

  public SqlNode getLeft()
  {
    return left;
  }

  public ComparisonOperator getOperator()
  {
    return operator;
  }

  public SqlNode getRight()
  {
    return right;
  }

  @Override
  public List<SqlNode> children()
  {
    List<SqlNode> list = new ArrayList<SqlNode>();
    // A null left side is left out, so an EXISTS condition has the right side as its only child.
    if (left != null) {
      list.add(left);
    }
    list.add(right);
    return list;
  }

  @Override
  public boolean replace(SqlNode oldChild, SqlNode newChild)
  {
    // Left is tried first, so when both sides match, only the left is replaced by this call.
    if (same(left, oldChild))
    {
      left = newChild;
      return true;
    }
    if (same(right, oldChild))
    {
      right = newChild;
      return true;
    }
    return false;
  }

  @Override
  protected String render()
  {
    // For EXISTS the left side is ignored even when it is set.
    if (operator == ComparisonOperator.EXISTS) {
      return "EXISTS (" + right + ")";
    }
    if ((operator == ComparisonOperator.IN) || (operator == ComparisonOperator.NOT_IN)) {
      // The right side is a list or a subquery, so it is wrapped in parentheses, as in o.status IN
      // ('a', 'b').
      return operand(left) + " " + operator + " (" + right + ")";
    }
    return operand(left) + " " + operator + " " + operand(right);
  }
}
