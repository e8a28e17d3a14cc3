/*
 * Dialect whose upsert copies every staging row into the target and, on a duplicate key, sets each
 * non-key column to its incoming value. keys holds positions in cols: for cols [id, name] and keys
 * [0], the update list is name=VALUES(name), with each name quoted.
 */
package LorreVio;

import java.util.List;

class SingleStoreDialect extends JdbcDialect {

	@Override
	public String getDriverClassName() {
		return "cdata.jdbc.singlestore.SingleStoreDriver";
	}

	@Override
	protected Dialect createInstance() {
		return new SingleStoreDialect();
	}

	@Override
	public String buildUpsertSql(String targetTable, String stagingTable, List<String> cols, int[] keys) throws Exception {
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < cols.size(); i++) {
			String col = cols.get(i);
			boolean isKey = false;
			for (int j = 0; j < keys.length; j++) {
				if (i == keys[j]) {
					isKey = true;
					break;
				}
			}
			if (!isKey) { 
				if (sb.length() > 0) sb.append(",");
				sb.append(quote(col)).append("=").append("VALUES(").append(quote(col)).append(")");
			}
		}
		
		return "INSERT INTO " + targetTable + " " + "SELECT * FROM " + stagingTable + " AS B " + "ON DUPLICATE KEY UPDATE " + sb.toString();
	}
}
