/*
 * Gives each written name a key index in first-use order and hands back one kept String per
 * distinct text. key records the index and interns the name. value interns only when
 * setMustIntern(true) was called. A key-index map set through setSharedKeyIndex can be shared by
 * several tables, which is why key locks that map.
 */
package LorreVio;

import java.util.HashMap;

/**
 * The names of the values a request writes, each kept once with its key index: the order in which
 * the name was first written. A shared key index, handed over by the caller, keeps the same numbers
 * across requests. When it must intern, values are kept once each as well.
 */
class StringTable {
	/**
	 * Maps a name to its index; it can be replaced by a shared map, so its numbers may already
	 * start above 0.
	 */
	private HashMap<String, Integer> keyIndex = new HashMap<String, Integer>();
	private final HashMap<String, String> strings = new HashMap<String, String>();
	private boolean mustIntern = false;

	public void setMustIntern(boolean mustIntern) {
		this.mustIntern = mustIntern;
	}

	public void setSharedKeyIndex(HashMap<String, Integer> keyIndex) {
		this.keyIndex = keyIndex;
	}

	/** The kept copy of the name, given the next key index when it is new. */
	public String key(String name) {
		// The lock is on the map itself, not on this table, because the map can be shared by
		// tables on other threads.
		synchronized (this.keyIndex) {
			if (!this.keyIndex.containsKey(name))
				this.keyIndex.put(name, this.keyIndex.size());
		}
		return intern(name);
	}

	/** The kept copy of the value when the table must intern, else the value itself. */
	public String value(String value) {
		return this.mustIntern && value != null ? intern(value) : value;
	}

	private String intern(String text) {
		// putIfAbsent returns the text already stored, or null when this call stored it, so equal
		// texts always give back the first instance.
		String kept = this.strings.putIfAbsent(text, text);
		return kept == null ? text : kept;
	}
}
