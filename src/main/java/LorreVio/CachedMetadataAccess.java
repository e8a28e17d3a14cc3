/*
 * Puts a case-insensitive cache in front of a MetadataProvider, storing each table's column array
 * once.
 */
package LorreVio;

import java.util.Map;
import java.util.TreeMap;

/**
 * Column lookups over a metadata provider, each table looked up once and then kept.
 */
class CachedMetadataAccess
  implements MetadataAccess
{
  private final MetadataProvider provider;
  private final Map<String, ColumnInfo[]> cache = new TreeMap<String, ColumnInfo[]>(String.CASE_INSENSITIVE_ORDER);

  public CachedMetadataAccess(MetadataProvider provider)
  {
    this.provider = provider;
  }

  @Override
  public ColumnInfo[] getColumns(String table)
  {
    // containsKey, not a null check, decides the lookup, so a table not found is cached as null
    // and never asked for again; a null provider gives null for every table.
    if (!cache.containsKey(table))
    {
      RowTable found = (provider == null) ? null : provider.getTable(table);
      cache.put(table, (found == null) ? null : found.getColumns());
    }
    return cache.get(table);
  }
}
