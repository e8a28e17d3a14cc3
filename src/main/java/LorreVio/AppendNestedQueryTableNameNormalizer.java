/*
 * Gives every subquery in a SELECT's FROM that has no alias a fresh name built on "nested".
 */
package LorreVio;

import java.util.List;

/**
 * Names a subquery in FROM that has no alias, so its columns can be qualified.
 * <pre>
 *    SELECT n FROM (SELECT name AS n FROM customer)
 * -> SELECT n FROM (SELECT name AS n FROM customer) AS nested1
 * </pre>
 */
class AppendNestedQueryTableNameNormalizer
  extends Normalizer
{
  public AppendNestedQueryTableNameNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.AppendNestedQueryTableName, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    for (TableRef table : tables(query)) {
      if ((table.isSubquery()) && (table.getAlias() == null)) {
        // The subquery is not changed where it stands: a copy carrying the new alias takes its
        // place in the query.
        replaceTable(query, table, detached(table, freshName(query, "nested")));
      }
    }
  }
}
