/*
 * Walks the FROM join chain of each query and turns a leading RIGHT join into a LEFT join by
 * relinking the two tables and making the right table the head of FROM.
 */
package LorreVio;

import java.util.List;

/**
 * Writes a right outer join as a left outer join with its tables swapped.
 * <pre>
 *    SELECT a.x, b.y FROM a RIGHT OUTER JOIN b ON a.id = b.aid INNER JOIN c ON c.id = b.cid
 * -> SELECT a.x, b.y FROM b LEFT OUTER JOIN a ON a.id = b.aid INNER JOIN c ON c.id = b.cid
 * </pre>
 * Only the first join of a FROM list can be swapped so: a right join after other joins is left as
 * it is with a warning.
 */
class RightJoinNormalizer
  extends Normalizer
{
  public RightJoinNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.RightJoin, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    List<TableRef> tables = tables(query);
    for (int i = 0; i + 1 < tables.size(); i++)
    {
      TableRef left = tables.get(i);
      if (left.getJoinType() != TableRef.JoinType.RIGHT) {
        continue;
      }
      if (i > 0)
      {
        warn("the right join of " + left.getJoinTable().getQualifier() + " follows other joins and cannot be swapped.");
        continue;
      }
      TableRef right = left.getJoinTable();
      Expression condition = left.getJoinCondition();
      // For the example above: a takes over b's INNER JOIN c, b joins a with LEFT and the old ON
      // condition, and b becomes the first table, giving b, a, c.
      left.setJoin(right.getJoinType(), right.getJoinTable(), right.getJoinCondition());
      right.setJoin(TableRef.JoinType.LEFT, left, condition);
      query.setTableReference(right);
      // The chain now starts at the swapped table, so the list is read again.
      tables = tables(query);
    }
  }
}
