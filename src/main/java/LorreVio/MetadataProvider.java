/*
 * Keeps its own case-insensitive copy of the tables given at construction, so later changes to the
 * caller's map do not show here.
 */
package LorreVio;

import java.util.Map;
import java.util.TreeMap;

/**
 * The tables a session reads, by name (case-insensitive): their columns and rows.
 */
class MetadataProvider
{
  private final Map<String, RowTable> tables = new TreeMap<String, RowTable>(String.CASE_INSENSITIVE_ORDER);

  public MetadataProvider(Map<String, RowTable> tables)
  {
    this.tables.putAll(tables);
  }

  /**
   * The table of that name, or null.
   */
  public RowTable getTable(String name)
  {
    // The lookup ignores case: "Orders" finds a table stored as "ORDERS".
    return tables.get(name);
  }
}
