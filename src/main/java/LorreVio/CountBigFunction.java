package LorreVio;

class CountBigFunction extends SqlFunction {
  public CountBigFunction(boolean aggregate) {
    // -5 is java.sql.Types.BIGINT
    super("COUNT_BIG", -5, aggregate);
  }

  @Override
  public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
    // Counts the rows of the group as a BIGINT; the arguments are not read.
    return (long) context.getRowCount();
  }
}
