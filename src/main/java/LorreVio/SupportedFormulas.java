/*
 * Holds the function names that a statement may use when it runs on SuiteQL.
 */
package LorreVio;

/**
 * The functions a statement may use in SuiteQL: the Oracle functions SuiteQL accepts, CASE, and
 * isnull, which is written as nvl.
 */
final class SupportedFormulas
{
  private SupportedFormulas()
  {
  }

  /**
   * The names are all lower case and sorted alphabetically. The list has aggregates (avg, count,
   * max, median, min, stddev, sum, variance), case, and isnull next to nvl, which isnull is
   * written as.
   */
  public static final String[] names = {
    "abs", "acos", "add_months", "ascii", "asin", "atan", "atan2", "avg", "bitand", "case", "ceil",
    "chr", "coalesce", "concat", "cos", "cosh", "count", "current_date", "decode", "exp", "extract",
    "floor", "greatest", "initcap", "instr", "isnull", "last_day", "least", "length", "ln", "log",
    "lower", "lpad", "ltrim", "max", "median", "min", "mod", "months_between", "nanvl", "next_day",
    "nullif", "nvl", "nvl2", "power", "regexp_instr", "regexp_like", "regexp_replace",
    "regexp_substr", "remainder", "replace", "round", "rpad", "rtrim", "sign", "sin", "sinh",
    "soundex", "sqrt", "stddev", "substr", "sum", "sysdate", "tan", "tanh", "to_char", "to_date",
    "to_number", "to_timestamp", "to_timestamp_tz", "translate", "trim", "trunc", "upper",
    "variance"
  };
}
