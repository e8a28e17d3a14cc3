/*
 * Base for operations that send one SuiteQL request and hand each answer row to a listener.
 * initialize must run first: it sets the connection, parsed statement, result writer and HTTP
 * request that sendRequest and subclasses rely on. sendRequest then reads the answer into the
 * page, feeds the rows on and calls complete.
 */
package LorreVio;

/**
 * An operation on NetSuite's REST interface. initialize takes from the request the connection
 * (object "connection") and the statement (input "query", parsed), makes the HTTP request the
 * operation fills, and writes rows into the request itself.
 */
public abstract class RestOperation {
    protected ConnectionContext connection = null;
    protected SqlStatement statement = null;
    protected RequestContext resultWriter = null;
    protected WebRequest httpRequest = null;

    protected void initialize(RequestContext request) throws ServiceException {
        this.connection = (ConnectionContext)request.getObject("connection");
        this.statement = SqlParser.parse(request.getString("query"));
        this.resultWriter = request;
        this.httpRequest = new WebRequest(null, this);
    }

    /**
     * Sends the request, reads the answer into the page and hands each of its rows to the listener;
     * complete is called once all of them have been handed on.
     */
    protected void sendRequest(PageResult page, RequestContext request, WebRequest httpRequest, RowListener listener) throws ServiceException {
        page.read(SuiteQlRequests.send(httpRequest, this.connection));
        for (SettingsSource row : page.getRows()) {
            listener.onRow(row);
        }

        // Reached only after every row was handed on; an exception from onRow skips complete.
        complete(request);
    }

    /** Called when all rows of an answer have been handed on. */
    protected abstract void complete(RequestContext request) throws ServiceException;
}
