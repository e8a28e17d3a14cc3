/*
 * Replaces bare alias names in GROUP BY or ORDER BY with copies of the select-list expressions
 * behind them. replacementFor decides each name: it finds the aliased item, rejects ambiguous or
 * unsafe cases with a warning, and otherwise returns a copy. The list entry or order item is
 * swapped in place.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the aliased expression in place of a select-list alias that GROUP BY (kind
 * ReplaceAliasInGroupBy) or ORDER BY (kind ReplaceAliasInOrderBy) names, for targets that do not
 * read aliases there:
 *   before: SELECT UPPER(name) AS n, COUNT(*) AS c FROM t GROUP BY n ORDER BY n
 *   after:  SELECT UPPER(name) AS n, COUNT(*) AS c FROM t GROUP BY UPPER(name) ORDER BY n      (GROUP BY)
 *   after:  SELECT UPPER(name) AS n, COUNT(*) AS c FROM t GROUP BY n ORDER BY UPPER(name)      (ORDER BY)
 * A name that more than one result column has, an aggregate in GROUP BY, a whole number in ORDER
 * BY (it would read as a position) and an expression with a ? parameter are left as they are and
 * reported.
 */
final class ReplaceAliasNormalizer extends Normalizer
{
  public ReplaceAliasNormalizer(SqlOptions options, List<Exception> warnings, NormalizationKind kind)
  {
    super(kind, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    // One class serves both kinds. GROUP BY returns before ORDER BY is touched, so a single
    // instance never rewrites both clauses.
    if (kind == NormalizationKind.ReplaceAliasInGroupBy)
    {
      ExpressionList groupBy = query.getGroupBy();
      for (int i = 0; i < groupBy.size(); i++)
      {
        Expression replacement = replacementFor(query, groupBy.get(i));
        if (replacement != null) {
          groupBy.set(i, replacement);
        }
      }
      return;
    }
    for (SelectQuery.OrderItem item : query.getOrderBy())
    {
      Expression replacement = replacementFor(query, item.getExpression());
      if (replacement != null) {
        // The order item's expression is replaced through the item, which keeps its other parts
        // such as the sort direction.
        item.replace(item.getExpression(), replacement);
      }
    }
  }

  /**
   * The copy of the select-list expression whose alias item names, or null.
   */
  private Expression replacementFor(SelectQuery query, Expression item)
  {
    // Only an unqualified name can be an alias; t.n or an expression stays.
    if ((!(item instanceof ColumnExpression)) || (item.getTable() != null)) {
      return null;
    }
    // named gathers every item whose output name matches, and aliased holds the first item with
    // that alias. In SELECT a AS x, b AS x ... GROUP BY x, named has two entries and x is
    // reported.
    List<Expression> named = new ArrayList<Expression>();
    Expression aliased = null;
    for (Expression column : query.getColumns())
    {
      if (item.getName().equalsIgnoreCase(outputName(column))) {
        named.add(column);
      }
      if ((column.hasAlias()) && (item.getName().equalsIgnoreCase(column.getAlias())) && (aliased == null)) {
        aliased = column;
      }
    }
    // No aliased item means the name is a plain column. An item like name AS name gains nothing
    // from the swap.
    if ((aliased == null) || ((aliased instanceof ColumnExpression) && (aliased.getName().equalsIgnoreCase(aliased.getAlias())))) {
      return null;
    }
    String problem = null;
    if (named.size() > 1) {
      problem = "names more than one result column";
    } else if ((kind == NormalizationKind.ReplaceAliasInGroupBy) && (containsAggregate(aliased))) {
      problem = "stands for an aggregate";
    } else if ((isConstant(aliased)) && (((LiteralExpression)aliased).getType() == LiteralType.NUMBER)) {
      problem = "stands for a number that would read as a position";
    } else if (containsPositionalParameter(aliased)) {
      problem = "stands for an expression with a ? parameter";
    }
    if (problem != null)
    {
      warn("The alias " + item.getName() + " " + problem + ".");
      return null;
    }
    // A copy, so the select-list node is not shared with the clause.
    return copy(aliased);
  }
}
