/*
 * A Normalizer rule that adds the GROUP BY implied when aggregates sit beside plain columns. It
 * first checks every select item, then appends copies of the column-bearing, aggregate-free items
 * in select-list order.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a query without GROUP BY, whose select list mixes aggregates and columns, the GROUP BY
 * that those columns imply:
 *   before: SELECT status, UPPER(owner), COUNT(*) FROM t
 *   after:  SELECT status, UPPER(owner), COUNT(*) FROM t GROUP BY status, UPPER(owner)
 * A * beside aggregates, an item that holds both an aggregate and a column outside it, and an
 * item with a ? parameter cannot be grouped by: the query is left as it is and reported.
 */
final class EmptyGroupByNormalizer extends Normalizer
{
  public EmptyGroupByNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.EmptyGroupBy, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    // A grouped query, or one with no aggregate at all, has no implied grouping.
    if ((!query.getGroupBy().isEmpty()) || (!containsAggregate(query.getColumns()))) {
      return;
    }
    List<Expression> plain = new ArrayList<Expression>();
    for (Expression item : query.getColumns())
    {
      // For example, x + COUNT(*) mixes an aggregate with the column x outside it. A ? is rejected
      // only in an item without an aggregate, since only such items would be grouped by.
      if ((item instanceof WildcardExpression) || (columnOutsideAggregate(item) && containsAggregate(item)) || ((!containsAggregate(item)) && (containsPositionalParameter(item))))
      {
        warn(text(item) + " cannot be grouped by beside aggregates.");
        return;
      }
      // Only aggregate-free items that reference a column are grouped. A constant such as 1 is
      // skipped, and so is COUNT(*).
      if ((!containsAggregate(item)) && (containsColumn(item))) {
        plain.add(item);
      }
    }
    // Items are added only after the whole list has passed the checks, so a rejection leaves the
    // query unchanged.
    for (Expression item : plain) {
      query.getGroupBy().add(copy(item));
    }
  }

  /**
   * The recursion stops at an aggregate and does not enter subqueries. x + SUM(y) gives true
   * through x, while SUM(y) alone gives false.
   */
  private static boolean columnOutsideAggregate(SqlNode node)
  {
    if (isAggregate(node)) {
      return false;
    }
    if (node instanceof ColumnExpression) {
      return true;
    }
    for (SqlNode child : node.children()) {
      if ((!(child instanceof SelectQuery)) && (columnOutsideAggregate(child))) {
        return true;
      }
    }
    return false;
  }
}
