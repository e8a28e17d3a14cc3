/*
 * Implemented by each source of table schemas; callers pass the request context in and read the
 * column rows back from it.
 */
package LorreVio;

/**
 * Gives the schema of a table: one row a column, written into the request context. The context's
 * input "tablename" names the table.
 */
interface SchemaProvider
{
	String getLabel();

	void readSchema(RequestContext context) throws ServiceException;
}
