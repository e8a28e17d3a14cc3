/*
 * Goes through the select list left to right and rewrites each item with transform. Each bare name
 * that is an earlier item's alias and not a real column becomes a copy of that earlier expression.
 * Items are replaced in the list as the loop advances, so a chain such as tax built on total built
 * on price * qty expands fully.
 */
package LorreVio;

import java.util.List;

/**
 * Puts the expression of a select-list alias in place of the alias where a later item of the
 * same select list uses it, for targets that do not read such references:
 *   before: SELECT price * qty AS total, total * 0.2 AS tax, total FROM t
 *   after:  SELECT price * qty AS total, price * qty * 0.2 AS tax, price * qty AS total FROM t
 * A name that is a column of a FROM table (as SqlOptions knows the tables) is the column and
 * stays. An expression with a ? parameter would be written twice: it is left as it is and
 * reported.
 */
final class ReplaceAliasInProjectionNormalizer extends Normalizer
{
  public ReplaceAliasInProjectionNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.ReplaceAliasInProjection, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    ExpressionList columns = query.getColumns();
    // Starts at 1 because the first item has no earlier alias. An item that names a later item's
    // alias is not replaced.
    for (int i = 1; i < columns.size(); i++)
    {
      final int index = i;
      Expression item = columns.get(i);
      SqlNode result = transform(item, node -> {
        Expression aliased = aliasedBefore(query, index, node);
        if (aliased == null) {
          return node;
        }
        // Copying an expression with a ? would bind one more parameter and shift every later
        // position.
        if (containsPositionalParameter(aliased))
        {
          warn("The alias " + aliased.getAlias() + " stands for an expression with a ? parameter.");
          return node;
        }
        // A copy, so one tree node never sits in two places of the select list.
        return copy(aliased);
      });
      // A different result means a reference was replaced. The rewritten item takes the original's
      // alias, or for a bare reference its name, so a bare total becomes price * qty AS total and
      // keeps its output name.
      if (result != item)
      {
        // An item that was the alias alone keeps its name.
        ((Expression)result).setAlias(item.hasAlias() ? item.getAlias() : item.getName(), true);
        columns.set(i, (Expression)result);
      }
    }
  }

  /**
   * The item before index whose alias node names, or null when node is no such reference.
   */
  private Expression aliasedBefore(SelectQuery query, int index, SqlNode node)
  {
    // A qualified name such as t.total, or a name that a FROM table or subquery really has as a
    // column, is never an alias reference.
    if ((!(node instanceof ColumnExpression)) || (((ColumnExpression)node).getTable() != null) || (isTableColumn(query, ((ColumnExpression)node).getName()))) {
      return null;
    }
    String name = ((ColumnExpression)node).getName();
    for (int i = 0; i < index; i++)
    {
      Expression column = query.getColumns().get(i);
      // Takes the first earlier item with that alias and skips one such as total AS total, because
      // replacing total by itself changes nothing.
      if ((column.hasAlias()) && (name.equalsIgnoreCase(column.getAlias())) && (!((column instanceof ColumnExpression) && (name.equalsIgnoreCase(column.getName()))))) {
        return column;
      }
    }
    return null;
  }

  private boolean isTableColumn(SelectQuery query, String name)
  {
    // Walks the FROM table and its join chain. A base table is checked through SqlOptions and a
    // subquery by the output names of its select list.
    for (TableRef table = query.getTableReference(); table != null; table = table.getJoinTable())
    {
      if ((!table.isSubquery()) && (options.getColumn(table.getName(), name) != null)) {
        return true;
      }
      if (table.isSubquery()) {
        for (Expression column : table.getSubquery().getColumns()) {
          if (name.equalsIgnoreCase(outputName(column))) {
            return true;
          }
        }
      }
    }
    return false;
  }
}
