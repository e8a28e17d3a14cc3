/*
 * Makes a condition usable anywhere an expression goes, named by its rendered text.
 */
package LorreVio;

/**
 * A condition: a comparison, AND/OR of two conditions, or NOT. Conditions are expressions, so
 * they can stand in a select list or as CASE arguments.
 */
abstract class Condition
  extends Expression
{
  @Override
  public String getName()
  {
    return render();
  }
}
