/*
 * A Normalizer rule that rewrites a single leading FULL JOIN. It first collects a reason to refuse
 * and warns if there is one. Otherwise it copies the query, reverses the join in the copy and
 * filters it to unmatched right rows, turns the original into a LEFT JOIN and attaches the copy
 * through setUnion.
 */
package LorreVio;

import java.util.List;

/**
 * Writes a full outer join as the union of a left outer join and the rows of the right table
 * without a match, for targets without FULL JOIN.
 * <pre>
 *    SELECT a.x, b.v FROM a FULL OUTER JOIN b ON a.id = b.aid WHERE b.v > 1
 * -> SELECT a.x, b.v FROM a LEFT OUTER JOIN b ON a.id = b.aid WHERE b.v > 1
 *    UNION ALL SELECT a.x, b.v FROM b LEFT OUTER JOIN a ON a.id = b.aid WHERE b.v > 1 AND a.id IS NULL
 * </pre>
 * Only a FULL JOIN that is the first join of its FROM, whose ON equates a column of its left table,
 * in a query that does not group, order or limit its rows, can be so written; another stays with a
 * warning.
 */
class FullOuterJoinNormalizer
  extends Normalizer
{
  public FullOuterJoinNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.FullOuterJoin, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    List<TableRef> tables = tables(query);
    int full = -1;
    // Each TableRef's join type describes its join to the next table, so the last table is not
    // checked.
    for (int i = 0; i + 1 < tables.size(); i++) {
      if (tables.get(i).getJoinType() == TableRef.JoinType.FULL)
      {
        if (full >= 0)
        {
          warn("a query with more than one full join is left as it is.");
          return;
        }
        // full is the index of the table whose join to the next table is the full one.
        full = i;
      }
    }
    if (full < 0) {
      return;
    }
    TableRef left = tables.get(0);
    String reason = null;
    // The column is looked up before the checks so the IS NULL filter has something to test.
    ColumnExpression matched = leftColumn(left);
    if (full > 0) {
      reason = "it follows other joins.";
    } else if ((query.isDistinct()) || (!query.getGroupBy().isEmpty()) || (query.getHaving() != null) || (!query.getOrderBy().isEmpty())
      || (query.getLimit() >= 0) || (query.getOffset() >= 0) || (query.getUnion() != null) || (query.getPivotItems() != null)) {
      reason = "its query groups, orders, limits or unites its rows.";
    } else if (matched == null) {
      reason = "its ON equates no column of " + left.getQualifier() + ".";
    }
    for (Expression item : query.getColumns()) {
      // Only aggregate functions written directly as select items are caught here.
      if ((reason == null) && (item instanceof FunctionExpression) && (AggregateFunctions.isAggregate(item.getName()))) {
        reason = "its query aggregates its rows.";
      }
    }
    if (reason != null)
    {
      warn("the full join of " + left.getJoinTable().getQualifier() + " cannot be written as a union: " + reason);
      return;
    }
    // The copy is changed so that its second table becomes the root, joined LEFT to the first
    // table on the original ON. The first table takes over the second's join to any later tables.
    SelectQuery unmatched = copy(query);
    TableRef first = unmatched.getTableReference();
    TableRef second = first.getJoinTable();
    Expression condition = first.getJoinCondition();
    first.setJoin(second.getJoinType(), second.getJoinTable(), second.getJoinCondition());
    second.setJoin(TableRef.JoinType.LEFT, first, condition);
    unmatched.setTableReference(second);
    // Appends left.col IS NULL, which keeps only the right rows that found no match. The column is
    // qualified with the left table's qualifier.
    addWhere(unmatched, new ComparisonCondition(withTable(matched, qualifierOf(left)), ComparisonOperator.IS, new LiteralExpression(LiteralType.NULL, "NULL")));
    // The original becomes a LEFT join only after the copy has been taken, so the copy still holds
    // the FULL structure it rearranges.
    left.setJoin(TableRef.JoinType.LEFT, left.getJoinTable(), left.getJoinCondition());
    query.setUnion(unmatched, true);
  }

  /**
   * A column of the left table that the ON equates with another, so it is never null in a row
   * that has a match.
   */
  private static ColumnExpression leftColumn(TableRef left)
  {
    // An equated column of the left table is never null in a matched row, since a null would have
    // failed the equality. That makes IS NULL a test for no match.
    for (SqlNode part : conjuncts(left.getJoinCondition()))
    {
      if ((!(part instanceof ComparisonCondition)) || (((ComparisonCondition)part).getOperator() != ComparisonOperator.EQUAL)) {
        continue;
      }
      // Either side of the equality may hold the left table's column; the first one found is used.
      for (SqlNode side : ((ComparisonCondition)part).children()) {
        if ((side instanceof ColumnExpression) && (left.getQualifier().equalsIgnoreCase(((ColumnExpression)side).getTableName()))) {
          return (ColumnExpression)side;
        }
      }
    }
    return null;
  }
}
