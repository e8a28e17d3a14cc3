/*
 * A Normalizer rule that writes an alias on every select-list formula lacking one. Columns and
 * wildcards keep the names the target gives them.
 */
package LorreVio;

import java.util.List;

/**
 * Names each formula of the select list (anything but a column or *) that has no written alias
 * after its SQL text, so that the result column keeps the name it was written with instead of the
 * one the target makes up:
 *   before: SELECT id, UPPER(name), price * 2 AS p FROM t
 *   after:  SELECT id, UPPER(name) AS "UPPER(name)", price * 2 AS p FROM t
 * A formula that carries a name the program gave it (an alias not written) gets that name.
 */
final class FormulaAliasNormalizer extends Normalizer
{
  public FormulaAliasNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.FormulaAlias, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    for (Expression item : query.getColumns()) {
      // Null entries are skipped, and so are items whose alias is already written.
      if ((item != null) && (!item.hasAlias()) && (!(item instanceof ColumnExpression)) && (!(item instanceof WildcardExpression))) {
        // A name set earlier without being written wins over the rendered text; otherwise
        // text(item) supplies the name, such as UPPER(name).
        item.setAlias((item.getAlias() != null) ? item.getAlias() : text(item), true);
      }
    }
  }
}
