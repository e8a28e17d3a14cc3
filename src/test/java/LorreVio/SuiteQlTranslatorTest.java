/*
 * Checks SuiteQlTranslator end to end: each case parses SQL with SqlParser, translates it against
 * one table, transaction, with seven typed columns, and compares the printed statement with the
 * expected SuiteQL. The settings map goes to the translator as is, so a test can add
 * SuiteQLDateFormat, SuiteQLDatetimeFormat and SuiteQLDatetimeFormula entries between calls and
 * see what they change.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

class SuiteQlTranslatorTest {
  private static ColumnInfo column(String name, int sqlType) {
    return new ColumnInfo(null, null, "transaction", name, sqlType, null, 0, 0, 0, 1, false, false, name.equals("id"), null, null, name);
  }

  private static String translate(String sql, HashMap<String, String> settings) throws ServiceException {
    TableList tables = new TableList();
    // The type codes are java.sql.Types values (4 INTEGER, 12 VARCHAR, 8 DOUBLE, 16 BOOLEAN, 91
    // DATE, 93 TIMESTAMP), and the expected rewrites of literals and selected columns follow from
    // them.
    tables.add(List.of(column("id", 4), column("tranid", 12), column("memo", 12), column("total", 8), column("posting", 16), column("trandate", 91), column("createddate", 93)));
    SqlStatement statement = SqlParser.parse(sql);
    // translate changes the parsed statement in place, so the result is read from its toString
    // afterwards.
    new SuiteQlTranslator(new LabelMap(), tables, false, settings, null).translate(statement);
    return statement.toString();
  }

  @Test
  void rewritesFunctionsLiteralsAndDatesIntoSuiteQl() throws Exception {
    // Worked example: isnull becomes nvl, 1 against the BOOLEAN posting becomes 'T', '300' against
    // the DOUBLE total becomes 300, the date literal becomes TO_DATE with an ISO pattern, and the
    // selected DATE column is wrapped in TO_CHAR under its own name.
    assertEquals("SELECT t.tranid, nvl(t.memo, 'none') AS memo, TO_CHAR(t.trandate, 'YYYY-MM-DD') AS trandate FROM transaction t"
        + " WHERE t.posting = 'T' AND t.total >= 300 AND t.trandate > TO_DATE('2024-02-01', 'YYYY-MM-DD')",
        translate("SELECT t.tranid, isnull(t.memo, 'none') AS memo, t.trandate FROM transaction t"
            + " WHERE t.posting = 1 AND t.total >= '300' AND t.trandate > '2024-02-01'", new HashMap<>()));
    // a star directly in the select list, beside COUNT(*)
    assertEquals("SELECT * FROM transaction", translate("SELECT * FROM transaction", new HashMap<>()));
    assertEquals("SELECT t.* FROM transaction t WHERE t.id = 101", translate("SELECT t.* FROM transaction t WHERE t.id = 101", new HashMap<>()));
  }

  @Test
  void dateTimeSettingsReplaceFormatAndFunction() throws Exception {
    HashMap<String, String> settings = new HashMap<>();
    // With no settings, the TIMESTAMP column takes a pattern ending in TZH:TZM with
    // TO_TIMESTAMP_TZ, the literal's +02:00 gains a space before it, and the bare column is
    // qualified with the table name.
    assertEquals("SELECT TO_CHAR(transaction.createddate, 'YYYY-MM-DD HH24:MI:SS TZH:TZM') AS created FROM transaction"
        + " WHERE transaction.createddate < TO_TIMESTAMP_TZ('2024-02-01 10:00:00 +02:00', 'YYYY-MM-DD HH24:MI:SS TZH:TZM')",
        translate("SELECT createddate AS created FROM transaction WHERE createddate < '2024-02-01 10:00:00+02:00'", settings));
    settings.put("SuiteQLDatetimeFormat", "YYYY-MM-DD HH24:MI:SS");
    settings.put("SuiteQLDatetimeFormula", "TO_TIMESTAMP");
    // Once the datetime pattern has no zone fields, the literal's offset is dropped; with no AS,
    // the alias is the column name.
    assertEquals("SELECT TO_CHAR(transaction.createddate, 'YYYY-MM-DD HH24:MI:SS') AS createddate FROM transaction"
        + " WHERE transaction.createddate < TO_TIMESTAMP('2024-02-01 10:00:00', 'YYYY-MM-DD HH24:MI:SS')",
        translate("SELECT createddate FROM transaction WHERE createddate < '2024-02-01 10:00:00+02:00'", settings));
    // a custom format shapes the select list; a filter's literal is parsed in the pattern it is written in
    settings.put("SuiteQLDateFormat", "DD-MM-YYYY");
    settings.put("SuiteQLDatetimeFormat", "DD.MM.YYYY HH24:MI");
    // SuiteQLDatetimeFormula is still TO_TIMESTAMP from the earlier put, while the filter keeps
    // the ISO patterns although both format settings now differ.
    assertEquals("SELECT TO_CHAR(transaction.trandate, 'DD-MM-YYYY') AS trandate FROM transaction"
        + " WHERE transaction.trandate > TO_DATE('2024-02-01', 'YYYY-MM-DD')"
        + " AND transaction.createddate < TO_TIMESTAMP('2024-02-01 10:00:00', 'YYYY-MM-DD HH24:MI:SS')",
        translate("SELECT trandate FROM transaction WHERE trandate > '2024-02-01' AND createddate < '2024-02-01 10:00:00+02:00'", settings));
  }
}
