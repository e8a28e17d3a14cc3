/*
 * Looks at each AND-joined part of a query's WHERE, picks out EXISTS and NOT EXISTS over a
 * subquery, and hands each one to rewrite, which either changes the query in place or returns the
 * reason it cannot. rewrite splits the subquery's WHERE into the correlating column equalities
 * that correlation finds and the remaining conditions. The equalities leave the subquery and
 * become the ON of the join, while the remaining conditions stay as its WHERE. Each refusal
 * becomes a warning and leaves that part as it was.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes EXISTS (subquery) in WHERE, whose subquery equates its columns with outer ones, as a join
 * (a semi join) to the subquery's distinct values of those columns, and NOT EXISTS as a left join
 * that keeps the rows without a match (an anti join).
 * <pre>
 *    SELECT c.name FROM customer c WHERE EXISTS (SELECT 1 FROM orders o WHERE o.cid = c.id AND o.total > 10)
 * -> SELECT c.name FROM customer AS c
 *    INNER JOIN (SELECT DISTINCT o.cid FROM orders AS o WHERE o.total > 10) AS semi1 ON semi1.cid = c.id
 *    SELECT c.name FROM customer c WHERE NOT EXISTS (SELECT 1 FROM orders o WHERE o.cid = c.id)
 * -> SELECT c.name FROM customer AS c
 *    LEFT OUTER JOIN (SELECT DISTINCT o.cid FROM orders AS o) AS anti1 ON anti1.cid = c.id WHERE anti1.cid IS NULL
 * </pre>
 * An EXISTS under OR, one that relates to the outer query other than by equalities of columns, or
 * not at all, and a NOT EXISTS after a comma join, stay with a warning.
 */
