/*
 * Holds one column's metadata as fixed values set once by the constructor, plus a mutable map of
 * named string properties. Readers attach properties after construction with setProperty and read
 * them with getProperty. dataType holds java.sql.Types codes, as in Types.VARCHAR for a character
 * column.
 */
package LorreVio;

import java.util.HashMap;

/**
 * What is known of a table column: where it is, its SQL type (java.sql.Types code) and shape, its
 * flags, and named properties that metadata readers attach.
 */
class ColumnInfo
{
  private final String catalog;
  private final String schema;
  private final String tableName;
  private final String name;
  private final int dataType;
  private final String typeName;
  private final int columnSize;
  private final int precision;
  private final int scale;
  private final int nullable;
  private final boolean autoIncrement;
  private final boolean readOnly;
  private final boolean key;
  private final String defaultValue;
  private final String description;
  private final String sourceName;
  /**
   * The only state that changes after construction; it starts empty and holds one value per name.
   */
  private final HashMap<String, String> properties = new HashMap<String, String>();

  /**
   * nullable takes the java.sql.DatabaseMetaData codes (0 no nulls, 1 nullable, 2 unknown).
   */
  public ColumnInfo(String catalog, String schema, String tableName, String name, int dataType, String typeName, int columnSize, int precision, int scale, int nullable, boolean autoIncrement, boolean readOnly, boolean key, String defaultValue, String description, String sourceName)
  {
    this.catalog = catalog;
    this.schema = schema;
    this.tableName = tableName;
    this.name = name;
    this.dataType = dataType;
    this.typeName = typeName;
    this.columnSize = columnSize;
    this.precision = precision;
    this.scale = scale;
    this.nullable = nullable;
    this.autoIncrement = autoIncrement;
    this.readOnly = readOnly;
    this.key = key;
    this.defaultValue = defaultValue;
    this.description = description;
    this.sourceName = sourceName;
  }

  public String getCatalog()
  {
    return catalog;
  }

  public String getSchema()
  {
    return schema;
  }

  public String getTableName()
  {
    return tableName;
  }

  public String getName()
  {
    return name;
  }

  public int getDataType()
  {
    return dataType;
  }

  /**
   * The same type code as getDataType().
   */
  public int getSqlType()
  {
    return dataType;
  }

  public String getTypeName()
  {
    return typeName;
  }

  public int getColumnSize()
  {
    return columnSize;
  }

  public int getPrecision()
  {
    return precision;
  }

  public int getScale()
  {
    return scale;
  }

  /**
   * Compare against DatabaseMetaData.columnNoNulls, columnNullable and columnNullableUnknown
   * rather than a boolean, since unknown is a third state.
   */
  public int getNullable()
  {
    return nullable;
  }

  public boolean isAutoIncrement()
  {
    return autoIncrement;
  }

  public boolean isReadOnly()
  {
    return readOnly;
  }

  public boolean isKey()
  {
    return key;
  }

  public String getDefaultValue()
  {
    return defaultValue;
  }

  public String getDescription()
  {
    return description;
  }

  /**
   * The column's name at its source, where it differs from the name shown.
   */
  public String getSourceName()
  {
    // Null when the constructor was given null.
    return sourceName;
  }

  /**
   * A property a metadata reader attached, or null.
   */
  public String getProperty(String name)
  {
    return properties.get(name);
  }

  public void setProperty(String name, String value)
  {
    // A second call with the same name replaces the earlier value.
    properties.put(name, value);
  }
}
