/*
 * A Normalizer rule that expands wildcards. normalize is overridden so that expand walks
 * subqueries first. A FROM subquery's own * is thus already expanded before the query around it
 * reads its select list for names. normalizeQuery builds a new item list and writes it back only
 * when some wildcard was expanded.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes * and t.* in a select list as the columns they stand for: a table's columns as SqlOptions
 * knows them, a FROM subquery's as its select list names them.
 * <pre>
 *    SELECT c.*, o.total FROM customer c INNER JOIN orders o ON c.id = o.cid
 * -> SELECT c.id, c.name, o.total FROM customer AS c INNER JOIN orders AS o ON c.id = o.cid
 * </pre>
 * A * over a table whose columns are not known, over an unnamed subquery column, or over a natural
 * join is left as it is with a warning. Subqueries are expanded before the queries around them.
 */
class ExpandAsteriskNormalizer
  extends Normalizer
{
  public ExpandAsteriskNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.ExpandAsterisk, options, warnings);
  }

  @Override
  public void normalize(SqlStatement statement)
  {
    if (statement.getSelect() != null) {
      expand(statement.getSelect());
    }
  }

  private void expand(SelectQuery query)
  {
    // Innermost queries are expanded first; otherwise an outer * over a subquery would meet that
    // subquery's unexpanded * and have no names to copy.
    for (SelectQuery subquery : subqueriesOf(query)) {
      expand(subquery);
    }
    normalizeQuery(query);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    // Non-wildcard items are copied unchanged, so their order around the expanded columns is kept.
    List<TableRef> tables = tables(query);
    List<Expression> items = new ArrayList<Expression>();
    boolean expanded = false;
    for (Expression item : query.getColumns())
    {
      if (!(item instanceof WildcardExpression))
      {
        items.add(item);
        continue;
      }
      List<TableRef> targets = new ArrayList<TableRef>();
      // An unqualified * covers every table of the FROM. With tables a(id, n) and b(k), SELECT *,
      // x becomes a.id, a.n, b.k, x.
      if (item.getTableName() == null)
      {
        for (TableRef table : tables)
        {
          if (table.getJoinType() == TableRef.JoinType.NATURAL)
          {
            // Returning here abandons the whole select list, not just this item.
            warn("* over a natural join is left as it is.");
            return;
          }
          targets.add(table);
        }
      }
      else
      {
        for (TableRef table : tables) {
          // The qualifier is matched without case against each table's alias or name.
          if (item.getTableName().equalsIgnoreCase(table.getQualifier())) {
            targets.add(table);
          }
        }
      }
      if (targets.isEmpty())
      {
        warn(item + " names no table of the query; it is left as it is.");
        return;
      }
      for (TableRef table : targets)
      {
        List<String> names = columnNames(table);
        // columnNames has already warned; returning keeps the original select list.
        if (names == null) {
          return;
        }
        for (String name : names) {
          // Each new column is qualified by qualifierOf(table), so columns of the same name in
          // different tables stay apart.
          items.add(new ColumnExpression(qualifierOf(table), name));
        }
      }
      expanded = true;
    }
    // Without any wildcard the list is left untouched.
    if (!expanded) {
      return;
    }
    // The existing ExpressionList is emptied and refilled rather than replaced, so every holder of
    // the list sees the new items.
    ExpressionList columns = query.getColumns();
    while (!columns.isEmpty()) {
      columns.remove(0);
    }
    for (Expression item : items) {
      columns.add(item);
    }
  }

  /**
   * The column names of a table, or null with a warning when they are not known.
   */
  private List<String> columnNames(TableRef table)
  {
    List<String> names = new ArrayList<String>();
    // A subquery's columns are named by outputName of each select item, so an unnamed formula
    // stops the expansion.
    if (table.isSubquery())
    {
      for (Expression item : table.getSubquery().getColumns())
      {
        String name = outputName(item);
        if (name == null)
        {
          warn("a column of " + table.getQualifier() + " has no name; * is left as it is.");
          return null;
        }
        names.add(name);
      }
      return names;
    }
    for (ColumnInfo column : options.getColumns(table.getName())) {
      names.add(column.getName());
    }
    // An empty result from options means the table's columns are unknown, which is not the same as
    // a table with no columns.
    if (names.isEmpty())
    {
      warn("the columns of " + table.getQualifier() + " are not known; * is left as it is.");
      return null;
    }
    return names;
  }
}
