/*
 * Each read call sends one request through SuiteQlRequests, parses the answer with PageResult and
 * streams the rows to a listener. It records success and the row count for the caller to check
 * afterwards, resetting both at the start of each read.
 */
package LorreVio;

/**
 * The outcome of one SuiteQL page request: whether the service gave the page, and how many rows
 * it held.
 */
class QueryResult
{
	// the answer to a page past the last row; the page is then empty, not an error
	static final String OFFSET_OUT_OF_BOUNDS = "The specified query parameter 'offset' is out of bounds.";

	private boolean success = false;
	private int rowCount = 0;

	/**
	 * Sends the request and hands each row of the answer to the listener. An offset past the last
	 * row gives an empty page that did not succeed; any other error fails.
	 */
	void read(WebRequest request, ConnectionContext connection, RecordListener listener) throws ServiceException
	{
		// Reset first, so a thrown error or an out-of-bounds answer leaves false and 0 rather than
		// the previous page's values.
		this.success = false;
		this.rowCount = 0;
		PageResult page = new PageResult();
		try
		{
			page.read(SuiteQlRequests.send(request, connection));
		}
		catch (ServiceException e)
		{
			// Matched on the message text, whatever the error code.
			if (TextUtils.contains(OFFSET_OUT_OF_BOUNDS, e.getMessage()))
			{
				return;
			}

			throw e;
		}

		// Set before the listener runs, so a listener that throws still leaves success true and
		// the row count set.
		this.success = true;
		this.rowCount = page.getRows().size();
		for (SettingsSource record : page.getRows())
		{
			listener.onRecord(record);
		}
	}

	/** True when the last request gave a page. */
	public boolean succeeded()
	{
		return this.success;
	}

	/** The number of rows of the last page. */
	public int getRowCount()
	{
		return this.rowCount;
	}
}
