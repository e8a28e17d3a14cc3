/*
 * Finds the table for a column by walking outward through the SELECTs that enclose it. Base tables
 * are checked against the column list given at construction; FROM subqueries are checked against
 * the names of their select list. The nearest SELECT with exactly one match wins. More than one
 * match in the nearest SELECT that has the column stops the search with null, without looking
 * further out.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the FROM table a column belongs to. It knows the statement and the columns of its tables:
 * a column is looked up among the tables of the SELECT it stands in, then among those of each
 * enclosing SELECT. A FROM subquery's columns are the names of its select list.
 */
final class NameResolver
{
	private final SqlStatement statement;
	private final List<ColumnInfo> columns;

	public NameResolver(SqlStatement statement, List<ColumnInfo> columns)
	{
		this.statement = statement;
		this.columns = columns;
	}

	/**
	 * A qualifier for column (a new TableRef naming the table and its alias), or null when no
	 * table in reach has the column, more than one table of the nearest SELECT that knows it has
	 * it, or it is an ORDER BY item naming an alias of its SELECT's select list.
	 */
	public TableRef resolve(ColumnExpression column)
	{
		List<SelectQuery> scopes = new ArrayList<SelectQuery>();
		if (!findScopes(this.statement, column, scopes))
		{
			// When the column is not found in the statement tree, the top-level SELECT is the only
			// scope.
			scopes.add(this.statement.getSelect());
		}
		// Only the innermost scope is checked for a select-list alias.
		if (isOrderByAlias(scopes.get(0), column))
		{
			return null;
		}
		for (SelectQuery scope : scopes)
		{
			TableRef found = null;
			int count = 0;
			// Follows getJoinTable, so every table joined in this SELECT is tried.
			for (TableRef table = scope.getTableReference(); table != null; table = table.getJoinTable())
			{
				if (hasColumn(table, column.getName()))
				{
					found = table;
					count++;
				}
			}
			if (count == 1)
			{
				// The result is a new TableRef built from the found table's catalog, schema, name
				// and alias.
				return new TableRef(found.getCatalog(), found.getSchema(), found.getName(), found.getAlias());
			}
			// Example: SELECT id FROM a, b, where both a and b have id, gives count 2 and so null,
			// even if an outer SELECT has a single id.
			if (count > 1)
			{
				return null;
			}
		}
		return null;
	}

	/**
	 * True when column is an ORDER BY item of select and names an alias of its select list.
	 */
	private static boolean isOrderByAlias(SelectQuery select, ColumnExpression column)
	{
		for (SelectQuery.OrderItem item : select.getOrderBy())
		{
			// The test is identity, so only this exact node counts, not an equal column somewhere
			// else.
			if (item.getExpression() != column)
			{
				continue;
			}
			for (Expression selected : select.getColumns())
			{
				if (selected.hasAlias() && selected.getAlias().equalsIgnoreCase(column.getName()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Collects the SELECTs enclosing target, innermost first; false when target is not below node.
	 */
	private static boolean findScopes(SqlNode node, SqlNode target, List<SelectQuery> scopes)
	{
		for (SqlNode child : node.children())
		{
			// The recursion returns true along the path down to target. Each SelectQuery on that
			// path is added as the calls return, so the innermost comes first.
			if (child == target || findScopes(child, target, scopes))
			{
				if (node instanceof SelectQuery)
				{
					scopes.add((SelectQuery) node);
				}
				return true;
			}
		}
		return false;
	}

	private boolean hasColumn(TableRef table, String name)
	{
		if (table.isSubquery())
		{
			for (Expression item : table.getSubquery().getColumns())
			{
				// Subquery columns are matched against Normalizer.outputName of each select item,
				// ignoring case.
				if (name.equalsIgnoreCase(Normalizer.outputName(item)))
				{
					return true;
				}
			}
			return false;
		}
		for (ColumnInfo info : this.columns)
		{
			// A base table matches when one ColumnInfo has both the column's name and this table's
			// name, ignoring case; the alias plays no part.
			if (name.equalsIgnoreCase(info.getName()) && table.getName().equalsIgnoreCase(info.getTableName()))
			{
				return true;
			}
		}
		return false;
	}
}
