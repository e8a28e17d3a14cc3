/*
 * Holds two structures that callers fill directly: the ordered name list in definition and the
 * name-to-entry map. The class itself does nothing to keep the two in step.
 */
package LorreVio;

import java.util.HashMap;
import java.util.Vector;

/**
 * The fields known for a record: their names in registration order and their entries by name.
 */
class FieldRegistry
{
	/** The names of the registered fields, in the order they were registered. */
	static class Definition
	{
		/**
		 * Vector's methods are synchronized, unlike HashMap's.
		 */
		public final Vector<String> fieldNames = new Vector<>();
	}

	public final Definition definition = new Definition();
	private final HashMap<String, FieldEntry> fieldMap = new HashMap<>();

	public HashMap<String, FieldEntry> getFieldMap()
	{
		return this.fieldMap;
	}
}
