package LorreVio;

/**
 * Names of the table properties that table metadata carries.
 */
class TableMetadataReader
{
  /**
   * The name a table has in the service where its label is shown instead (a custom record's
   * script id).
   */
  public static final String aliasKey = "other:tablealias";
}
