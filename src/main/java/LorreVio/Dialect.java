/*
 * Abstract base for per-target SQL generation: subclasses return a new object of their own target
 * and build the upsert text from two table names, a column list and key positions into that list.
 */
package LorreVio;

import java.util.List;

/**
 * The SQL that one kind of replication target reads: each target gives a fresh instance of itself
 * and the statement that merges a staging table into a target table.
 */
abstract class Dialect {

	protected abstract Dialect createInstance();

	/**
	 * The statement that copies every row of stagingTable into targetTable:
	 * rows whose key is new are inserted, rows whose key exists update the non-key columns.
	 * keys holds the indexes into cols of the key columns.
	 */
	public abstract String buildUpsertSql(String targetTable, String stagingTable, List<String> cols, int[] keys) throws Exception;
}