class SemiAntiJoinExistsNormalizer
  extends Normalizer
{
  public SemiAntiJoinExistsNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.SemiAntiJoinEXISTS, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    // The parts are taken once from the WHERE as it is on entry, so a rewrite that replaces the
    // WHERE does not change which parts are visited.
    for (SqlNode part : conjuncts(query.getWhereClause()))
    {
      boolean anti = part instanceof NotCondition;
      SqlNode exists = anti ? ((NotCondition)part).getOperand() : part;
      if ((!(exists instanceof ComparisonCondition)) || (((ComparisonCondition)exists).getOperator() != ComparisonOperator.EXISTS))
      {
        // A part that is not itself an EXISTS or NOT EXISTS but holds one somewhere, such as under
        // OR, is only reported.
        if (contains(part, node -> (node instanceof ComparisonCondition) && (((ComparisonCondition)node).getOperator() == ComparisonOperator.EXISTS))) {
          warn("an EXISTS in " + part + " is not one that WHERE rests on.");
        }
        continue;
      }
      SelectQuery subquery = (SelectQuery)((ComparisonCondition)exists).getRight();
      String reason = rewrite(query, part, subquery, anti);
      if (reason != null) {
        warn(part + " cannot be written as a join: " + reason);
      }
    }
  }

  private String rewrite(SelectQuery query, SqlNode part, SelectQuery subquery, boolean anti)
  {
    // Grouping, HAVING, LIMIT or OFFSET would change the subquery's rows once its correlations are
    // taken out, and a join needs a FROM; only a negative limit and offset pass.
    if ((!subquery.getGroupBy().isEmpty()) || (subquery.getHaving() != null) || (subquery.getLimit() >= 0) || (subquery.getOffset() >= 0) || (subquery.getTableReference() == null)) {
      return "its subquery groups or limits its rows, or has no FROM.";
    }
    if (anti && hasCommaJoin(query)) {
      return "it follows a comma join.";
    }
    List<TableRef> inner = tables(subquery);
    // A qualifier whose lower-case form is not in local counts as pointing outside the subquery.
    List<String> local = qualifiersBelow(subquery);
    List<ColumnExpression> innerColumns = new ArrayList<ColumnExpression>();
    List<ColumnExpression> outerColumns = new ArrayList<ColumnExpression>();
    List<SqlNode> rest = new ArrayList<SqlNode>();
    List<String> names = new ArrayList<String>();
    for (SqlNode condition : conjuncts(subquery.getWhereClause()))
    {
      ColumnExpression[] pair = correlation(condition, inner, local);
      if (pair != null)
      {
        // The derived table's columns take the inner columns' names, so two with one name, as
        // o.cid and p.cid, would make alias.cid ambiguous; names are compared in lower case.
        if (names.contains(pair[0].getName().toLowerCase())) {
          return "it equates two columns of one name.";
        }
        names.add(pair[0].getName().toLowerCase());
        innerColumns.add(pair[0]);
        outerColumns.add(pair[1]);
        continue;
      }
      // A part that is not such an equality but still names an outer table, as o.total > c.limit,
      // cannot be moved into ON here.
      if (refersOutside(condition, local)) {
        return "it relates to the outer query by more than equalities.";
      }
      rest.add(condition);
    }
    if (innerColumns.isEmpty()) {
      return "it does not relate to the outer query.";
    }
    if (refersOutside(subquery.getColumns(), local)) {
      return "its select list refers to the outer query.";
    }
    String alias = freshName(query, anti ? "anti" : "semi");
    ExpressionList columns = subquery.getColumns();
    // The select list is emptied in place and then refilled with the inner columns, so SELECT 1
    // becomes SELECT o.cid.
    while (!columns.isEmpty()) {
      columns.remove(0);
    }
    List<SqlNode> on = new ArrayList<SqlNode>();
    for (int i = 0; i < innerColumns.size(); i++)
    {
      columns.add(innerColumns.get(i));
      on.add(new ComparisonCondition(new ColumnExpression(new TableRef(null, alias), innerColumns.get(i).getName()), ComparisonOperator.EQUAL, outerColumns.get(i)));
    }
    // DISTINCT keeps an outer row from being repeated when several inner rows match it.
    subquery.setDistinct(true);
    subquery.setWhereClause(and(rest));
    // A fresh split of the WHERE is taken here, since an earlier rewrite may have replaced it.
    List<SqlNode> parts = conjuncts(query.getWhereClause());
    parts.remove(part);
    query.setWhereClause(and(parts));
    joinTable(query, derivedTable(subquery, alias), anti, and(on));
    if (anti) {
      // In the left join, a row without a match gets NULL in every derived column, while a match
      // has a value equal to the outer column, so testing the first inner column is enough.
      addWhere(query, SemiAntiJoinInNormalizer.isNull(alias, innerColumns.get(0).getName()));
    }
    return null;
  }

  /**
   * For inner = outer (either way round), with inner qualified by a table of the subquery's FROM
   * and outer by a table outside the subquery: the inner and the outer column; else null.
   */
  private static ColumnExpression[] correlation(SqlNode condition, List<TableRef> inner, List<String> local)
  {
    if ((!(condition instanceof ComparisonCondition)) || (((ComparisonCondition)condition).getOperator() != ComparisonOperator.EQUAL)) {
      return null;
    }
    SqlNode left = ((ComparisonCondition)condition).getLeft();
    SqlNode right = ((ComparisonCondition)condition).getRight();
    if ((!(left instanceof ColumnExpression)) || (!(right instanceof ColumnExpression))) {
      return null;
    }
    // Both orders are tried: for c.id = o.cid, side 0 fails because c.id is not of an inner table,
    // and side 1 returns {o.cid, c.id}.
    for (int side = 0; side < 2; side++)
    {
      ColumnExpression a = (ColumnExpression)(side == 0 ? left : right);
      ColumnExpression b = (ColumnExpression)(side == 0 ? right : left);
      // An unqualified other column is never taken as the outer one.
      if ((tableIndex(inner, a) >= 0) && (b.getTableName() != null) && (!local.contains(b.getTableName().toLowerCase()))) {
        return new ColumnExpression[] { a, b };
      }
    }
    return null;
  }
}
