/*
 * Runs SuiteQLQuery through execute, on connections from the inherited connect method, checking
 * query results, paging and failure messages. run repeats execute with a fresh RequestContext and
 * PageProvider for each page but one shared StateStore. It passes each page's next-page token back
 * as the rows@next input until no token comes. Rows are flattened to column=value text, and the
 * tokens are collected so tests can count pages and check the rewritten query each token holds.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class SuiteQLQueryTest extends NetSuiteStandIn {

  /** Runs the query page by page as its caller does; each row as "column=value" pairs. */
  private static List<String> run(ConnectionContext connection, String sql, List<String> tokens) throws ServiceException {
    List<String> rows = new ArrayList<>();
    StateStore state = new StateStore();
    String token = null;
    // The StateStore lives across passes while each page gets a new PageProvider, so the token
    // read from it belongs to this pass only.
    do {
      PageProvider pages = new PageProvider();
      Map<String, String> inputs = new HashMap<>();
      inputs.put("query", sql);
      if (token != null) {
        inputs.put("rows@next", token);
      }
      Map<String, Object> objects = new HashMap<>();
      objects.put("connection", connection);
      objects.put("statestore", state);
      objects.put("pageprovider", pages);
      RequestContext request = new RequestContext(null, inputs, objects, null, 0);
      new SuiteQLQuery().execute(request);
      for (LinkedHashMap<String, Vector<String>> row : request.getParamRows()) {
        StringBuilder text = new StringBuilder();
        // Only the last value of each column is kept, and columns keep their order in the row map.
        row.forEach((name, values) -> text.append(text.length() == 0 ? "" : " ").append(name).append('=').append(values.lastElement()));
        rows.add(text.toString());
      }
      token = pages.getNextPage();
      if (token != null) {
        tokens.add(token);
      }
    } while (token != null);
    return rows;
  }

  @Test
  void selectWithJoinFiltersAndFunctionsRunsOnTheService() throws Exception {
    ConnectionContext connection = connect("OAuthAccessToken", "token-1");
    List<String> tokens = new ArrayList<>();
    // Aliases name the output columns, isnull and CASE are evaluated per row, and the join and
    // filters leave three rows.
    List<String> rows = run(connection, "SELECT t.tranid AS num, t.trandate, c.companyname AS customer, isnull(t.memo, 'none') AS memo,"
        + " CASE WHEN t.posting THEN 'posted' ELSE 'draft' END AS state FROM transaction t INNER JOIN customer c ON t.entity = c.id"
        + " WHERE c.companyname = 'Initech' AND t.total > 300 AND c.isinactive = true AND t.trandate < '2024-04-01' ORDER BY t.id", tokens);
    assertEquals(List.of(
        "num=INV1008 trandate=2024-02-07 customer=Initech memo=none state=draft",
        "num=INV1013 trandate=2024-03-03 customer=Initech memo=none state=posted",
        "num=INV1018 trandate=2024-03-28 customer=Initech memo=none state=posted"), rows);
    // The result fits in one page, so no next-page token is issued.
    assertEquals(List.of(), tokens);

    assertEquals(List.of("n=13"), run(connection, "SELECT COUNT(*) AS n FROM transaction WHERE trandate >= '2024-03-01'", tokens));
    // a date-time column, in the select list and compared with a date-time literal
    assertEquals(List.of("companyname=Umbrella datecreated=2024-01-05 11:20:00 +00:00", "companyname=Hooli datecreated=2024-02-18 16:05:00 +00:00"),
        run(connection, "SELECT companyname, datecreated FROM customer WHERE datecreated >= '2024-01-01 00:00:00+00:00'", tokens));
  }

  @Test
  void limitOffsetAndPageSizePageThroughEachRowOnce() throws Exception {
    ConnectionContext connection = connect("Pagesize", "10", "OAuthAccessToken", "token-1");
    List<String> tokens = new ArrayList<>();
    // A page size of 10 over 25 rows, ids 101 to 125, takes three pages and so two tokens.
    List<String> rows = run(connection, "SELECT id FROM transaction", tokens);
    assertEquals(25, rows.size());
    for (int i = 0; i < 25; i++) {
      assertEquals("id=" + (101 + i), rows.get(i));
    }
    assertEquals(2, tokens.size());
    // The token holds the query rewritten with qualified columns and an ORDER BY on id, followed
    // by the page size and a flag, each after _cdata_separator_.
    assertEquals("SELECT transaction.id FROM transaction ORDER BY transaction.id_cdata_separator_10_cdata_separator_true", tokens.get(0));

    // OFFSET 5 shrinks the pages to 5 rows; LIMIT 12 stops in the third page
    tokens.clear();
    rows = run(connection, "SELECT t.id FROM transaction t LIMIT 12 OFFSET 5", tokens);
    List<String> expected = new ArrayList<>();
    for (int id = 106; id <= 117; id++) {
      expected.add("id=" + id);
    }
    assertEquals(expected, rows);
    // Rows 6 to 17, ids 106 to 117, come back in three pages of at most 5, hence two tokens.
    assertEquals(2, tokens.size());

    // an offset past the last row gives no rows
    assertEquals(List.of(), run(connection, "SELECT t.id FROM transaction t OFFSET 40", tokens));
  }

  @Test
  void withLabelBypassLabelsNameCustomRecordTypesAndTheirCustomFields() throws Exception {
    ConnectionContext connection = connect("Pagesize", "2", "OAuthAccessToken", "token-1",
        "UseInternalNamesForCustomizations", "false", "LabelBypass", "true");
    List<String> tokens = new ArrayList<>();
    // Territory resolves to customrecord_region and the label Region Code to
    // CUSTRECORD_REGION_CODE, aliased back to the label as the first token shows; five rows in
    // pages of 2 give two tokens.
    assertEquals(List.of("name=North Region Code=N", "name=South Region Code=S", "name=East Region Code=E",
        "name=West Region Code=W", "name=Central Region Code=C"),
        run(connection, "SELECT t.name, t.\"Region Code\" FROM Territory t", tokens));
    assertEquals(2, tokens.size());
    assertEquals("SELECT t.name, t.CUSTRECORD_REGION_CODE AS \"Region Code\" FROM customrecord_region t ORDER BY t.id"
        + "_cdata_separator_2_cdata_separator_true", tokens.get(0));
    // a labelled date field in the select list, a labelled field compared with a literal
    assertEquals(List.of("name=South Opened=2022-07-15"),
        run(connection, "SELECT t.name, t.Opened FROM Territory t WHERE t.\"Region Code\" = 'S'", tokens));
    // a labelled field of a joined table, under that table's alias
    assertEquals(List.of("companyname=Globex Region Code=S Opened=2022-07-15"), run(connection, "SELECT c.companyname, r.\"Region Code\", r.Opened"
        + " FROM customer c INNER JOIN Territory r ON r.id = c.id WHERE r.\"Region Code\" = 'S'", tokens));

    ServiceException unknown = assertThrows(ServiceException.class, () -> run(connection, "SELECT t.name FROM Nowhere t", tokens));
    // The unknown name is reported in lower case.
    assertEquals("Record type 'nowhere' does not exist.", unknown.getMessage());
  }

  @Test
  void failuresComeWithTheirMessages() throws Exception {
    ConnectionContext connection = connect("OAuthAccessToken", "token-1");
    ServiceException unknown = assertThrows(ServiceException.class, () -> run(connection, "SELECT t.nosuch FROM transaction t", new ArrayList<>()));
    // Each failure surfaces as a ServiceException whose message names the column, formula or table
    // that was not accepted.
    assertEquals("Invalid column name 'nosuch' for table 'transaction'.", unknown.getMessage());
    ServiceException formula = assertThrows(ServiceException.class, () -> run(connection, "SELECT DATEADD(t.trandate, 1) FROM transaction t", new ArrayList<>()));
    assertEquals("Unsupported formula [DATEADD].", formula.getMessage());
    ServiceException table = assertThrows(ServiceException.class, () -> run(connection, "SELECT id FROM nosuchtable", new ArrayList<>()));
    assertEquals("Record type 'nosuchtable' does not exist.", table.getMessage());

    // A connection made without arguments is refused with the OAuth code.
    ServiceException refused = assertThrows(ServiceException.class, () -> run(connect(), "SELECT id FROM transaction", new ArrayList<>()));
    assertEquals("OAuth", refused.getCode());
    assertEquals("SuiteQL requires OAuth authentication.", refused.getMessage());
  }
}
