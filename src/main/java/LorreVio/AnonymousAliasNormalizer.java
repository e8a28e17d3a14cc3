/*
 * For each subquery in the FROM chain, it walks the select list and gives every formula that lacks
 * a written alias a name. That name is the one the formula already carries, or the first free
 * EXPRn at or after its 1-based position.
 */
package LorreVio;

import java.util.List;

/**
 * Names the anonymous columns of a subquery in FROM (formulas without alias), since the outer
 * query, and an expansion of its *, can reach a derived table's column only by name. A column
 * gets EXPR and its position, or the first number after it that no other column is named:
 *   before: SELECT d.* FROM (SELECT id, COUNT(*), MAX(total) AS EXPR3 FROM t GROUP BY id) AS d
 *   after:  SELECT d.* FROM (SELECT id, COUNT(*) AS EXPR2, MAX(total) AS EXPR3 FROM t GROUP BY id) AS d
 * A formula that carries a name the program gave it (an alias not written) gets that name.
 */
final class AnonymousAliasNormalizer extends Normalizer
{
  public AnonymousAliasNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.AnonymousAlias, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    // The FROM tables form a chain through getJoinTable, so joined subqueries are reached too.
    for (TableRef table = query.getTableReference(); table != null; table = table.getJoinTable())
    {
      if (!table.isSubquery()) {
        continue;
      }
      ExpressionList columns = table.getSubquery().getColumns();
      for (int i = 0; i < columns.size(); i++)
      {
        Expression item = columns.get(i);
        // Written aliases are kept; plain columns and wildcards already reach the outer query by
        // name.
        if ((item.hasAlias()) || (item instanceof ColumnExpression) || (item instanceof WildcardExpression)) {
          continue;
        }
        // getAlias can be non-null even when hasAlias is false, and such a name is kept as it is.
        String name = item.getAlias();
        // The search starts at the 1-based position and checks all columns. In the example,
        // COUNT(*) at index 1 tries EXPR2, which is free; had another column been named EXPR2, it
        // would try EXPR3 and so on.
        for (int number = i + 1; name == null; number++) {
          if (!UniqueAliasNormalizer.usedBefore(columns, columns.size(), "EXPR" + number)) {
            name = "EXPR" + number;
          }
        }
        item.setAlias(name, true);
      }
    }
  }
}
