/*
 * A TreeMap from RecordKey to RecordKey ordered by one shared comparator. Placeholder keys sort
 * before all others, and keys in the same group compare by name, then by owner id. Keys that are
 * equal on all three share one entry.
 */
package LorreVio;

import java.util.Comparator;
import java.util.TreeMap;

class SortedRecordMap extends TreeMap<RecordKey, RecordKey>
{
	private static EntryComparator comparator = new EntryComparator();

	public SortedRecordMap()
	{
		super(comparator);
	}

	public static class EntryComparator implements Comparator
	{
		public int compareEntries(RecordKey first, RecordKey second)
		{
			if (first.isPlaceholder() == second.isPlaceholder())
			{
				int result = Comparisons.compare(first.getName(), second.getName());
				return result != 0 ? result : Comparisons.compare(first.getOwner().getId(), second.getOwner().getId());
			}
			else
			{
				return first.isPlaceholder() ? -1 : 1;
			}
		}

		@Override
		public int compare(Object first, Object second)
		{
			return this.compareEntries((RecordKey) first, (RecordKey) second);
		}
	}
}
