/*
 * A Normalizer rule that gives a FROM-less query a table reference to the fixed dummy table.
 * Queries that already read from a table are not touched.
 */
package LorreVio;

import java.util.List;

/**
 * Gives a query without FROM the one-row table DUAL, for targets that need a FROM.
 * <pre>
 *    SELECT 1, CURRENT_DATE AS d
 * -> SELECT 1, CURRENT_DATE AS d FROM DUAL
 * </pre>
 */
class DummyTableNormalizer
  extends Normalizer
{
  static final String DUMMY_TABLE = "DUAL";

  public DummyTableNormalizer(List<Exception> warnings)
  {
    // No options are passed because this rule reads none.
    super(NormalizationKind.DummyTable, null, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    if (query.getTableReference() == null) {
      query.setTableReference(new TableRef(DUMMY_TABLE, null));
    }
  }
}
