/*
 * The comparison operators of ComparisonCondition, each carrying the SQL text it renders as.
 */
package LorreVio;

/**
 * The operators of a ComparisonCondition with their SQL text.
 */
enum ComparisonOperator
{
  EQUAL("="),
  NOT_EQUAL("<>"),
  LESS("<"),
  LESS_EQUAL("<="),
  GREATER(">"),
  GREATER_EQUAL(">="),
  IS("IS"),
  IS_NOT("IS NOT"),
  LIKE("LIKE"),
  NOT_LIKE("NOT LIKE"),
  IN("IN"),
  NOT_IN("NOT IN"),
  EXISTS("EXISTS");

  private final String text;

  ComparisonOperator(String text)
  {
    this.text = text;
  }

  /**
   * Rendering concatenates the operator itself, so toString gives the SQL text: NOT_EQUAL prints
   * as "<>", while name() still gives "NOT_EQUAL".
   */
  @Override
  public String toString()
  {
    return text;
  }
}
