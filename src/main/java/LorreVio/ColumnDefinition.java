/*
 * Maps the engine's long column signature onto ColumnInfo, passing on, in ColumnInfo's order, the
 * sixteen values it keeps.
 */
package LorreVio;

/**
 * A column the in-memory engine defines for a row source's output: a ColumnInfo made in a
 * statement's context; context, table alias, label, expression and reference are not kept.
 */
class ColumnDefinition extends ColumnInfo {
  public ColumnDefinition(ExecutionContext context, String catalog, String schema, String tableName, String tableAlias,
      String name, String label, int dataType, String typeName, int columnSize, int precision, int scale, int nullable,
      boolean autoIncrement, boolean readOnly, boolean key, String defaultValue, String description, String sourceName,
      String expression, String referencedTable, String referencedColumn) {
    // Because label is dropped, getName on the result gives name even where the label differs.
    super(catalog, schema, tableName, name, dataType, typeName, columnSize, precision, scale, nullable, autoIncrement,
        readOnly, key, defaultValue, description, sourceName);
  }
}
