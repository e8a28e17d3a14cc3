/*
 * Finds a table's record type by loading the catalog through ScriptLoader, reading its rows in
 * order and wrapping the first row whose name matches without regard to case in a RecordInfo.
 */
package LorreVio;

/**
 * The record types that are tables: the catalog "records.txt", read through the ScriptLoader of
 * the connection (so a catalog in its Location folder comes before the one shipped with the
 * library). Each row gives a record type's name, category and type id (RecordKeys).
 */
final class RecordCatalog
{
	private RecordCatalog()
	{
	}

	/**
	 * The record type of the table (name in any case). A table the catalog does not hold gives
	 * null, or fails when required is set.
	 */
	public static RecordInfo lookup(ConnectionContext config, String tableName, boolean required) throws ServiceException
	{
		// The catalog is loaded and parsed again on every call, because nothing is kept between
		// lookups.
		ScriptLoader loader = new ScriptLoader(config, null);
		String catalog = loader.load("records.txt");
		if (catalog != null)
		{
			for (SettingsSource row : loader.readRows(catalog))
			{
				// The first matching row wins, so a name listed twice gives the earlier row.
				if (TextUtils.equalsIgnoreCase(row.get(RecordKeys.name), tableName))
				{
					return new RecordInfo(row);
				}
			}
		}

		// A catalog that did not load comes here the same way as a table it does not list.
		if (required)
		{
			throw new ServiceException("500", "The table " + tableName + " is not a record type of the record catalog.");
		}

		return null;
	}
}
