/*
 * Replaces GROUP BY or ORDER BY entries that repeat an aliased select-list expression with a bare
 * reference to that alias. aliasFor matches expressions by their rendered text and gives up with a
 * warning when one text appears under two different aliases.
 */
package LorreVio;

import java.util.List;

/**
 * Puts the alias of a select-list item in place of the same expression written again in GROUP BY
 * (kind ReplaceByAliasInGroupBy) or ORDER BY (kind ReplaceByAliasInOrderBy):
 *   before: SELECT UPPER(name) AS n, COUNT(*) FROM t GROUP BY UPPER(name) ORDER BY UPPER(name) DESC
 *   after:  SELECT UPPER(name) AS n, COUNT(*) FROM t GROUP BY n ORDER BY UPPER(name) DESC      (GROUP BY)
 *   after:  SELECT UPPER(name) AS n, COUNT(*) FROM t GROUP BY UPPER(name) ORDER BY n DESC      (ORDER BY)
 * An expression that items of different aliases repeat cannot be told apart: it is left as it is
 * and reported.
 */
final class ReplaceByAliasNormalizer extends Normalizer
{
  public ReplaceByAliasNormalizer(SqlOptions options, List<Exception> warnings, NormalizationKind kind)
  {
    super(kind, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    // kind chooses the clause. GROUP BY returns first, so one instance rewrites only one clause.
    if (kind == NormalizationKind.ReplaceByAliasInGroupBy)
    {
      ExpressionList groupBy = query.getGroupBy();
      for (int i = 0; i < groupBy.size(); i++)
      {
        Expression replacement = aliasFor(query, groupBy.get(i));
        if (replacement != null) {
          groupBy.set(i, replacement);
        }
      }
      return;
    }
    for (SelectQuery.OrderItem item : query.getOrderBy())
    {
      Expression replacement = aliasFor(query, item.getExpression());
      if (replacement != null) {
        item.replace(item.getExpression(), replacement);
      }
    }
  }

  /**
   * A reference to the alias of the select-list item that item repeats, or null.
   */
  private Expression aliasFor(SelectQuery query, Expression item)
  {
    // The match is on the text both sides render to, so an entry is found only when it is written
    // the same way as the select item.
    String text = text(item);
    String alias = null;
    for (Expression column : query.getColumns())
    {
      // Skips unaliased items. For an unqualified name, it also skips an item whose alias is that
      // same name, because swapping it for itself changes nothing.
      if ((!column.hasAlias()) || (!text(column).equals(text)) || ((item instanceof ColumnExpression) && (item.getTable() == null) && (column.getAlias().equalsIgnoreCase(item.getName())))) {
        continue;
      }
      // The same text under one alias twice is fine. Under two different aliases the choice is
      // ambiguous, so nothing is replaced.
      if ((alias != null) && (!alias.equalsIgnoreCase(column.getAlias())))
      {
        warn(text + " is repeated under the aliases " + alias + " and " + column.getAlias() + ".");
        return null;
      }
      alias = column.getAlias();
    }
    // A new unqualified column reference carrying only the alias name; the repeated expression is
    // dropped from the clause.
    return (alias == null) ? null : new ColumnExpression(alias);
  }
}
