/*
 * Keeps one RequestContext per handler; it starts null until setContext gives the handler the
 * request being served.
 */
package LorreVio;

/**
 * Base of the handlers that turn XML (a SOAP response or the SOAP schema) into rows: it holds the
 * request context the rows are written to.
 */
public abstract class XmlBaseHandler {

	// the context of the request being served; rows and params go here
	protected RequestContext context = null;

	public void setContext (RequestContext context) {
		this.context = context;
	}
}
