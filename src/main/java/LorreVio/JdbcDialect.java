/*
 * The base for dialects that name a JDBC driver class and quote identifiers with backquotes.
 */
package LorreVio;

/**
 * A dialect for a target reached through a JDBC driver of the MySQL family.
 */
abstract class JdbcDialect extends Dialect {

	public abstract String getDriverClassName();

	/**
	 * The identifier as the MySQL family reads it: in backquotes, with any backquote inside doubled.
	 */
	public String quote(String identifier) {
		// Example: a`b becomes `a``b`.
		return "`" + identifier.replace("`", "``") + "`";
	}
}
