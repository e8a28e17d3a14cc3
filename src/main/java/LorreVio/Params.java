/*
 * Keeps named values in insertion order. Setting an existing name replaces its value but keeps its
 * first position, and keys filters the names by a wildcard pattern.
 */
package LorreVio;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

// named values handed to and returned by a session request
class Params {

	private Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void set(String name, Object value) {
		this.values.put(name, value);
	}

	public Object get(String name) {
		// Returns null both for an absent name and for a name set to null.
		return this.values.get(name);
	}

	// names matching the pattern (* and ?), in the order they were set
	public Vector<String> keys(String pattern) {
		Vector<String> result = new Vector<String>();
		for (String name : this.values.keySet()) {
			if (WildcardMatcher.matches(name, pattern))
				result.add(name);
		}
		return result;
	}
}
