/*
 * Orders possibly null values with nulls first.
 */
package LorreVio;

/**
 * Null-safe comparison: null comes before any value, two nulls are equal.
 */
final class Comparisons
{
	private Comparisons()
	{
	}

	static <T extends Comparable<? super T>> int compare(T first, T second)
	{
		if (first == null)
		{
			// So compare(null, "a") is -1, compare("a", null) is 1, and compare(null, null) is 0.
			return second == null ? 0 : -1;
		}
		else if (second == null)
		{
			return 1;
		}
		else
		{
			return first.compareTo(second);
		}
	}
}
