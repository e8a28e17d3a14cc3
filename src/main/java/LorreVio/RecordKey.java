/*
 * An immutable key for a SortedRecordMap entry that pairs a record name with its Owner and a
 * placeholder flag, all set once in the constructor.
 */
package LorreVio;

/**
 * The key of a record in a SortedRecordMap: its name, the owner it belongs to and whether it is
 * only a placeholder for a record not yet known.
 */
class RecordKey
{
	private final String name;
	private final Owner owner;
	private final boolean placeholder;

	RecordKey(String name, Owner owner, boolean placeholder)
	{
		this.name = name;
		this.owner = owner;
		this.placeholder = placeholder;
	}

	public String getName()
	{
		return this.name;
	}

	public Owner getOwner()
	{
		return this.owner;
	}

	public boolean isPlaceholder()
	{
		return this.placeholder;
	}

	/**
	 * The owner of a record, known by its id.
	 */
	static class Owner
	{
		/**
		 * The owner's only state. Owner overrides neither equals nor hashCode, so two Owners with
		 * the same id are still different objects.
		 */
		private final String id;

		Owner(String id)
		{
			this.id = id;
		}

		public String getId()
		{
			return this.id;
		}
	}
}
