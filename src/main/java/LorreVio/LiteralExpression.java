/*
 * Holds a literal or placeholder as its kind plus its raw text, and turns that pair either into a
 * typed LiteralValue or back into SQL text.
 */
package LorreVio;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * A literal ('text', 12.5, TRUE, NULL, a date) or a parameter placeholder (@name or ?).
 */
class LiteralExpression
  extends Expression
{
  private final LiteralType type;
  private final String text;

  /**
   * text is the literal's value as text (without quotes), or the parameter's name with its '@'
   * or '?'.
   */
  public LiteralExpression(LiteralType type, String text)
  {
    this.type = type;
    this.text = text;
  }

  public LiteralType getType()
  {
    return type;
  }

  public boolean isParameter()
  {
    return type == LiteralType.PARAMETER;
  }

  public String getParameterName()
  {
    // Any literal that is not a parameter has no parameter name.
    return isParameter() ? text : null;
  }

  public LiteralValue getValue()
  {
    switch (type)
    {
      case NUMBER:
        // NUMBER text is parsed as a BigDecimal, so "12.5" keeps its exact scale; text that is not
        // a number throws NumberFormatException.
        return new LiteralValue(new BigDecimal(text), Types.NUMERIC, type);
      case BOOLEAN:
        // Boolean.valueOf gives true only for "true", in any case; any other text gives false.
        return new LiteralValue(Boolean.valueOf(text), Types.BOOLEAN, type);
      case DATETIME:
        return new LiteralValue(text, Types.TIMESTAMP, type);
      case NULL:
        return new LiteralValue(null, Types.NULL, type);
      default:
        // STRING and PARAMETER both end here, as VARCHAR text.
        return new LiteralValue(text, Types.VARCHAR, type);
    }
  }

  @Override
  public String getName()
  {
    return type == LiteralType.NULL ? "NULL" : text;
  }

  @Override
  protected String render()
  {
    switch (type)
    {
      case STRING:
      case DATETIME:
        // Quotes inside the value are doubled: O'Brien renders as 'O''Brien'.
        return "'" + text.replace("'", "''") + "'";
      case NULL:
        return "NULL";
      case BOOLEAN:
        return text.toUpperCase();
      default:
        // NUMBER and PARAMETER render their text unchanged, such as 12.5, ? or @id.
        return text;
    }
  }
}
