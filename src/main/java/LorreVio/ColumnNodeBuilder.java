/*
 * A step-by-step builder for a new ColumnExpression: copyOf sets the source, then resolver and
 * alias are optional, and build creates the node. The fields persist, so a reused builder keeps
 * earlier settings until they are overwritten.
 */
package LorreVio;

/**
 * Builds a column node from another one. With a resolver, a column without table qualifier is
 * qualified with the FROM table the resolver finds for it.
 */
final class ColumnNodeBuilder
{
	/**
	 * Kept only so build can hand the original node to the resolver.
	 */
	private ColumnExpression source;
	private TableRef table;
	private String name;
	private String alias;
	private NameResolver resolver;

	/**
	 * Takes the table qualifier and the name of column; its alias is not taken.
	 */
	public ColumnNodeBuilder copyOf(ColumnExpression column)
	{
		this.source = column;
		this.table = column.getTable();
		this.name = column.getName();
		return this;
	}

	public ColumnNodeBuilder resolver(NameResolver resolver)
	{
		this.resolver = resolver;
		return this;
	}

	public ColumnNodeBuilder alias(String alias)
	{
		this.alias = alias;
		return this;
	}

	/**
	 * A column the resolver cannot place (unknown, or found in more than one table) stays
	 * unqualified.
	 */
	public ColumnExpression build()
	{
		TableRef qualifier = this.table;
		// The resolver is consulted only for an unqualified column and only after copyOf; an
		// existing qualifier is never replaced.
		if (qualifier == null && this.resolver != null && this.source != null)
		{
			qualifier = this.resolver.resolve(this.source);
		}
		// The alias is the one set on the builder, null if none was set, never the source
		// column's.
		return new ColumnExpression(qualifier, this.name, this.alias);
	}
}
