/*
 * Copies the given map into a case-insensitive TreeMap once, at construction. Later changes to
 * that map are not seen, and lookups ignore case.
 */
package LorreVio;

import java.util.Map;
import java.util.TreeMap;

/**
 * A set of named string values, such as connection properties or the settings of a request. Names
 * are matched without regard to case, as connection property names are.
 */
class PropertyBag implements SettingsSource
{
	/**
	 * When keys differ only in case, such as "User" and "USER", the first key putAll visits keeps
	 * its spelling and the last one visited supplies the value.
	 */
	private final TreeMap<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	/** A bag holding the given values; null gives an empty bag. */
	public PropertyBag(Map<String, String> values)
	{
		if (values != null)
		{
			this.values.putAll(values);
		}
	}

	/** The value under the name, or null when there is none. */
	public String get(String name)
	{
		return this.values.get(name);
	}

	/** The names of the values, in alphabetical order. */
	public String[] getColumns()
	{
		// Alphabetical ignoring case, as the comparator orders the keys.
		return this.values.keySet().toArray(new String[0]);
	}

	/** The values, in the order of getColumns(). */
	public String[] getValues()
	{
		return this.values.values().toArray(new String[0]);
	}
}
