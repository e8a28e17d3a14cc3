/*
 * A binary AND or OR node. Its sides can be swapped through replace, and render adds parentheses
 * only where they are needed to keep the tree's grouping when the text is read back.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * left AND right, left OR right. A side is usually a condition but may be any node, such as a
 * bare boolean column.
 */
class LogicalCondition
  extends Condition
{
  enum Operator
  {
    AND,
    OR;
  }

  /**
   * left and right are not final, because replace changes them in place.
   */
  private SqlNode left;
  private final Operator operator;
  private SqlNode right;

  public LogicalCondition(SqlNode left, Operator operator, SqlNode right)
  {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }

  public SqlNode getLeft()
  {
    return left;
  }

  public Operator getOperator()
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
    // Both sides are listed, even when one is null.
    list.add(left);
    list.add(right);
    return list;
  }

  @Override
  public boolean replace(SqlNode oldChild, SqlNode newChild)
  {
    // When both sides match oldChild, only left is replaced.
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
    return side(left) + " " + operator + " " + side(right);
  }

  /**
   * OR inside AND is put in parentheses; AND inside OR and a side of the same operator need none.
   */
  private String side(SqlNode side)
  {
    // Example: AND with left (a OR b) and right c renders as (a OR b) AND c; without the
    // parentheses it would read as a OR (b AND c).
    if ((side instanceof LogicalCondition) && (operator == Operator.AND) && (((LogicalCondition)side).operator == Operator.OR)) {
      return "(" + side + ")";
    }
    return String.valueOf(side);
  }
}
