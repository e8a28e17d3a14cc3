/*
 * Visits the select items of each query in order. An item without an alias whose output name
 * equals, ignoring case, that of an earlier item gets an alias from uniqueName. A wildcard among
 * several items raises a warning, because the names it brings cannot be checked. Earlier items are
 * never renamed, so the first of a set of equal names keeps it.
 */
package LorreVio;

import java.util.List;

/**
 * Gives a column without alias whose name an earlier result column already has an alias of its
 * own, adding the first number that makes it unique, so that the result columns have one name
 * each:
 *   before: SELECT a.id, b.id, b.name AS id2 FROM a INNER JOIN b ON a.id = b.ref
 *   after:  SELECT a.id, b.id AS id3, b.name AS id2 FROM a INNER JOIN b ON a.id = b.ref
 * A * beside other items may bring repeated names that cannot be seen here: it is reported.
 */
final class UniqueAliasNormalizer extends Normalizer
{
  public UniqueAliasNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.UniqueAlias, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    ExpressionList columns = query.getColumns();
    for (int i = 0; i < columns.size(); i++)
    {
      Expression item = columns.get(i);
      if ((item instanceof WildcardExpression) && (columns.size() > 1)) {
        warn(text(item) + " may repeat the names of other result columns.");
      }
      String name = outputName(item);
      // Items that already have an alias, or whose outputName is null, are left alone.
      if ((!item.hasAlias()) && (name != null) && (usedBefore(columns, i, name))) {
        item.setAlias(uniqueName(columns, name), true);
      }
    }
  }

  /**
   * True when an item before index gives its result column that name.
   */
  static boolean usedBefore(ExpressionList columns, int index, String name)
  {
    // Comparison ignores case; equalsIgnoreCase(null) is false, so an earlier item with no output
    // name never matches.
    for (int i = 0; i < index; i++) {
      if (name.equalsIgnoreCase(outputName(columns.get(i)))) {
        return true;
      }
    }
    return false;
  }

  /**
   * name followed by the first number from 2 that no result column is named.
   */
  static String uniqueName(ExpressionList columns, String name)
  {
    // Checks every item, this one included, ignoring case. For "id" with columns id, id, id2 it
    // tries id2 (taken) and returns id3. The list is finite, so a free number is always found.
    for (int number = 2;; number++) {
      if (!usedBefore(columns, columns.size(), name + number)) {
        return name + number;
      }
    }
  }

  /**
   * True when GROUP BY or ORDER BY names the alias as a plain column.
   */
  static boolean referenced(SelectQuery query, String alias)
  {
    for (Expression item : query.getGroupBy()) {
      if ((item instanceof ColumnExpression) && (item.getTable() == null) && (alias.equalsIgnoreCase(item.getName()))) {
        return true;
      }
    }
    for (SelectQuery.OrderItem item : query.getOrderBy()) {
      if ((item.getExpression() instanceof ColumnExpression) && (item.getExpression().getTable() == null) && (alias.equalsIgnoreCase(item.getExpression().getName()))) {
        return true;
      }
    }
    return false;
  }
}
