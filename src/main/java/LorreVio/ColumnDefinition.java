package LorreVio;

/**
 * A column the in-memory engine defines for a row source's output: a ColumnInfo that also knows
 * the statement context it was made in, the alias of its table and its label.
 */
class ColumnDefinition extends ColumnInfo {
  private final ExecutionContext context;
  private final String tableAlias;
  private final String label;
  private final String expression;
  private final String referencedTable;
  private final String referencedColumn;

  public ColumnDefinition(ExecutionContext context, String catalog, String schema, String tableName, String tableAlias,
      String name, String label, int dataType, String typeName, int columnSize, int precision, int scale, int nullable,
      boolean autoIncrement, boolean readOnly, boolean key, String defaultValue, String description, String sourceName,
      String expression, String referencedTable, String referencedColumn) {
    super(catalog, schema, tableName, name, dataType, typeName, columnSize, precision, scale, nullable, autoIncrement,
        readOnly, key, defaultValue, description, sourceName);
    this.context = context;
    this.tableAlias = tableAlias;
    this.label = label;
    this.expression = expression;
    this.referencedTable = referencedTable;
    this.referencedColumn = referencedColumn;
  }
}
