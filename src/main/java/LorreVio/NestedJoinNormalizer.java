/*
 * Goes through the query's FROM tables and passes each subquery that holds joins to
 * TableExprWithQueryNormalizer.inline. That call does the unnesting or returns why it could not.
 * Plain tables and subqueries without joins are skipped, and any reason returned becomes a
 * warning.
 */
package LorreVio;

import java.util.List;

/**
 * Unnests a join written as a FROM subquery: the subquery's joined tables take its place in the
 * outer join chain, the ON of the join into it goes to the first join after which the tables it
 * names are all joined, and the outer columns it names become the expressions they stand for.
 * <pre>
 *    SELECT o.id, x.name FROM orders o
 *    INNER JOIN (SELECT c.id, c.name, b.v FROM customer c INNER JOIN b ON b.aid = c.id) x ON x.id = o.cid
 * -> SELECT o.id, c.name FROM orders AS o
 *    INNER JOIN customer AS c ON c.id = o.cid INNER JOIN b ON b.aid = c.id
 * </pre>
 * Only inner joins are unnested; a nested join that cannot be (an outer join inside or into it,
 * grouping, ordering or limits in it) is left as it is with a warning.
 */
class NestedJoinNormalizer
  extends Normalizer
{
  public NestedJoinNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.NestedJoin, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    for (TableRef table : tables(query))
    {
      if ((!table.isSubquery()) || (!table.getSubquery().hasJoins())) {
        continue;
      }
      // A null reason means nothing is reported for this table.
      String reason = TableExprWithQueryNormalizer.inline(query, table);
      if (reason != null) {
        warn(reason);
      }
    }
  }
}
