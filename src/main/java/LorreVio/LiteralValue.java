/*
 * Pairs a value with its java.sql.Types code and a literal kind, working the kind out from the
 * code when none is given. getString gives callers the value as text.
 */
package LorreVio;

import java.math.BigDecimal;
import java.sql.Types;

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
    // A kind passed in is always used, even when it disagrees with valueType.
    this.type = (type != null) ? type : kindOf(value, valueType);
  }

  private static LiteralType kindOf(Object value, int valueType)
  {
    if (value == null) {
      // A null value is NULL whatever its type code.
      return LiteralType.NULL;
    }
    switch (valueType)
    {
      case Types.BOOLEAN:
      // BIT is taken as a boolean.
      case Types.BIT:
        return LiteralType.BOOLEAN;
      case Types.DATE:
      case Types.TIME:
      case Types.TIMESTAMP:
      case Types.TIME_WITH_TIMEZONE:
      case Types.TIMESTAMP_WITH_TIMEZONE:
        return LiteralType.DATETIME;
      case Types.TINYINT:
      case Types.BIGINT:
      case Types.NUMERIC:
      case Types.DECIMAL:
      case Types.INTEGER:
      case Types.SMALLINT:
      case Types.FLOAT:
      case Types.REAL:
      case Types.DOUBLE:
        return LiteralType.NUMBER;
      default:
        // Every other code, such as CHAR or VARCHAR, counts as a string.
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
      // toPlainString avoids exponent form: a BigDecimal of 1E+3 gives "1000", not "1E+3".
      return ((BigDecimal)value).toPlainString();
    }
    return value.toString();
  }
}
