/*
 * A Normalizer rule that renames duplicate written aliases, working left to right through the
 * select list. The clash test, the check for GROUP BY or ORDER BY references and the new name all
 * come from UniqueAliasNormalizer's static helpers.
 */
package LorreVio;

import java.util.List;

/**
 * Renames a written alias that an earlier item of the same select list already uses, adding the
 * first number that makes it unique, so that each alias names one result column:
 *   before: SELECT a.name AS n, b.name AS n, c.name AS n2 FROM a, b, c
 *   after:  SELECT a.name AS n, b.name AS n3, c.name AS n2 FROM a, b, c
 * Where GROUP BY or ORDER BY names a repeated alias, which item it meant cannot be told: the
 * select list is left as it is and reported.
 */
final class FixUniqueAliasNormalizer extends Normalizer
{
  public FixUniqueAliasNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.FixUniqueAlias, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    ExpressionList columns = query.getColumns();
    for (int i = 0; i < columns.size(); i++)
    {
      Expression item = columns.get(i);
      // Only written aliases that clash with an earlier item are renamed, so the first user of a
      // name keeps it.
      if ((!item.hasAlias()) || (!UniqueAliasNormalizer.usedBefore(columns, i, item.getAlias()))) {
        continue;
      }
      // One such reference stops the loop, so later duplicates stay unrenamed as well.
      if (UniqueAliasNormalizer.referenced(query, item.getAlias()))
      {
        warn("The alias " + item.getAlias() + " names more than one column and GROUP BY or ORDER BY uses it.");
        return;
      }
      // Renaming in place means later items are checked against the names already changed; in the
      // example n becomes n3 because n2 is taken.
      item.setAlias(UniqueAliasNormalizer.uniqueName(columns, item.getAlias()), true);
    }
  }
}
