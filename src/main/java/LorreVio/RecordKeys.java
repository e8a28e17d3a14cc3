/*
 * String constants naming the columns of a catalog row. RecordCatalog matches rows on name, and
 * RecordInfo.get reads any of them.
 */
package LorreVio;

/**
 * The names of the values a record type of the record catalog carries (RecordInfo.get).
 */
final class RecordKeys
{
	/** The table name of the record type, such as "customrecord_project_phase". */
	static final String name = "name";

	/** What the record type is: "customrecord" or "customlist". */
	static final String category = "category";

	/** The internal id of the record type; the recordtype its custom fields name. */
	static final String typeId = "typeid";

	/**
	 * The class holds only constants and is never instantiated.
	 */
	private RecordKeys()
	{
	}
}
