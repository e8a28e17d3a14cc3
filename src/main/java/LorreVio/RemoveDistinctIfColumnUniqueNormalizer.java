/*
 * Clears a query's DISTINCT flag when its single FROM table has key columns in SqlOptions and
 * every one of them is selected as a bare column. Any missing key returns early and leaves the
 * query as it was.
 */
package LorreVio;

import java.util.List;

/**
 * Drops DISTINCT from a query over one table whose select list holds all of that table's key
 * columns (ColumnInfo.isKey in SqlOptions), since its rows are distinct already:
 *   before: SELECT DISTINCT c.id, name FROM customer AS c          (id is customer's key)
 *   after:  SELECT c.id, name FROM customer AS c
 * A query that joins, groups or reads a subquery, or a table whose keys are not known, keeps its
 * DISTINCT.
 */
final class RemoveDistinctIfColumnUniqueNormalizer extends Normalizer
{
  public RemoveDistinctIfColumnUniqueNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.RemoveDistinctIfColumnUnique, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    TableRef table = query.getTableReference();
    // A join can repeat one table's row, and a subquery or grouping takes the output away from the
    // base table's keys, so only a plain single-table DISTINCT is considered.
    if ((!query.isDistinct()) || (table == null) || (table.hasJoin()) || (table.isSubquery()) || (!query.getGroupBy().isEmpty())) {
      return;
    }
    // keyed stays false when SqlOptions lists no key columns for the table, so such a query keeps
    // DISTINCT. With keys id and region, both must be selected.
    boolean keyed = false;
    for (ColumnInfo column : options.getColumns(table.getName()))
    {
      if (!column.isKey()) {
        continue;
      }
      keyed = true;
      // One unselected key is enough to keep DISTINCT; the flag is never cleared partway through
      // the loop.
      if (!selected(query, table, column.getName())) {
        return;
      }
    }
    if (keyed) {
      query.setDistinct(false);
    }
  }

  /**
   * True when the select list holds the column itself, unqualified or qualified with the table.
   */
  private static boolean selected(SelectQuery query, TableRef table, String name)
  {
    for (Expression item : query.getColumns()) {
      // Only a column reference counts, so id + 0 does not stand for id, while c.id AS x does. A
      // qualifier must equal table.getQualifier(), ignoring case.
      if ((item instanceof ColumnExpression) && (item.getName().equalsIgnoreCase(name)) && ((item.getTableName() == null) || (item.getTableName().equalsIgnoreCase(table.getQualifier())))) {
        return true;
      }
    }
    return false;
  }
}
