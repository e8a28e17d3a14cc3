/*
 * Wraps one catalog row and reads every value straight from that row's SettingsSource, so a
 * RecordInfo shows whatever the source holds.
 */
package LorreVio;

/**
 * A record type of the record catalog: its values under the names of RecordKeys.
 */
class RecordInfo
{
	private final SettingsSource values;

	public RecordInfo(SettingsSource values)
	{
		this.values = values;
	}

	/** The value under the key (a name of RecordKeys), or null when the record type has none. */
	public String get(String key)
	{
		return this.values.get(key);
	}

	/** The table name of the record type. */
	public String getName()
	{
		return this.values.get(RecordKeys.name);
	}
}
