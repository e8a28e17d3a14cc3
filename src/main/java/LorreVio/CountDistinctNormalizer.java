/*
 * Rewrites COUNT(DISTINCT column) as a plain COUNT over a DISTINCT derived table. The steps are:
 * check the query's shape, build the inner DISTINCT query, move FROM and WHERE into it, then strip
 * table names from the outer columns and swap the count. containsCountDistinct gates the work and
 * skips nested queries and table references, so only this query's own expressions trigger it. The
 * query is not touched until the shape check and every addInnerColumn call have passed.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts distinct values over a derived table of distinct rows, for targets without
 * COUNT(DISTINCT ...):
 *   before: SELECT status, COUNT(DISTINCT owner) AS owners FROM t WHERE a = 1 GROUP BY status ORDER BY status
 *   after:  SELECT status, COUNT(owner) AS owners FROM (SELECT DISTINCT status, owner FROM t WHERE a = 1) AS distinct_rows GROUP BY status ORDER BY status
 * This is written for a query whose select list is its GROUP BY columns and one COUNT(DISTINCT
 * column), without HAVING. Any other query with COUNT(DISTINCT ...) is left as it is and reported.
 */
final class CountDistinctNormalizer extends Normalizer
{
  static final String DERIVED_TABLE = "distinct_rows";

  public CountDistinctNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.Count_Distinct, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    if (!containsCountDistinct(query)) {
      return;
    }
    FunctionExpression count = null;
    List<ColumnExpression> groupColumns = new ArrayList<ColumnExpression>();
    // HAVING, pivot items or an outer DISTINCT each rule the rewrite out before any item is
    // examined.
    boolean writable = (query.getHaving() == null) && (query.getPivotItems() == null) && (!query.isDistinct());
    for (Expression item : query.getColumns())
    {
      // Only the first COUNT(DISTINCT x) with a single column argument is taken. A second one
      // falls to the else branch and, since it is not a column, clears writable.
      if ((isCountDistinct(item)) && (count == null) && (((FunctionExpression)item).getArguments().size() == 1) && (((FunctionExpression)item).getArguments().get(0) instanceof ColumnExpression)) {
        count = (FunctionExpression)item;
      } else {
        // Every other select item must be a column whose text matches a GROUP BY item.
        writable &= (item instanceof ColumnExpression) && (grouped(item, query));
      }
    }
    for (Expression item : query.getGroupBy())
    {
      writable &= item instanceof ColumnExpression;
      if (item instanceof ColumnExpression) {
        groupColumns.add((ColumnExpression)item);
      }
    }
    for (SelectQuery.OrderItem item : query.getOrderBy()) {
      writable &= item.getExpression() instanceof ColumnExpression;
    }
    if ((!writable) || (count == null))
    {
      warn("COUNT(DISTINCT ...) in " + query + " cannot be written over distinct rows.");
      return;
    }
    ColumnExpression counted = (ColumnExpression)count.getArguments().get(0);
    SelectQuery inner = new SelectQuery();
    inner.setDistinct(true);
    for (ColumnExpression column : groupColumns) {
      // The inner query is not yet attached, so returning here leaves query unchanged.
      if (!addInnerColumn(inner, column)) {
        return;
      }
    }
    if (!addInnerColumn(inner, counted)) {
      return;
    }
    inner.setTableReference(query.getTableReference());
    inner.setWhereClause(query.getWhereClause());
    // WHERE moves inside so that it filters rows before DISTINCT applies. Left outside, it would
    // name tables that are no longer in FROM.
    query.setWhereClause(null);
    query.setTableReference(new TableRef(null, null, null, DERIVED_TABLE, null, null, null, inner, null, null));
    // Columns lose their table, since the derived table exposes bare names. counted is skipped
    // because the count is rebuilt below anyway.
    transformChildren(query, node -> {
      if ((node instanceof ColumnExpression) && (node != counted)) {
        return new ColumnExpression(null, ((ColumnExpression)node).getName(), ((ColumnExpression)node).getAlias());
      }
      return node;
    });
    ExpressionList arguments = new ExpressionList();
    arguments.add(new ColumnExpression(counted.getName()));
    // The new COUNT keeps its name and alias but has a null modifier, so DISTINCT is dropped and
    // the inner DISTINCT does its work.
    query.getColumns().replace(count, new FunctionExpression(count.getName(), count.getAlias(), arguments, count.hasAlias(), null));
  }

  /**
   * Adds column to the inner select list once; two columns of one name from different tables
   * cannot both be read from the derived table, and are reported.
   */
  private boolean addInnerColumn(SelectQuery inner, ColumnExpression column)
  {
    for (Expression present : inner.getColumns())
    {
      // Equal text means the column is already selected, as when the counted column is also
      // grouped.
      if (text(present).equals(text(column))) {
        return true;
      }
      if (present.getName().equalsIgnoreCase(column.getName()))
      {
        warn(text(present) + " and " + text(column) + " share a name; COUNT(DISTINCT ...) is kept.");
        return false;
      }
    }
    inner.getColumns().add(copy(column));
    return true;
  }

  private static boolean grouped(Expression item, SelectQuery query)
  {
    for (Expression group : query.getGroupBy()) {
      if (text(group).equals(text(item))) {
        return true;
      }
    }
    return false;
  }

  private static boolean isCountDistinct(SqlNode node)
  {
    return (node instanceof FunctionExpression) && ("COUNT".equalsIgnoreCase(((FunctionExpression)node).getName())) && ("DISTINCT".equalsIgnoreCase(((FunctionExpression)node).getModifier()));
  }

  private static boolean containsCountDistinct(SqlNode node)
  {
    if (isCountDistinct(node)) {
      return true;
    }
    for (SqlNode child : node.children()) {
      if ((!(child instanceof SelectQuery)) && (!(child instanceof TableRef)) && (containsCountDistinct(child))) {
        return true;
      }
    }
    return false;
  }
}
