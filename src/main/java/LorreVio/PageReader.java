/*
 * Wraps one PageSource so that each readPage call fetches one page. A retryable failure is stored
 * in a failure list and readPage returns null; a refused query is escalated as a QueryException.
 * The caller loops on readPage, checks getFailures to bound its retries, and stops on a
 * QueryException or on a non-null result.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the pages of a PageSource one call at a time, keeping the failures of the calls that can
 * be tried again: a call the service did not answer, or answered as busy or unavailable (HTTP 429,
 * 5xx). The caller decides how many failures it takes; a success clears them. Any other failure
 * is a query the service refused and ends the reading as a QueryException.
 */
class PageReader
{
	private final PageSource source;
	private final List<Exception> failures = new ArrayList<Exception>();

	/** A reader of the source's pages, which the source fetches over the connection. */
	public PageReader(ConnectionContext connection, PageSource source)
	{
		this.source = source;
	}

	/**
	 * Fetches the next page from the source. Gives the records the source kept pending, or null
	 * when it handed them on itself or the call failed and may be tried again.
	 */
	public List<SettingsSource> readPage() throws QueryException
	{
		try
		{
			this.source.fetchNextPage();
		}
		catch (ServiceException e)
		{
			// A code that is not retryable, such as "400", is rethrown wrapped, and the failure
			// list is left as it was.
			if (!canRetry(e))
			{
				throw new QueryException(e);
			}

			this.failures.add(e);
			return null;
		}
		catch (Exception e)
		{
			// Every exception that is not a ServiceException counts as retryable.
			this.failures.add(e);
			return null;
		}

		// Cleared only once the fetch has succeeded, so a failure in getPendingRecords below still
		// leaves the list empty.
		this.failures.clear();
		try
		{
			return this.source.getPendingRecords();
		}
		catch (Exception e)
		{
			// A failure while reading pending records is never retried; it is reported with code
			// "500" inside a QueryException.
			throw new QueryException(new ServiceException("500", TextUtils.describe(e)));
		}
	}

	/** The failures of the calls since the last success, oldest first. */
	public List<Exception> getFailures()
	{
		// Gives the live list, which the next readPage call changes.
		return this.failures;
	}

	// the HTTP exchange failed (code "HTTP"), or the status asks to come back later
	private static boolean canRetry(ServiceException e)
	{
		String code = e.getCode();
		// For example, "503" passes because it has three characters and starts with 5, while "5"
		// and "5000" fail; a null code gives false.
		return "HTTP".equals(code) || "429".equals(code) || code != null && code.length() == 3 && code.startsWith("5");
	}
}
