/*
 * Holds one parsed SELECT as the root of a statement tree. It exposes that select to tree walkers
 * through children and replace, so a rewrite can swap the whole select. It turns the tree back
 * into SQL through the select's own toString.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed statement: a SELECT. SqlParser.parse builds it from SQL text and toString() gives it
 * back as SQL text.
 */
class SqlStatement
  extends SqlNode
{
  private SelectQuery select;

  public SqlStatement(SelectQuery select)
  {
    this.select = select;
  }

  public SelectQuery getSelect()
  {
    return select;
  }

  /**
   * The select as the in-memory engine reads it, with its PIVOT alias and items.
   */
  public QueryExpression getQuery()
  {
    // A new wrapper is built on every call, so two calls do not give the same object.
    return new QueryExpression(select);
  }

  @Override
  public List<SqlNode> children()
  {
    List<SqlNode> list = new ArrayList<SqlNode>();
    list.add(select);
    return list;
  }

  @Override
  public boolean replace(SqlNode oldChild, SqlNode newChild)
  {
    // Only the held select can be replaced; newChild must then be a SelectQuery or the cast fails.
    if (same(select, oldChild))
    {
      select = (SelectQuery)newChild;
      return true;
    }
    return false;
  }

  @Override
  public String toString()
  {
    return select.toString();
  }
}
