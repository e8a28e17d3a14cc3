/*
 * Checks how ExpressionRewriter, given a NameResolver built over the parsed statement and a fixed
 * column list, qualifies column references in place. Each test parses SQL, rewrites it and
 * compares the printed statement, and the printing also normalizes syntax, so JOIN comes back as
 * INNER JOIN.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

class ExpressionRewriterTest {
  private static ColumnInfo column(String table, String name) {
    // Only the table and column name vary, so the tests differ only in which table lists a name.
    return new ColumnInfo(null, null, table, name, 12, "VARCHAR", 100, 0, 0, 1, false, false, false, null, null, name);
  }

  private static final List<ColumnInfo> COLUMNS = List.of(
      column("customer", "name"), column("customer", "id"),
      column("orders", "id"), column("orders", "customer_id"), column("orders", "total"));

  /**
   * The resolver is built over the same parsed statement it then rewrites, together with COLUMNS.
   */
  private static String qualify(String sql) throws Exception {
    SqlStatement statement = SqlParser.parse(sql);
    statement.rewrite(new ExpressionRewriter().setResolver(new NameResolver(statement, COLUMNS)));
    return statement.toString();
  }

  @Test
  void unqualifiedColumnsGetTheirTableAndKeepTheirAlias() throws Exception {
    assertEquals("SELECT c.name, c.id AS i FROM customer c WHERE c.name = 'x'",
        qualify("SELECT name, id AS i FROM customer c WHERE name = 'x'"));
  }

  @Test
  void eachColumnResolvesInItsOwnSelectFirstThenOutward() throws Exception {
    // total is only in orders; id is in both tables of the join and stays as written; inside the
    // subquery, id belongs to orders and name reaches out to the outer customer.
    assertEquals("SELECT id, o.total FROM customer c INNER JOIN orders o ON c.id = o.customer_id",
        qualify("SELECT id, total FROM customer c JOIN orders o ON c.id = customer_id"));
    assertEquals("SELECT customer.name FROM customer WHERE EXISTS (SELECT orders.id FROM orders"
        + " WHERE orders.customer_id = customer.id AND customer.name <> orders.total)",
        qualify("SELECT name FROM customer WHERE EXISTS (SELECT id FROM orders"
            + " WHERE customer_id = customer.id AND name <> total)"));
  }

  @Test
  void columnsOfAFromSubqueryAreItsSelectListNamesAndUnknownNamesAndAliasesStay() throws Exception {
    // n exists only as the subquery's select-list alias, so it takes the subquery alias s; k in
    // ORDER BY is an output alias and missing is in no table, so both stay.
    assertEquals("SELECT s.n AS k, missing FROM (SELECT customer.name AS n FROM customer) s ORDER BY k",
        qualify("SELECT n AS k, missing FROM (SELECT name AS n FROM customer) s ORDER BY k"));
    // ORDER BY total names the output alias total, not orders.total, so it stays, while id becomes
    // orders.id.
    assertEquals("SELECT orders.id, -orders.total AS total FROM orders ORDER BY total, orders.id",
        qualify("SELECT id, -total AS total FROM orders ORDER BY total, id"));
  }
}
