/*
 * Tells whether a function name is one of a fixed set of SQL aggregates.
 */
package LorreVio;

import java.util.Arrays;
import java.util.List;

/**
 * Names of the SQL aggregate functions.
 */
class AggregateFunctions
{
  private static final List<String> names = Arrays.asList("AVG", "COUNT", "COUNT_BIG", "MAX", "MIN", "SUM");

  public static boolean isAggregate(String name)
  {
    // The test ignores case, so count matches COUNT; null is never an aggregate.
    return (name != null) && names.contains(name.toUpperCase());
  }
}
