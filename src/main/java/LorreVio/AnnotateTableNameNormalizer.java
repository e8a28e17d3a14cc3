/*
 * Runs once per SELECT and works in two passes over its FROM tables. The first collects each
 * table's qualifier, lowercased, in table order. The second gives every unaliased, non-subquery
 * table its name as alias, unless that name appears among the qualifiers more than once. It then
 * requalifies the columns that pointed at the bare table.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives each table of FROM that has no alias its own name as alias, so every column can be
 * qualified by a plain name, and qualifies its columns with it.
 * <pre>
 *    SELECT sales.orders.total FROM sales.orders WHERE orders.id = 1
 * -> SELECT orders.total FROM sales.orders AS orders WHERE orders.id = 1
 * </pre>
 * Two tables of one name in a FROM (from two schemas) get no alias and a warning.
 */
class AnnotateTableNameNormalizer
  extends Normalizer
{
  public AnnotateTableNameNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.AnnotateTableName, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    List<TableRef> tables = tables(query);
    // Positions match those in tables, so indexOf on names finds the table at the same index; a
    // null qualifier is stored as null.
    List<String> names = new ArrayList<String>();
    for (TableRef table : tables) {
      names.add(table.getQualifier() == null ? null : table.getQualifier().toLowerCase());
    }
    for (TableRef table : tables)
    {
      if ((table.getAlias() != null) || (table.isSubquery())) {
        continue;
      }
      String name = table.getName();
      if (names.indexOf(name.toLowerCase()) != names.lastIndexOf(name.toLowerCase()))
      {
        // Of the tables sharing the name, only the one at its first position issues the warning;
        // the others skip silently.
        if (table != tables.get(names.indexOf(name.toLowerCase()))) {
          continue;
        }
        warn("more than one table is named " + name + "; they keep no alias.");
        continue;
      }
      TableRef annotated = detached(table, name);
      replaceTable(query, table, annotated);
      // The rewrite reaches only columns whose table has no alias and whose name equals this one,
      // ignoring case; they are requalified with the new table's qualifier.
      rewriteColumns(query, column -> ((column.getTable() != null) && (column.getTable().getAlias() == null) && (name.equalsIgnoreCase(column.getTable().getName()))) ? withTable(column, qualifierOf(annotated)) : column);
    }
  }
}
