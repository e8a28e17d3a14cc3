/*
 * Removes the constant GROUP BY and ORDER BY items of one query, judging each item against the
 * select list with the two-argument isConstant. GROUP BY indices are gathered first and removed
 * only when a non-constant item remains. ORDER BY items are removed in place by removeIf.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops the GROUP BY and ORDER BY items that are constants, since a constant neither splits groups
 * nor orders rows. An item is a constant when it is a literal, or a position or alias that names
 * a literal of the select list:
 *   before: SELECT 'x' AS k, name FROM t GROUP BY 'x', name ORDER BY 1, k, name
 *   after:  SELECT 'x' AS k, name FROM t GROUP BY name ORDER BY name
 * A GROUP BY of constants only is kept (without it, a query over no rows would give a row): it is
 * reported.
 */
final class ConstantColumnNormalizer extends Normalizer
{
  public ConstantColumnNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.ConstantColumn, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    ExpressionList groupBy = query.getGroupBy();
    List<Integer> constants = new ArrayList<Integer>();
    for (int i = 0; i < groupBy.size(); i++) {
      if (isConstant(groupBy.get(i), query.getColumns())) {
        constants.add(i);
      }
    }
    if ((!constants.isEmpty()) && (constants.size() == groupBy.size())) {
      warn("GROUP BY " + groupBy + " has only constants and is kept.");
    }
    else
    {
      // Removal runs from the highest index down so that the earlier indices still point at their
      // items. intValue selects remove(int) rather than remove(Object). For GROUP BY 'x', name,
      // the constants list is [0], so only 'x' goes.
      for (int i = constants.size() - 1; i >= 0; i--) {
        groupBy.remove(constants.get(i).intValue());
      }
    }
    query.getOrderBy().removeIf(item -> isConstant(item.getExpression(), query.getColumns()));
  }

  private static boolean isConstant(Expression item, ExpressionList columns)
  {
    if (isConstant(item))
    {
      if (((LiteralExpression)item).getType() != LiteralType.NUMBER) {
        return true;
      }
      // A whole number is a position in the select list.
      int position = positionOf(item.getName());
      if (position == Integer.MIN_VALUE) {
        return true;
      }
      return (position >= 1) && (position <= columns.size()) && (isConstant(columns.get(position - 1)));
    }
    // An unqualified column whose name equals an alias, ignoring case, takes the answer of the
    // first such select item.
    if ((item instanceof ColumnExpression) && (item.getTable() == null)) {
      for (Expression column : columns) {
        if ((column.hasAlias()) && (column.getAlias().equalsIgnoreCase(item.getName()))) {
          return isConstant(column);
        }
      }
    }
    return false;
  }

  /**
   * The whole number, or Integer.MIN_VALUE for a number that is not whole.
   */
  static int positionOf(String number)
  {
    try
    {
      return Integer.parseInt(number);
    }
    catch (NumberFormatException notWhole)
    {
      return Integer.MIN_VALUE;
    }
  }
}
