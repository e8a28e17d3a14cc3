/*
 * Rewrites a column qualifier that names a table into that table's alias, one query at a time.
 * normalize starts with no scopes; resolveQuery puts the query's own tables in front of a copy of
 * the outer scopes, rewrites its columns through resolve, and recurses into its subqueries with
 * that copy. resolve searches the scopes innermost first and stops at the first scope that settles
 * the column.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Qualifies a column by its table's alias where it is qualified by the table's name.
 * <pre>
 *    SELECT customer.name FROM customer AS c WHERE customer.id = 1
 * -> SELECT c.name FROM customer AS c WHERE c.id = 1
 * </pre>
 * A name that stands for more than one table of the query (FROM customer c1, customer c2) is left
 * as it is with a warning.
 */
class ResolveTableAliasNormalizer
  extends Normalizer
{
  public ResolveTableAliasNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.ResolveTableAlias, options, warnings);
  }

  /**
   * Each query is resolved against its own tables, then against those of the queries around it.
   */
  @Override
  public void normalize(SqlStatement statement)
  {
    if (statement.getSelect() != null) {
      resolveQuery(statement.getSelect(), new ArrayList<List<TableRef>>());
    }
  }

  private void resolveQuery(SelectQuery query, List<List<TableRef>> scopes)
  {
    // The list is copied so the tables of one subquery never reach its siblings or the outer
    // query; index 0 is always the innermost scope.
    List<List<TableRef>> inner = new ArrayList<List<TableRef>>(scopes);
    inner.add(0, tables(query));
    rewriteColumns(query, column -> resolve(column, inner));
    for (SelectQuery subquery : subqueriesOf(query)) {
      resolveQuery(subquery, inner);
    }
  }

  private Expression resolve(ColumnExpression column, List<List<TableRef>> scopes)
  {
    String qualifier = column.getTableName();
    if (qualifier == null) {
      return column;
    }
    for (List<TableRef> tables : scopes)
    {
      // A non-negative tableIndex in this scope ends the search with the column unchanged, so no
      // outer table is consulted.
      if (tableIndex(tables, column) >= 0) {
        return column;
      }
      TableRef found = null;
      int count = 0;
      for (TableRef table : tables) {
        if ((table.getAlias() != null) && (qualifier.equalsIgnoreCase(table.getName())))
        {
          found = table;
          count++;
        }
      }
      if (count > 1)
      {
        warn("the name " + qualifier + " stands for more than one table; " + column + " is left as it is.");
        return column;
      }
      if (count == 1) {
        return withTable(column, qualifierOf(found));
      }
    }
    return column;
  }
}
