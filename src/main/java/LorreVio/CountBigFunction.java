package LorreVio;

import java.sql.Types;

class CountBigFunction extends SqlFunction {
  public CountBigFunction(boolean aggregate) {
    super("COUNT_BIG", Types.BIGINT, aggregate);
  }

  @Override
  public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
    // Counts the rows of the group as a BIGINT; the arguments are not read.
    return (long) context.getRowCount();
  }
}
