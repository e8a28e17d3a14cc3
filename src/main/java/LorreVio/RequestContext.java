/*
 * Holds one request's state for the handlers that fill it. Settings, input parameters and named
 * objects are fixed at construction. A current row plus a list of finished rows is written through
 * three styles: setParam with nextRow, Row with commitRow, and setValue or setIndexedValue through
 * a StringTable. All three write into the same current row.
 */
package LorreVio;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The context every operation runs in: the settings, the input parameters and the named objects of
 * one request, and the credentials and retry count of the connection that made it.
 */
class RequestContext implements UserContext {
	private final PropertyBag settings;

	// the operation's input parameters, by name
	private final Hashtable<String, String> inputs = new Hashtable<String, String>();

	private final Map<String, Object> objects;
	private final CredentialStore credentials;
	private final int maxRetries;

	/** A context with the given settings, input parameters and objects (null for none). */
	RequestContext(PropertyBag settings, Map<String, String> inputs, Map<String, Object> objects, CredentialStore credentials, int maxRetries) {
		// Settings are never null after this, so getSettings needs no check.
		this.settings = settings == null ? new PropertyBag(null) : settings;
		// The inputs are copied in, so later changes to the caller's map do not show here.
		// Hashtable rejects null keys and values, so a map holding a null throws.
		if (inputs != null)
			this.inputs.putAll(inputs);
		// The objects map is used as given, not copied, so setAttribute writes into the caller's
		// map.
		this.objects = objects == null ? new HashMap<String, Object>() : objects;
		this.credentials = credentials;
		this.maxRetries = maxRetries;
	}

	public PropertyBag getSettings() {
		return this.settings;
	}

	public CredentialStore getCredentials() {
		return this.credentials;
	}

	/** How many times a failed call to the service is tried again. */
	public int getMaxRetries() {
		return this.maxRetries;
	}

	// ---- rows written with setParam and nextRow (SearchColumnsBuilder) ----

	// the row being written and the rows written so far; a name ending in '#' holds one value per
	// setParam, any other name its last value
	private LinkedHashMap<String, Vector<String>> paramRow = new LinkedHashMap<String, Vector<String>>();
	private final Vector<LinkedHashMap<String, Vector<String>>> paramRows = new Vector<LinkedHashMap<String, Vector<String>>>();

	/** The value the current row gives name, else the input parameter; null when neither has it. */
	public String getParam(String name) {
		Vector<String> values = this.paramRow.get(name);
		// A '#' name holds a list rather than one value, so it falls back to the inputs. After
		// setParam("ids#", "1"), getParam("ids#") reads the inputs.
		if (values != null && !name.endsWith("#"))
			return values.lastElement();
		return this.inputs.get(name);
	}

	/** Sets name in the current row; a name ending in '#' gets value added after its earlier ones. */
	public void setParam(String name, String value) {
		Vector<String> values = this.paramRow.get(name);
		// A plain name gets a fresh list every time: a set to 1 then 2 leaves [2], while a# leaves
		// [1, 2].
		if (values == null || !name.endsWith("#")) {
			values = new Vector<String>();
			this.paramRow.put(name, values);
		}
		values.add(value);
	}

	/** Ends the current row and starts an empty one; getParam then gives the inputs again. */
	public void nextRow() {
		// The row is stored by reference and replaced, not cleared, so rows already ended stay
		// intact.
		this.paramRows.add(this.paramRow);
		this.paramRow = new LinkedHashMap<String, Vector<String>>();
	}

	/** The rows ended with nextRow, in order. */
	public Vector<LinkedHashMap<String, Vector<String>>> getParamRows() {
		// Returns the live vector itself, not a copy.
		return this.paramRows;
	}

	// ---- objects, input parameters and rows written by value (SearchResultHandler) ----

	// names (and, when it must intern, values) of the rows written here go through this table
	private final StringTable stringTable = new StringTable();

	public StringTable getStringTable() {
		return this.stringTable;
	}

	/** The object under the name; attributes and objects are one set. */
	public Object getAttribute(String name) {
		return this.objects.get(name);
	}

	/** Sets the object under the name; attributes and objects are one set. */
	public void setAttribute(String name, Object value) {
		this.objects.put(name, value);
	}

	/** The input parameter under the name, or null. */
	public String getParameter(String name) {
		return this.inputs.get(name);
	}

	/** The input parameter under the name, or null. */
	public String getString(String name) {
		return this.inputs.get(name);
	}

	/** The object of the request under the name (such as "connection"), or null. */
	public Object getObject(String name) {
		return this.objects.get(name);
	}

	// ---- rows written whole with getRow and commitRow (SuiteQLQuery) ----

	private final Row row = new Row();

	/** The current row, to be written as column names and then their values. */
	public Row getRow() {
		return this.row;
	}

	/** Ends the current row as nextRow does. */
	public void commitRow() {
		// Row writes go through setParam, so commitRow behaves exactly like nextRow.
		nextRow();
	}

	/** The current row of a request context, written whole. */
	public final class Row {
		/**
		 * Empty at first, so setValues before setColumns writes nothing.
		 */
		private String[] columns = new String[0];

		/** A row marked not valid loses what has been written to it. */
		public void setValid(boolean valid) {
			// Clears only the current row in place; rows already ended are not touched.
			if (!valid)
				paramRow.clear();
		}

		public void setColumns(String[] columns) {
			this.columns = columns;
		}

		/** Sets each column named by setColumns to the value at its position. */
		public void setValues(String[] values) {
			// Stops at the shorter array: three columns and two values set only the first two
			// columns.
			for (int i = 0; i < this.columns.length && i < values.length; i++)
				setParam(this.columns[i], values[i]);
		}
	}

	/** Sets an input parameter of the operation. */
	public void setParameter(String name, String value) {
		this.inputs.put(name, value);
	}

	/** Sets name in the current row to the one value. */
	public void setValue(String name, String value) {
		// Replaces any earlier list, even for a '#' name. The name and value go through the string
		// table.
		Vector<String> values = new Vector<String>();
		values.add(this.stringTable.value(value));
		this.paramRow.put(this.stringTable.key(name), values);
	}

	/** Sets the value at index of name in the current row; indexes not set stay null. */
	public void setIndexedValue(String name, String value, int index) {
		name = this.stringTable.key(name);
		Vector<String> values = this.paramRow.get(name);
		if (values == null) {
			values = new Vector<String>();
			this.paramRow.put(name, values);
		}
		// setSize pads with nulls: index 3 on an empty list gives [null, null, null, v], and
		// getParam then returns v as the last element.
		if (values.size() <= index)
			values.setSize(index + 1);
		values.set(index, this.stringTable.value(value));
	}
}
