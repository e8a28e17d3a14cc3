package LorreVio;

/**
 * A rewrite applied to the nodes of a statement by SqlNode.rewrite: each node the rule matches is
 * replaced by what rewrite gives for it.
 */
interface RewriteRule
{
	/**
	 * True when node, a child of parent, is to be rewritten.
	 */
	boolean matches(SqlNode node, SqlNode parent);

	/**
	 * The node to put in place of node.
	 */
	SqlNode rewrite(SqlNode node, SqlNode parent);
}
