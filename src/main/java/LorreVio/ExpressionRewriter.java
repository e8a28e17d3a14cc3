/*
 * A rewrite rule that matches column references with no table qualifier and replaces each one with
 * a copy bound to the configured NameResolver, keeping the alias when there is one. setResolver
 * returns the rule for chaining and must be called before rewrite, or copies get a null resolver.
 */
package LorreVio;

final class ExpressionRewriter implements RewriteRule
{
	private NameResolver resolver;

	public RewriteRule setResolver(NameResolver resolver)
	{
		this.resolver = resolver;
		return this;
	}

	@Override
	public boolean matches(SqlNode node, SqlNode parent)
	{
		return node instanceof ColumnExpression && ((ColumnExpression) node).getTable() == null;
	}

	@Override
	public SqlNode rewrite(SqlNode node, SqlNode parent)
	{
		ColumnExpression column = (ColumnExpression) node;
		return column.hasAlias() ? (new ColumnNodeBuilder()).copyOf(column).resolver(this.resolver).alias(column.getAlias()).build() : (new ColumnNodeBuilder()).copyOf(column).resolver(this.resolver).build();
	}
}
