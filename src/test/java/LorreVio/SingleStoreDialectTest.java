/*
 * Checks that the upsert SQL built by SingleStoreDialect inserts staging rows with new keys and
 * overwrites the other columns of rows whose keys already exist, by running it on a MariaDB server
 * over JDBC. Connection settings come from system properties, then environment variables, then
 * defaults. Each test fills a target and a staging table, runs the statement and compares the
 * target, read back as pipe-joined rows, with the expected content.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Runs the upsert statement on MariaDB, the stand-in for SingleStore that .ci/run starts.
 * Tables are temporary, so runs side by side do not meet.
 */
class SingleStoreDialectTest {

	/**
	 * A system property such as mariadb.port wins over the environment variable MARIADB_PORT,
	 * which wins over the fallback.
	 */
	private static String setting(String name, String fallback) {
		String value = System.getProperty("mariadb." + name);
		if (value == null) value = System.getenv("MARIADB_" + name.toUpperCase());
		return value != null ? value : fallback;
	}

	private static Connection connect() throws Exception {
		String url = "jdbc:mariadb://" + setting("host", "127.0.0.1") + ":" + setting("port", "3306") + "/" + setting("db", "lorrevio");
		return DriverManager.getConnection(url, setting("user", "lorrevio"), setting("password", "lorrevio"));
	}

	/**
	 * Each row becomes its column values in column order, joined by a vertical bar, such as
	 * 1|bolt|10.
	 */
	private static List<String> rows(Statement st, String sql) throws Exception {
		List<String> rows = new ArrayList<>();
		try (ResultSet rs = st.executeQuery(sql)) {
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				StringBuilder row = new StringBuilder(rs.getString(1));
				for (int i = 2; i <= n; i++) row.append("|").append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	@Test
	void newKeysAreInsertedAndExistingKeysUpdateTheOtherColumns() throws Exception {
		// The int array gives key positions within the column list, so index 0 makes id the key.
		String sql = new SingleStoreDialect().buildUpsertSql("target", "staging", List.of("id", "name", "qty"), new int[] { 0 });
		try (Connection conn = connect(); Statement st = conn.createStatement()) {
			st.execute("CREATE TEMPORARY TABLE target (id INT PRIMARY KEY, name VARCHAR(20), qty INT)");
			st.execute("CREATE TEMPORARY TABLE staging (id INT, name VARCHAR(20), qty INT)");
			st.execute("INSERT INTO target VALUES (1, 'bolt', 10), (2, 'nut', 20)");
			st.execute("INSERT INTO staging VALUES (2, 'wing nut', 25), (3, 'washer', 30)");
			st.executeUpdate(sql);
			// Key 2 is updated from staging, key 3 is inserted, and key 1, absent from staging,
			// stays as it was.
			assertEquals(List.of("1|bolt|10", "2|wing nut|25", "3|washer|30"), rows(st, "SELECT * FROM target ORDER BY id"));
		}
	}

	@Test
	void twoColumnKeyApartInTheColumnListWithAReservedWordColumn() throws Exception {
		// Key columns region and sku are the 1st and 3rd; desc is a reserved word that only quoting lets through.
		String sql = new SingleStoreDialect().buildUpsertSql("stock", "stock_staging", List.of("region", "desc", "sku", "qty"), new int[] { 0, 2 });
		try (Connection conn = connect(); Statement st = conn.createStatement()) {
			st.execute("CREATE TEMPORARY TABLE stock (region INT, `desc` VARCHAR(20), sku CHAR(1), qty INT, PRIMARY KEY (region, sku))");
			st.execute("CREATE TEMPORARY TABLE stock_staging (region INT, `desc` VARCHAR(20), sku CHAR(1), qty INT)");
			st.execute("INSERT INTO stock VALUES (1, 'north a', 'A', 5), (1, 'north b', 'B', 6), (2, 'south a', 'A', 7)");
			st.execute("INSERT INTO stock_staging VALUES (1, 'north a2', 'A', 50), (2, 'south b', 'B', 8)");
			st.executeUpdate(sql);
			// Only (1, A) matches on both key columns and is updated, and (2, B) is new; (1, B)
			// and (2, A) each share just one key column with a staging row and stay unchanged.
			assertEquals(List.of("1|north a2|A|50", "1|north b|B|6", "2|south a|A|7", "2|south b|B|8"),
					rows(st, "SELECT * FROM stock ORDER BY region, sku"));
		}
	}
}
