/*
 * Walks the AND-joined parts of a query's WHERE. Each IN or NOT IN over a subquery that passes the
 * checks turns its subquery into a derived table, joined on the IN's left side. The IN part is
 * dropped from WHERE, and for NOT IN an IS NULL test on the derived column is added after the
 * join.
 */
package LorreVio;

import java.util.List;

/**
 * Writes x IN (subquery) in WHERE as a join (a semi join) to the subquery's distinct values, and
 * x NOT IN (subquery) as a left join that keeps the rows without a match (an anti join).
 * <pre>
 *    SELECT c.name FROM customer c WHERE c.id IN (SELECT o.cid FROM orders o WHERE o.total > 10)
 * -> SELECT c.name FROM customer AS c
 *    INNER JOIN (SELECT DISTINCT o.cid FROM orders AS o WHERE o.total > 10) AS semi1 ON c.id = semi1.cid
 *    SELECT c.name FROM customer c WHERE c.id NOT IN (SELECT o.cid FROM orders o)
 * -> SELECT c.name FROM customer AS c
 *    LEFT OUTER JOIN (SELECT DISTINCT o.cid FROM orders AS o) AS anti1 ON c.id = anti1.cid WHERE anti1.cid IS NULL
 * </pre>
 * Only an IN that all of WHERE rests on (joined by AND) can be so written; one under OR or NOT, over
 * a subquery that refers to the outer query, or a NOT IN after a comma join, stays with a warning.
 */
class SemiAntiJoinInNormalizer
  extends Normalizer
{
  public SemiAntiJoinInNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.SemiAntiJoinIN, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    List<SqlNode> parts = conjuncts(query.getWhereClause());
    // The loop runs over a snapshot of the parts, while parts follows the current WHERE and is
    // refreshed after each rewrite, because addWhere changes it.
    for (SqlNode part : conjuncts(query.getWhereClause()))
    {
      if (!isInSubquery(part))
      {
        if (contains(part, SemiAntiJoinInNormalizer::isInSubquery)) {
          warn("an IN over a subquery in " + part + " is not one that WHERE rests on.");
        }
        continue;
      }
      ComparisonCondition in = (ComparisonCondition)part;
      SelectQuery subquery = (SelectQuery)in.getRight();
      boolean anti = in.getOperator() == ComparisonOperator.NOT_IN;
      // The derived table can offer only one column, and a correlated subquery, or one with LIMIT
      // or OFFSET, would yield other rows once moved out of WHERE.
      if ((subquery.getColumns().size() != 1) || (isCorrelated(subquery)) || (subquery.getLimit() >= 0) || (subquery.getOffset() >= 0) || (anti && hasCommaJoin(query)))
      {
        warn(part + " cannot be written as a join.");
        continue;
      }
      Expression item = subquery.getColumns().get(0);
      // An item with no output name, as o.total * 2, is given the alias value, so that the ON and
      // the IS NULL test can name it.
      if (outputName(item) == null) {
        item.setAlias("value", true);
      }
      String name = outputName(item);
      String alias = freshName(query, anti ? "anti" : "semi");
      // DISTINCT keeps an outer row from matching, and so being repeated, more than once.
      subquery.setDistinct(true);
      ColumnExpression value = new ColumnExpression(new TableRef(null, alias), name);
      parts.remove(part);
      query.setWhereClause(and(parts));
      joinTable(query, derivedTable(subquery, alias), anti, new ComparisonCondition(in.getLeft(), ComparisonOperator.EQUAL, value));
      if (anti) {
        addWhere(query, isNull(alias, name));
      }
      parts = conjuncts(query.getWhereClause());
    }
  }

  /**
   * Also used by SemiAntiJoinExistsNormalizer; it builds alias.name IS NULL.
   */
  static ComparisonCondition isNull(String alias, String name)
  {
    return new ComparisonCondition(new ColumnExpression(new TableRef(null, alias), name), ComparisonOperator.IS, new LiteralExpression(LiteralType.NULL, "NULL"));
  }

  private static boolean isInSubquery(SqlNode node)
  {
    return (node instanceof ComparisonCondition) && (((ComparisonCondition)node).getRight() instanceof SelectQuery)
      && ((((ComparisonCondition)node).getOperator() == ComparisonOperator.IN) || (((ComparisonCondition)node).getOperator() == ComparisonOperator.NOT_IN));
  }
}
