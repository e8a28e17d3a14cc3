/*
 * Checks that SqlParser turns statements into SqlStatement trees and renders them back in one
 * normalized form, with upper-case keywords, explicit defaults and quoted identifiers. roundTrip
 * parses the input, compares its toString with the expected text and then parses that text too, so
 * a rendering passes only if it reproduces itself. Other tests walk the tree through getSelect to
 * check expression, condition, join and pivot structure, and the last test checks the wording and
 * positions of syntax errors.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SqlParserTest {
  /** Parses sql, checks it renders as expected and that the rendering parses to itself. */
  private static SqlStatement roundTrip(String sql, String expected) throws Exception {
    SqlStatement statement = SqlParser.parse(sql);
    assertEquals(expected, statement.toString());
    assertEquals(expected, SqlParser.parse(expected).toString());
    return statement;
  }

  @Test
  void selectListItems() throws Exception {
    // An implicit column alias gains AS, a bracketed name becomes double-quoted and true becomes
    // TRUE; function names, literals, parameters and the doubled quote in 'it''s' keep their form.
    roundTrip("select distinct a, b as x, c y, t.*, s.t.z, *, count(*), COUNT(DISTINCT a), LEFT(name, 3),"
        + " \"odd name\", [select], 'it''s', -1.5, NULL, true, @p, ?, now()",
        "SELECT DISTINCT a, b AS x, c AS y, t.*, s.t.z, *, count(*), COUNT(DISTINCT a), LEFT(name, 3),"
        + " \"odd name\", \"select\", 'it''s', -1.5, NULL, TRUE, @p, ?, now()");
    // Each bracketed form renders with its brackets, and unbracketed chains such as a - b - c
    // render without any.
    roundTrip("SELECT a + b * c, (a + b) * c, a - (b - c), a - b - c, -(a + 1), a || 'x' FROM t",
        "SELECT a + b * c, (a + b) * c, a - (b - c), a - b - c, -(a + 1), a || 'x' FROM t");
  }

  @Test
  void caseArgumentsAreOperandThenWhenThenPairsThenElse() throws Exception {
    SqlStatement statement = roundTrip(
        "SELECT CASE WHEN flag THEN 'a' ELSE 'b' END AS k, CASE a WHEN 1 THEN 'one' WHEN 2 THEN 'two' END FROM t",
        "SELECT CASE WHEN flag THEN 'a' ELSE 'b' END AS k, CASE a WHEN 1 THEN 'one' WHEN 2 THEN 'two' END FROM t");
    // A CASE is a FunctionExpression whose arguments start with the operand (null for the searched
    // form), then WHEN/THEN pairs, then an optional ELSE: 1 + 2 + 1 = 4 here.
    ExpressionList searched = ((FunctionExpression) statement.getSelect().getColumns().get(0)).getArguments();
    assertEquals(4, searched.size());
    assertNull(searched.get(0));
    assertInstanceOf(ColumnExpression.class, searched.get(1));
    ExpressionList simple = ((FunctionExpression) statement.getSelect().getColumns().get(1)).getArguments();
    assertEquals("a", simple.get(0).getName());
    // The simple form has operand a and two pairs but no ELSE, so it has 1 + 2 * 2 = 5 arguments.
    assertEquals(5, simple.size());
  }

  @Test
  void parametersAreLiteralsThatKnowTheirName() throws Exception {
    // Both @id and ? become LiteralExpression parameters, each the right side of a comparison
    // under the AND.
    SqlStatement statement = SqlParser.parse("SELECT a FROM t WHERE a = @id AND b = ?");
    LogicalCondition where = (LogicalCondition) statement.getSelect().getWhereClause();
    LiteralExpression named = (LiteralExpression) ((ComparisonCondition) where.getLeft()).getRight();
    LiteralExpression positional = (LiteralExpression) ((ComparisonCondition) where.getRight()).getRight();
    assertTrue(named.isParameter());
    assertEquals("@id", named.getParameterName());
    assertEquals("?", positional.getParameterName());
  }

  @Test
  void fromTablesJoinsAndSubqueries() throws Exception {
    // Rendering drops AS from table aliases in FROM, adds OUTER to LEFT and FULL, and turns a bare
    // JOIN into INNER JOIN.
    SqlStatement statement = roundTrip("SELECT * FROM a, b x, s.c AS y INNER JOIN d ON y.id = d.id"
        + " LEFT JOIN e ON e.id = d.id RIGHT OUTER JOIN f ON f.id = e.id FULL JOIN g ON g.id = f.id"
        + " CROSS JOIN h NATURAL JOIN i JOIN (SELECT id FROM j) AS q ON q.id = i.id",
        "SELECT * FROM a, b x, s.c y INNER JOIN d ON y.id = d.id"
        + " LEFT OUTER JOIN e ON e.id = d.id RIGHT OUTER JOIN f ON f.id = e.id FULL OUTER JOIN g ON g.id = f.id"
        + " CROSS JOIN h NATURAL JOIN i INNER JOIN (SELECT id FROM j) q ON q.id = i.id");
    TableRef table = statement.getSelect().getTableReference();
    StringBuilder chain = new StringBuilder();
    // Each TableRef carries the type of its join to the next table; the loop follows that chain to
    // the first table without a join, which is the aliased subquery.
    for (; table.hasJoin(); table = table.getJoin().getTable()) {
      chain.append(table.getJoinType().name()).append(' ');
    }
    // Comma-separated tables count as COMMA joins, so ten tables give nine types.
    assertEquals("COMMA COMMA INNER LEFT RIGHT FULL CROSS NATURAL INNER ", chain.toString());
    assertTrue(table.isSubquery());
    assertEquals("q", table.getAlias());
  }

  @Test
  void whereConditions() throws Exception {
    SqlStatement statement = roundTrip("SELECT a FROM t WHERE (a = 1 OR b != 2) AND NOT c < 3 OR d IS NOT NULL AND e IS NULL",
        "SELECT a FROM t WHERE (a = 1 OR b <> 2) AND NOT c < 3 OR d IS NOT NULL AND e IS NULL");
    LogicalCondition where = (LogicalCondition) statement.getSelect().getWhereClause();
    // The root is OR, so the AND chains on either side bind tighter than OR.
    assertEquals(LogicalCondition.Operator.OR, where.getOperator());
    roundTrip("SELECT a FROM t WHERE NOT (a >= 1 AND b <= 2) AND x IN (1, 2) AND y NOT IN (SELECT id FROM u)"
        + " AND EXISTS (SELECT 1 FROM u WHERE u.id = t.id) AND NOT EXISTS (SELECT 1 FROM v)"
        + " AND name LIKE 'a%' AND name NOT LIKE 'b%'",
        "SELECT a FROM t WHERE NOT (a >= 1 AND b <= 2) AND x IN (1, 2) AND y NOT IN (SELECT id FROM u)"
        + " AND EXISTS (SELECT 1 FROM u WHERE u.id = t.id) AND NOT EXISTS (SELECT 1 FROM v)"
        + " AND name LIKE 'a%' AND name NOT LIKE 'b%'");
  }

  @Test
  void groupingOrderingAndPaging() throws Exception {
    // The line comment, the trailing semicolon and ASC vanish from the rendering, while DESC is
    // kept.
    SqlStatement statement = roundTrip("SELECT a, COUNT(*) n FROM t -- counts\n GROUP BY a HAVING COUNT(*) > 1"
        + " ORDER BY n DESC, a ASC LIMIT 10 OFFSET 20;",
        "SELECT a, COUNT(*) AS n FROM t GROUP BY a HAVING COUNT(*) > 1 ORDER BY n DESC, a LIMIT 10 OFFSET 20");
    assertEquals(10, statement.getSelect().getLimit());
    assertEquals(20, statement.getSelect().getOffset());
    // Without LIMIT the limit reads as -1.
    assertEquals(-1, SqlParser.parse("SELECT a FROM t").getSelect().getLimit());
  }

  @Test
  void pivotItemsAreTheAggregateThenTheValuesByName() throws Exception {
    // The pivot alias gains AS, and each IN value renders as written except that brackets are
    // dropped.
    SqlStatement statement = roundTrip("SELECT * FROM sales PIVOT (COUNT(amount) FOR region IN ([north], 'south', 3 AS three)) p",
        "SELECT * FROM sales PIVOT (COUNT(amount) FOR region IN (north, 'south', 3 AS three)) AS p");
    ExpressionList items = statement.getSelect().getPivotItems();
    // Item 0 is the aggregate, aliased with PIVOT_COUNT_AGGREGATION for COUNT; the values follow,
    // named after a bracketed name, a string's text or an explicit alias.
    assertEquals(SelectQuery.PIVOT_COUNT_AGGREGATION, items.get(0).getAlias());
    assertEquals("north south three", items.get(1).getAlias() + " " + items.get(2).getAlias() + " " + items.get(3).getAlias());
    assertEquals("region", statement.getSelect().getPivotColumn().getName());
    // With SUM instead of COUNT, the aggregate item has no alias.
    assertNull(SqlParser.parse("SELECT * FROM s PIVOT (SUM(x) FOR r IN (a, b))").getSelect().getPivotItems().get(0).getAlias());
  }

  @Test
  void syntaxErrorsNameTheirPosition() {
    // Positions count from 1 at the offending token: WHERE starts at index 14 of the text and is
    // reported as 15.
    assertEquals("Syntax error at position 15: expected table name but found 'WHERE'.",
        assertThrows(ServiceException.class, () -> SqlParser.parse("SELECT a FROM WHERE x = 1")).getMessage());
    // At end of statement the position is one past the last character, so 24 chars give 25.
    assertEquals("Syntax error at position 25: expected ')' but found end of statement.",
        assertThrows(ServiceException.class, () -> SqlParser.parse("SELECT a FROM t WHERE (a")).getMessage());
    // An unterminated string is reported at its opening quote.
    assertEquals("Syntax error at position 18: unterminated string.",
        assertThrows(ServiceException.class, () -> SqlParser.parse("SELECT a FROM t, 'x")).getMessage());
    assertEquals("Syntax error at position 19: expected end of statement but found 'v'.",
        assertThrows(ServiceException.class, () -> SqlParser.parse("SELECT a FROM t u v")).getMessage());
    ServiceException error = assertThrows(ServiceException.class, () -> SqlParser.parse("SELECT a FROM t JOIN u"));
    // Syntax errors carry the SqlException code along with the message.
    assertEquals("SqlException", error.getCode());
    assertEquals("Syntax error at position 23: expected ON but found end of statement.", error.getMessage());
  }
}
