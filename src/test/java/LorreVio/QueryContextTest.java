/*
 * Builds query contexts over an in-memory orders table and checks how a context resolves
 * parameters and settles its script type. The orders helper is shared with PivotRowSourceTest. A
 * context comes from a QuerySession for a given script type, and its executor reads statement
 * parameters through that context. Parameters are looked up by name without regard to case or a
 * leading @ or ?. A type that needs a plain column select drops to 0 for any other kind of select.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class QueryContextTest {
  /** orders(id INTEGER, status VARCHAR, amount DECIMAL) with five rows. */
  static Map<String, RowTable> orders() {
    // Parallel arrays supply the name and type code for each column i.
    String[] names = {"id", "status", "amount"};
    int[] types = {4, 12, 3};
    ColumnInfo[] columns = new ColumnInfo[3];
    for (int i = 0; i < 3; i++) {
      columns[i] = new ColumnInfo(null, null, "orders", names[i], types[i], null, 0, 0, 0, 1, false, false, i == 0, null, null, names[i]);
    }
    RowTable table = new RowTable(columns);
    // Amounts are given as strings and turned into BigDecimal below; the null amount of row 5
    // stays null, so sums skip it.
    Object[][] rows = {{1, "open", "10"}, {2, "closed", "5"}, {3, "open", "2.5"}, {4, "void", "7"}, {5, "open", null}};
    for (Object[] row : rows) {
      table.addRow(new RowFields(new Object[] {row[0], row[1], row[2] == null ? null : new BigDecimal((String) row[2])}));
    }
    // The map key is the name SQL uses in FROM to find the table.
    return Collections.singletonMap("orders", table);
  }

  /**
   * Wraps the given parameters in a ParameterList and creates the context for the given script
   * type over a fresh orders table.
   */
  static QueryContext context(String sql, int scriptType, Parameter... parameters) throws Exception {
    ParameterList list = new ParameterList();
    Collections.addAll(list, parameters);
    return new QuerySession(sql, list, new Properties(), orders()).createContext(scriptType);
  }

  @Test
  void executorReadsTheStatementsParameterThroughItsContext() throws Exception {
    QueryContext context = context("SELECT id, @label AS label FROM orders", 0, new Parameter("label", 12, "x"));
    ResultState result = context.getExecutor().execute();
    assertEquals("label", result.getColumns()[1].getName());
    assertEquals(5, result.getRows().size());
    // Rows keep their insert order, so index 3 is the row with id 4, and every row carries the
    // parameter value x.
    assertEquals(4, result.getRows().get(3).get(0));
    assertEquals("x", result.getRows().get(3).get(1));
  }

  @Test
  void parametersAreFoundByNameWithOrWithoutTheirMarker() throws Exception {
    // The names are stored as @a, B and a bare ?, which covers a marker, a different case and a
    // name that is only a marker.
    QueryContext context = context("SELECT id FROM orders", 0, new Parameter("@a", 12, "1"), new Parameter("B", 12, "2"), new Parameter("?", 12, "3"));
    assertEquals("1", context.getParameter("a").getValue());
    // The ? marker is dropped before matching just like @, so ?a and a both find the parameter
    // stored as @a.
    assertEquals("1", context.getParameter("?a").getValue());
    assertEquals("2", context.getParameter("@b").getValue());
    assertEquals("3", context.getParameter("?").getValue());
    Exception missing = assertThrows(Exception.class, () -> context.getParameter("@c"));
    // The message gives the name without its @ marker.
    assertEquals("Parameter 'c' not found", missing.getMessage());
  }

  @Test
  void withoutParametersOnlyAParameterlessTypeGetsItsZeroParameter() throws Exception {
    // With an empty parameter list, CATALOG answers any name with a parameter whose value is 0.
    Parameter zero = context("SELECT id FROM orders", StatementTypes.CATALOG).getParameter("@x");
    assertEquals("0", zero.getValue());
    // SEARCH has no such fallback and fails as soon as a parameter is requested.
    Exception refused = assertThrows(Exception.class, () -> context("SELECT id FROM orders", StatementTypes.SEARCH).getParameter("@x"));
    assertEquals("Parameters not assigned", refused.getMessage());
  }

  @Test
  void aTypeNeedingAPlainSelectFallsBackToZeroForAnyOtherSelect() throws Exception {
    // A select of plain columns from one table keeps the SEARCH type.
    assertEquals(StatementTypes.SEARCH, context("SELECT id, status FROM orders", StatementTypes.SEARCH).getScriptType());
    String[] notPlain = {
      "SELECT id FROM orders WHERE id = 1",
      "SELECT DISTINCT status FROM orders",
      "SELECT o.id FROM orders o JOIN orders p ON o.id = p.id",
      "SELECT status FROM orders GROUP BY status",
      "SELECT id FROM orders ORDER BY id",
      "SELECT COUNT_BIG(*) FROM orders"};
    // A WHERE, DISTINCT, JOIN, GROUP BY, ORDER BY or function call each makes the context fall
    // back to type 0.
    for (String sql : notPlain) {
      assertEquals(0, context(sql, StatementTypes.SEARCH).getScriptType(), sql);
    }
    // CATALOG keeps its type even with a WHERE clause, so the plain-select rule applies only to
    // types that need it.
    assertEquals(StatementTypes.CATALOG, context("SELECT id FROM orders WHERE id = 1", StatementTypes.CATALOG).getScriptType());
  }
}
