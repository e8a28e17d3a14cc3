/*
 * Keeps a case-insensitive registry of the functions that the in-memory engine can evaluate. The
 * static initializer fills it once, when the class loads. Callers look a function up by name with
 * find() and then call evaluate(). SumFunction shows how an aggregate reads its argument as an
 * array of per-row values.
 */
package LorreVio;

import java.util.Map;
import java.util.TreeMap;

/**
 * A function the in-memory engine evaluates: its name, the SQL type (java.sql.Types) of what it
 * gives, and whether it aggregates the rows of a group. The engine finds a function by name
 * through find().
 */
abstract class SqlFunction {
  /**
   * CASE_INSENSITIVE_ORDER makes "sum", "Sum" and "SUM" the same key for both put and get.
   */
  private static final Map<String, SqlFunction> functions = new TreeMap<String, SqlFunction>(String.CASE_INSENSITIVE_ORDER);

  static {
    // Registration happens during class initialization, so every function is present before find()
    // can first run.
    register(new CountBigFunction(true));
    register(new SumFunction());
  }

  private final String name;
  private final int sqlType;
  private final boolean aggregate;

  protected SqlFunction(String name, int sqlType, boolean aggregate) {
    this.name = name;
    this.sqlType = sqlType;
    this.aggregate = aggregate;
  }

  public String getName() {
    return name;
  }

  public int getSqlType() {
    return sqlType;
  }

  public boolean isAggregate() {
    return aggregate;
  }

  /**
   * Evaluates the function. A scalar function gets the values of its arguments for the current
   * row; an aggregate gets, for each argument, an Object[] of its values over the rows of the
   * group that context holds.
   */
  public abstract Object evaluate(EvaluationContext context, Object[] args) throws Exception;

  private static void register(SqlFunction function) {
    // A later function with the same name, in any case, replaces the earlier one.
    functions.put(function.getName(), function);
  }

  /**
   * The function of that name (case-insensitive), or null when the engine has none.
   */
  public static SqlFunction find(String name) {
    // The null check comes first because the comparator-backed TreeMap would throw
    // NullPointerException on a null key.
    return name == null ? null : functions.get(name);
  }

  /**
   * SUM over the non-null numeric values of its argument; null when there are none.
   */
  private static class SumFunction extends SqlFunction {
    SumFunction() {
      super("SUM", java.sql.Types.DECIMAL, true);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
      java.math.BigDecimal sum = null;
      // The single argument of an aggregate is the array of that argument's values over the
      // group's rows.
      for (Object value : (Object[]) args[0]) {
        if (value != null) {
          // Each value goes through its string form. For example, Integer 3 becomes "3" and Double
          // 2.5 becomes "2.5". A value whose text is not a number makes the BigDecimal constructor
          // throw NumberFormatException.
          java.math.BigDecimal number = new java.math.BigDecimal(value.toString());
          // For the values 3, null and 2.5, sum goes from null to 3 and then to 5.5, and the null
          // is skipped. An empty or all-null array leaves sum null.
          sum = sum == null ? number : sum.add(number);
        }
      }
      return sum;
    }
  }
}
