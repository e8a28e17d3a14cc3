/*
 * The list node of the SQL tree. It wraps an ArrayList, reports its non-null entries as children
 * for tree walks, and lets replace swap one child in place. toString joins the items with ", ".
 */
package LorreVio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered list of expressions: function arguments, a select list, GROUP BY items, an IN list.
 * Entries may be null (a CASE without operand keeps null at index 0).
 */
class ExpressionList
  extends SqlNode
  implements Iterable<Expression>
{
  private final ArrayList<Expression> items = new ArrayList<Expression>();

  public void add(Expression item)
  {
    items.add(item);
  }

  public Expression get(int index)
  {
    return items.get(index);
  }

  public void set(int index, Expression item)
  {
    items.set(index, item);
  }

  public Expression remove(int index)
  {
    return items.remove(index);
  }

  public int size()
  {
    return items.size();
  }

  public boolean isEmpty()
  {
    return items.isEmpty();
  }

  @Override
  public Iterator<Expression> iterator()
  {
    return items.iterator();
  }

  @Override
  public List<SqlNode> children()
  {
    List<SqlNode> list = new ArrayList<SqlNode>();
    for (Expression item : items) {
      // Null entries are left out, so walkers never meet a null child while indexes into the list
      // stay as they are.
      if (item != null) {
        list.add(item);
      }
    }
    return list;
  }

  /**
   * newChild must be an Expression.
   */
  @Override
  public boolean replace(SqlNode oldChild, SqlNode newChild)
  {
    for (int i = 0; i < items.size(); i++) {
      // Only the first matching entry is replaced. A newChild that is not an Expression fails the
      // cast with ClassCastException.
      if (same(items.get(i), oldChild))
      {
        items.set(i, (Expression)newChild);
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (Expression item : items)
    {
      if (sb.length() > 0) {
        sb.append(", ");
      }
      sb.append(item);
    }
    return sb.toString();
  }
}
