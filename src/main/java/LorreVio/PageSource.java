package LorreVio;

import java.util.List;

/**
 * What a PageReader reads from: fetches one page at a time.
 */
interface PageSource
{
	/** Fetches the next page, handing its records on. */
	void fetchNextPage() throws Exception;

	/** The records of the last page the source kept rather than handed on, or null when none. */
	List<SettingsSource> getPendingRecords() throws Exception;
}
