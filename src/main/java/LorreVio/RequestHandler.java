/*
 * A handler names its search type and fills a RequestContext's rows in populate, which may fail
 * with ServiceException.
 */
package LorreVio;

/**
 * A handler that fills the rows of a request.
 */
interface RequestHandler {
	String getSearchType();

	void populate(RequestContext context) throws ServiceException;
}
