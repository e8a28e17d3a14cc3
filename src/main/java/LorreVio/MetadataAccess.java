package LorreVio;

/**
 * Looks up the columns of a table.
 */
interface MetadataAccess
{
  /**
   * The columns of the table of that name, or null when there is no such table.
   */
  ColumnInfo[] getColumns(String table);
}
