/*
 * Rewrites ORDER BY items that are string constants into references to the select-list column with
 * that output name. Columns are matched without regard to case, and the first match wins. An
 * aliased column is replaced by its alias; any other column is replaced by a copy of its
 * expression. A string that matches nothing is left in place and reported as a warning.
 */
package LorreVio;

import java.util.List;

/**
 * Reads a string constant in ORDER BY as the name of the select-list column it spells, as the
 * user meant it (a constant would not order the rows at all):
 *   before: SELECT name, c.city, UPPER(zip) AS z FROM t c ORDER BY 'city', 'Z' DESC
 *   after:  SELECT name, c.city, UPPER(zip) AS z FROM t AS c ORDER BY c.city, z DESC
 * A string that names no column of the select list is left as it is and reported.
 */
final class StrExprOrderByNormalizer extends Normalizer
{
  public StrExprOrderByNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.StrExprOrderBy, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    for (SelectQuery.OrderItem item : query.getOrderBy())
    {
      Expression expression = item.getExpression();
      // Only string literals are read as names; numbers and other constants are left alone.
      if ((!isConstant(expression)) || (((LiteralExpression)expression).getType() != LiteralType.STRING)) {
        continue;
      }
      Expression named = null;
      for (Expression column : query.getColumns()) {
        // The named == null test keeps the first match, so with two columns whose output name is
        // z, the earlier one is chosen.
        if ((named == null) && (expression.getName().equalsIgnoreCase(outputName(column)))) {
          named = column;
        }
      }
      if (named == null)
      {
        warn("ORDER BY " + expression + " names no column of the select list.");
        continue;
      }
      // 'Z' finds UPPER(zip) AS z and becomes the column z; 'city' finds c.city, which has no
      // alias, so a copy of c.city takes the literal's place.
      item.replace(expression, named.hasAlias() ? new ColumnExpression(named.getAlias()) : copy(named));
    }
  }
}
