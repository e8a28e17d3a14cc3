package LorreVio;

import java.math.BigDecimal;

/**
 * A literal's value with its SQL type code (java.sql.Types) and literal kind.
 */
class LiteralValue
{
  private final Object value;
  private final int valueType;
  private final LiteralType type;

  /**
   * type may be null: it is then taken from the value and its SQL type code.
   */
  public LiteralValue(Object value, int valueType, LiteralType type)
  {
    this.value = value;
    this.valueType = valueType;
    this.type = (type != null) ? type : kindOf(value, valueType);
  }

  private static LiteralType kindOf(Object value, int valueType)
  {
    if (value == null) {
      return LiteralType.NULL;
    }
    switch (valueType)
    {
      case 16:
      case -7:
        return LiteralType.BOOLEAN;
      case 91:
      case 92:
      case 93:
      case 2013:
      case 2014:
        return LiteralType.DATETIME;
      case -6:
      case -5:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        return LiteralType.NUMBER;
      default:
        return LiteralType.STRING;
    }
  }

  public LiteralType getType()
  {
    return type;
  }

  public Object getValue()
  {
    return value;
  }

  public int getValueType()
  {
    return valueType;
  }

  /**
   * The value as text, or defaultValue when there is none.
   */
  public String getString(String defaultValue)
  {
    if (value == null) {
      return defaultValue;
    }
    if (value instanceof BigDecimal) {
      return ((BigDecimal)value).toPlainString();
    }
    return value.toString();
  }
}
