/*
 * A NOT condition over one operand: a tree node with one replaceable child that renders itself as
 * SQL text.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * NOT operand.
 */
class NotCondition
  extends Condition
{
  private SqlNode operand;

  public NotCondition(SqlNode operand)
  {
    this.operand = operand;
  }

  public SqlNode getOperand()
  {
    return operand;
  }

  @Override
  public List<SqlNode> children()
  {
    List<SqlNode> list = new ArrayList<SqlNode>();
    list.add(operand);
    return list;
  }

  @Override
  public boolean replace(SqlNode oldChild, SqlNode newChild)
  {
    if (same(operand, oldChild))
    {
      operand = newChild;
      return true;
    }
    return false;
  }

  @Override
  protected String render()
  {
    // A logical operand is wrapped in parentheses so NOT covers all of it: NOT (a AND b), rather
    // than NOT a AND b.
    if (operand instanceof LogicalCondition) {
      return "NOT (" + operand + ")";
    }
    return "NOT " + operand;
  }
}
