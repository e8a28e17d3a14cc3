/*
 * An immutable triple; the name is kept exactly as given, leading '@' included.
 */
package LorreVio;

/**
 * A statement parameter: its name (with or without a leading '@'), SQL type code
 * (java.sql.Types) and value.
 */
class Parameter
{
  private final String name;
  /**
   * Not checked against the java.sql.Types codes here.
   */
  private final int valueType;
  private final Object value;

  public Parameter(String name, int valueType, Object value)
  {
    this.name = name;
    this.valueType = valueType;
    this.value = value;
  }

  public String getName()
  {
    return name;
  }

  public int getValueType()
  {
    return valueType;
  }

  public Object getValue()
  {
    return value;
  }
}
