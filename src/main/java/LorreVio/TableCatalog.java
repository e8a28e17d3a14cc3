/*
 * Keeps the connection's tables in a map keyed by lower-case name, so every lookup ignores case.
 */
package LorreVio;

import java.util.HashMap;
import java.util.Locale;

/**
 * The tables known to a connection, by name without regard to case.
 */
class TableCatalog
{
  /**
   * Lower-casing with Locale.ROOT folds names the same way whatever the default locale is.
   */
  private final HashMap<String, TableInfo> tables = new HashMap<String, TableInfo>();

  public void addTable(TableInfo table)
  {
    // A second table whose name differs only in case replaces the first.
    tables.put(table.getName().toLowerCase(Locale.ROOT), table);
  }

  public boolean containsTable(String name)
  {
    // A null name is never found, instead of being passed to toLowerCase.
    return (name != null) && (tables.containsKey(name.toLowerCase(Locale.ROOT)));
  }

  /**
   * The table under the name, or null.
   */
  public TableInfo getTable(String name)
  {
    return (name == null) ? null : tables.get(name.toLowerCase(Locale.ROOT));
  }
}
