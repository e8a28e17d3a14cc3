/*
 * A Normalizer rule that drops DISTINCT by putting copies of the non-constant select items into
 * GROUP BY. It relies on the Normalizer helpers for the aggregate, parameter and constant tests
 * and for warnings.
 */
package LorreVio;

import java.util.List;

/**
 * Writes SELECT DISTINCT as a GROUP BY of the select list:
 *   before: SELECT DISTINCT status, UPPER(owner) AS o FROM t
 *   after:  SELECT status, UPPER(owner) AS o FROM t GROUP BY status, UPPER(owner)
 * DISTINCT over aggregates, over *, over constants only, over a ? parameter, or in a query that
 * already groups cannot be written so: it is left as it is and reported.
 */
final class DistinctNormalizer extends Normalizer
{
  public DistinctNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.Distinct, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    if (!query.isDistinct()) {
      return;
    }
    // The GROUP BY items are collected aside first, so a rejected item later in the list leaves
    // the query unchanged.
    ExpressionList groupBy = new ExpressionList();
    for (Expression item : query.getColumns())
    {
      if ((item instanceof WildcardExpression) || (containsAggregate(item)) || (containsPositionalParameter(item)))
      {
        warn("DISTINCT over " + text(item) + " cannot be written as GROUP BY.");
        return;
      }
      // Constants hold one value per row and split no groups: SELECT DISTINCT 1, a groups by a
      // alone.
      if (!isConstant(item)) {
        // GROUP BY receives copy(item), not the select item itself.
        groupBy.add(copy(item));
      }
    }
    // An empty list means every item was constant; an existing GROUP BY would change what DISTINCT
    // means.
    if ((groupBy.isEmpty()) || (!query.getGroupBy().isEmpty()))
    {
      warn("DISTINCT of " + query.getColumns() + " cannot be written as GROUP BY.");
      return;
    }
    for (Expression item : groupBy) {
      query.getGroupBy().add(item);
    }
    // DISTINCT is cleared only after the groups have been added.
    query.setDistinct(false);
  }
}
