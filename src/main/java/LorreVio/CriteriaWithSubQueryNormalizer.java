/*
 * Handles each AND part of WHERE that compares directly against a subquery. It checks that the
 * subquery yields one aggregate value and names that value. It then replaces the subquery with a
 * column of a fresh derived-table name and joins the subquery in with no join condition.
 * scalarSubquery finds the candidate. Where such a comparison lies deeper, as under OR or NOT,
 * only a warning is issued.
 */
package LorreVio;

import java.util.List;

/**
 * Takes a one-value subquery out of a comparison in WHERE: it is cross joined as a table of one
 * row and the comparison names its value.
 * <pre>
 *    SELECT o.id FROM orders o WHERE o.total > (SELECT AVG(p.total) FROM orders p)
 * -> SELECT o.id FROM orders AS o CROSS JOIN (SELECT AVG(p.total) AS value FROM orders AS p) AS sub1
 *    WHERE o.total > sub1.value
 * </pre>
 * A subquery that may give other than one row (no aggregate, or grouped), refers to the outer
 * query, or stands under OR or NOT, stays with a warning.
 */
class CriteriaWithSubQueryNormalizer
  extends Normalizer
{
  public CriteriaWithSubQueryNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.CriteriaWithSubQuery, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    for (SqlNode part : conjuncts(query.getWhereClause()))
    {
      SelectQuery subquery = scalarSubquery(part);
      if (subquery == null)
      {
        if (contains(part, node -> scalarSubquery(node) != null)) {
          warn("a subquery compared in " + part + " is not one that WHERE rests on.");
        }
        continue;
      }
      // A single select item that is an aggregate function, with no GROUP BY and no reference to
      // the outer query, guarantees one row.
      Expression item = subquery.getColumns().size() == 1 ? subquery.getColumns().get(0) : null;
      if ((item == null) || (!(item instanceof FunctionExpression)) || (!AggregateFunctions.isAggregate(item.getName())) || (!subquery.getGroupBy().isEmpty()) || (isCorrelated(subquery)))
      {
        warn("the subquery in " + part + " may not give one row, or refers to the outer query.");
        continue;
      }
      // An unnamed item is aliased value so that the outer column has a name to read, and
      // outputName then returns it.
      if (outputName(item) == null) {
        item.setAlias("value", true);
      }
      // freshName builds the table name on sub, as in sub1.
      String alias = freshName(query, "sub");
      part.replace(subquery, new ColumnExpression(new TableRef(null, alias), outputName(item)));
      joinTable(query, derivedTable(subquery, alias), false, null);
    }
  }

  /**
   * The subquery one side of a comparison (=, &lt;&gt;, &lt;, &lt;=, &gt;, &gt;=) is, or null.
   */
  private static SelectQuery scalarSubquery(SqlNode node)
  {
    if (!(node instanceof ComparisonCondition)) {
      return null;
    }
    ComparisonCondition comparison = (ComparisonCondition)node;
    switch (comparison.getOperator())
    {
      case EQUAL:
      case NOT_EQUAL:
      case LESS:
      case LESS_EQUAL:
      case GREATER:
      case GREATER_EQUAL:
        break;
      default:
        return null;
    }
    // The right side is checked first, so a subquery on both sides yields the right one.
    if (comparison.getRight() instanceof SelectQuery) {
      return (SelectQuery)comparison.getRight();
    }
    return (comparison.getLeft() instanceof SelectQuery) ? (SelectQuery)comparison.getLeft() : null;
  }
}
