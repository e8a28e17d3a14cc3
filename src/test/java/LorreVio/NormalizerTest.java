/*
 * Tests each SQL normalization rule over one fixed schema, OPTIONS, in which every table's id
 * column is a key. Through rewrites, a rule must turn one statement into an expected one, leave
 * that result unchanged on a second run and record no warning; through warns, a statement it
 * cannot handle must come out as the parser prints it, with exactly one warning starting with the
 * rule's name. Rules report into the test's warnings list, given at construction.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class NormalizerTest {
  /**
   * Only the table, column name and key flag vary between columns.
   */
  private static ColumnInfo column(String table, String name, boolean key) {
    return new ColumnInfo(null, null, table, name, 12, "VARCHAR", 100, 0, 0, 1, false, false, key, null, null, name);
  }

  private static final SqlOptions OPTIONS = new SqlOptions(List.of(
      column("a", "id", true), column("a", "x", false),
      column("b", "id", true), column("b", "aid", false), column("b", "v", false),
      column("customer", "id", true), column("customer", "name", false),
      column("orders", "id", true), column("orders", "cid", false), column("orders", "total", false)));

  /**
   * An instance field, so each test starts with an empty list; rewrites does not clear it, so a
   * warning left earlier in the same test fails it.
   */
  private final List<Exception> warnings = new ArrayList<>();

  /** Runs the rule over sql and gives the statement back as SQL text. */
  private static String run(Normalizer rule, String sql) throws Exception {
    SqlStatement statement = SqlParser.parse(sql);
    rule.normalize(statement);
    return statement.toString();
  }

  /** Checks the rule rewrites before to after, and leaves after as it is, without warnings. */
  private void rewrites(Normalizer rule, String before, String after) throws Exception {
    assertEquals(after, run(rule, before));
    // A second run over the expected text checks that the rule has nothing left to change.
    assertEquals(after, run(rule, after));
    assertEquals(List.of(), warnings);
  }

  /** Checks the rule leaves sql as it is with one warning. */
  private void warns(Normalizer rule, String sql) throws Exception {
    warnings.clear();
    // Expected text comes from the parser's own printing, so changes such as JOIN to INNER JOIN do
    // not count as a rewrite.
    String expected = SqlParser.parse(sql).toString();
    assertEquals(expected, run(rule, sql));
    assertEquals(1, warnings.size(), warnings.toString());
    assertTrue(warnings.get(0).getMessage().startsWith(rule.getName() + ": "));
    warnings.clear();
  }

  private ImplicitJoinNormalizer implicit(NormalizationKind kind) {
    return new ImplicitJoinNormalizer(kind, OPTIONS, warnings);
  }

  @Test
  void implicitJoinIsWrittenInTheFormItsKindNames() throws Exception {
    // Table c is not in OPTIONS yet the rewrite goes ahead; ON conditions are joined to the
    // existing WHERE with AND, after its own terms.
    rewrites(implicit(NormalizationKind.ImplicitCommaJoin),
        "SELECT * FROM a CROSS JOIN b INNER JOIN c ON b.id = c.bid WHERE a.x = 1",
        "SELECT * FROM a, b, c WHERE a.x = 1 AND b.id = c.bid");
    rewrites(implicit(NormalizationKind.ImplicitCrossJoin),
        "SELECT * FROM a, b WHERE a.id = b.aid", "SELECT * FROM a CROSS JOIN b WHERE a.id = b.aid");
    // Only equalities between two tables become ON clauses, each on the join that brings in its
    // later table; a.x = 1 stays in WHERE.
    rewrites(implicit(NormalizationKind.ImplicitInnerJoin),
        "SELECT * FROM a, b, c WHERE a.id = b.aid AND a.x = 1 AND c.id = b.id",
        "SELECT * FROM a INNER JOIN b ON a.id = b.aid INNER JOIN c ON c.id = b.id WHERE a.x = 1");
    // b.id = a.id names the shared column id on both sides, so it becomes the natural join and
    // a.id is printed bare.
    rewrites(implicit(NormalizationKind.ImplicitNaturalJoin),
        "SELECT a.id, b.v FROM a, b WHERE b.id = a.id AND b.v > 2", "SELECT id, b.v FROM a NATURAL JOIN b WHERE b.v > 2");
  }

  @Test
  void implicitJoinThatCannotBeWrittenSoWarns() throws Exception {
    // Warnings: no equality links a and b, a LEFT JOIN has no comma form, aid and id differ in
    // name, and unknown has no columns in OPTIONS.
    warns(implicit(NormalizationKind.ImplicitInnerJoin), "SELECT * FROM a, b WHERE a.x = 1 AND b.v = 2");
    warns(implicit(NormalizationKind.ImplicitCommaJoin), "SELECT * FROM a INNER JOIN b ON a.id = b.aid LEFT JOIN c ON c.id = a.id");
    warns(implicit(NormalizationKind.ImplicitNaturalJoin), "SELECT * FROM a, b WHERE b.aid = a.id");
    warns(implicit(NormalizationKind.ImplicitNaturalJoin), "SELECT * FROM a, unknown u WHERE u.id = a.id");
  }

  @Test
  void rightJoinBecomesLeftJoinWithItsTablesSwapped() throws Exception {
    RightJoinNormalizer rule = new RightJoinNormalizer(OPTIONS, warnings);
    // The two tables change places, the ON condition stays as written, and the later INNER JOIN is
    // untouched.
    rewrites(rule, "SELECT a.x, b.v FROM a RIGHT JOIN b ON a.id = b.aid INNER JOIN c ON c.id = b.id",
        "SELECT a.x, b.v FROM b LEFT OUTER JOIN a ON a.id = b.aid INNER JOIN c ON c.id = b.id");
    // A right join whose left side is itself a join warns.
    warns(rule, "SELECT * FROM a INNER JOIN b ON a.id = b.aid RIGHT JOIN c ON c.id = b.id");
  }

  @Test
  void innerJoinKeepsOnlyItsEqualitiesInOn() throws Exception {
    EquiInnerJoinNormalizer rule = new EquiInnerJoinNormalizer(OPTIONS, warnings);
    // b.v = 'x' compares with a constant, not the other table, so it moves to the end of WHERE.
    rewrites(rule, "SELECT * FROM a INNER JOIN b ON a.id = b.aid AND b.v = 'x' WHERE a.x > 1",
        "SELECT * FROM a INNER JOIN b ON a.id = b.aid WHERE a.x > 1 AND b.v = 'x'");
    warns(rule, "SELECT * FROM a INNER JOIN b ON a.x < b.v");
  }

  @Test
  void tablesAndNestedQueriesGetTheNamesTheirColumnsAreQualifiedBy() throws Exception {
    rewrites(new DummyTableNormalizer(warnings), "SELECT 1, CURRENT_DATE AS d", "SELECT 1, CURRENT_DATE AS d FROM DUAL");
    // The unnamed subquery gets nested2 because nested1 is already a table name in the query.
    rewrites(new AppendNestedQueryTableNameNormalizer(OPTIONS, warnings),
        "SELECT n FROM (SELECT name AS n FROM customer), nested1",
        "SELECT n FROM (SELECT name AS n FROM customer) nested2, nested1");
    // A schema-qualified table takes its bare name as alias and its columns drop the schema;
    // customer c already has an alias.
    rewrites(new AnnotateTableNameNormalizer(OPTIONS, warnings),
        "SELECT sales.orders.total, c.name FROM sales.orders, customer c WHERE orders.id = 1",
        "SELECT orders.total, c.name FROM sales.orders orders, customer c WHERE orders.id = 1");
    // Two tables with the same bare name would share one alias, so this warns.
    warns(new AnnotateTableNameNormalizer(OPTIONS, warnings), "SELECT * FROM s1.orders, s2.orders");
  }

  @Test
  void columnsQualifiedByATablesNameTakeItsAlias() throws Exception {
    ResolveTableAliasNormalizer rule = new ResolveTableAliasNormalizer(OPTIONS, warnings);
    // Inside the subquery, orders means its own o and customer the outer c; the outer orders has
    // no alias and stays.
    rewrites(rule, "SELECT customer.name FROM customer c INNER JOIN orders ON customer.id = orders.cid"
        + " WHERE customer.id IN (SELECT orders.cid FROM orders o WHERE orders.total > customer.id) ORDER BY customer.name",
        "SELECT c.name FROM customer c INNER JOIN orders ON c.id = orders.cid"
        + " WHERE c.id IN (SELECT o.cid FROM orders o WHERE o.total > c.id) ORDER BY c.name");
    warns(rule, "SELECT customer.name FROM customer c1, customer c2");
  }

  @Test
  void unqualifiedColumnsAreQualifiedWithTheirTable() throws Exception {
    ResolveObjectNamesNormalizer rule = new ResolveObjectNamesNormalizer(OPTIONS, warnings);
    rewrites(rule, "SELECT name, total AS t FROM customer c INNER JOIN orders o ON c.id = cid ORDER BY t",
        "SELECT c.name, o.total AS t FROM customer c INNER JOIN orders o ON c.id = o.cid ORDER BY t");
    warns(rule, "SELECT id FROM customer c INNER JOIN orders o ON c.id = o.cid");
  }

  @Test
  void asteriskIsWrittenAsTheColumnsItStandsFor() throws Exception {
    ExpandAsteriskNormalizer rule = new ExpandAsteriskNormalizer(OPTIONS, warnings);
    rewrites(rule, "SELECT c.*, o.total FROM customer c INNER JOIN orders o ON c.id = o.cid",
        "SELECT c.id, c.name, o.total FROM customer c INNER JOIN orders o ON c.id = o.cid");
    // The inner star expands with the table name, the outer one with the columns of s and then of
    // a; AS before s is not printed.
    rewrites(rule, "SELECT * FROM (SELECT * FROM customer) AS s, a",
        "SELECT s.id, s.name, a.id, a.x FROM (SELECT customer.id, customer.name FROM customer) s, a");
    // Warnings: unknown has no columns, and count(*) gives s a column with no name.
    warns(rule, "SELECT * FROM unknown");
    warns(rule, "SELECT * FROM (SELECT count(*) FROM a) AS s");
  }

  @Test
  void fromSubqueriesAreMergedIntoTheQueryAroundThem() throws Exception {
    TableExprWithQueryNormalizer rule = new TableExprWithQueryNormalizer(NormalizationKind.TableExprWithQuery, OPTIONS, warnings);
    // Outer WHERE terms come before the subquery's, and t.total in ORDER BY becomes its expression
    // c.id * 2 while the select list keeps the alias total.
    rewrites(rule, "SELECT t.name, t.total FROM (SELECT c.name, c.id * 2 AS total FROM customer c WHERE c.id > 5) t"
        + " WHERE t.name = 'x' ORDER BY t.total",
        "SELECT c.name, c.id * 2 AS total FROM customer c WHERE c.name = 'x' AND c.id > 5 ORDER BY c.id * 2");
    // Under LEFT JOIN the subquery's filter goes into ON instead of WHERE, and b.aid, not selected
    // outside, is dropped.
    rewrites(rule, "SELECT a.x, t.n FROM a LEFT JOIN (SELECT b.v AS n, b.aid FROM b WHERE b.v > 1) t ON t.aid = a.id",
        "SELECT a.x, b.v AS n FROM a LEFT OUTER JOIN b ON b.aid = a.id AND b.v > 1");
    // Warnings: an aggregate subquery, and one whose column is used unqualified outside it.
    warns(rule, "SELECT t.n FROM (SELECT count(*) AS n FROM b) t");
    warns(rule, "SELECT v FROM (SELECT b.v FROM b) t");
  }

  @Test
  void joinsNestedInFromSubqueriesJoinTheOuterChain() throws Exception {
    NestedJoinNormalizer rule = new NestedJoinNormalizer(OPTIONS, warnings);
    // Each outer condition goes to the ON of the join whose table its column comes from: x.id to
    // customer c, x.v to b.
    rewrites(rule, "SELECT o.id, x.name FROM orders o"
        + " INNER JOIN (SELECT c.id, c.name, b.v FROM customer c INNER JOIN b ON b.aid = c.id) x ON x.id = o.cid AND x.v = o.total",
        "SELECT o.id, c.name FROM orders o"
        + " INNER JOIN customer c ON c.id = o.cid INNER JOIN b ON b.aid = c.id AND b.v = o.total");
    warns(rule, "SELECT x.id FROM a INNER JOIN (SELECT c.id FROM customer c LEFT JOIN b ON b.aid = c.id) x ON x.id = a.id");
  }

  @Test
  void fullJoinBecomesAUnionOfLeftJoins() throws Exception {
    FullOuterJoinNormalizer rule = new FullOuterJoinNormalizer(OPTIONS, warnings);
    // The second branch swaps the tables and keeps only rows where a.id, a's key column, is null,
    // so rows matched in the first branch are not repeated.
    rewrites(rule, "SELECT a.x, b.v FROM a FULL JOIN b ON a.id = b.aid WHERE b.v > 1",
        "SELECT a.x, b.v FROM a LEFT OUTER JOIN b ON a.id = b.aid WHERE b.v > 1"
        + " UNION ALL SELECT a.x, b.v FROM b LEFT OUTER JOIN a ON a.id = b.aid WHERE b.v > 1 AND a.id IS NULL");
    warns(rule, "SELECT count(*) FROM a FULL JOIN b ON a.id = b.aid");
    warns(rule, "SELECT * FROM a FULL JOIN b ON a.x > b.v");
  }

  @Test
  void filtersOfTheOptionalTableLeaveTheOuterJoinsOn() throws Exception {
    CriteriaInJoinNormalizer rule = new CriteriaInJoinNormalizer(OPTIONS, warnings);
    // The filter on the optional table b moves into a derived table that keeps the name b.
    rewrites(rule, "SELECT a.x, b.v FROM a LEFT JOIN b ON a.id = b.aid AND b.v = 'x'",
        "SELECT a.x, b.v FROM a LEFT OUTER JOIN (SELECT * FROM b WHERE b.v = 'x') b ON a.id = b.aid");
    warns(rule, "SELECT * FROM a LEFT JOIN b ON a.id = b.aid AND a.x = 1");
  }

  @Test
  void inAndExistsOverSubqueriesBecomeSemiAndAntiJoins() throws Exception {
    SemiAntiJoinInNormalizer in = new SemiAntiJoinInNormalizer(OPTIONS, warnings);
    // IN becomes an inner join with a DISTINCT subquery named semi1; its WHERE stays inside and
    // the other term stays outside.
    rewrites(in, "SELECT c.name FROM customer c WHERE c.id IN (SELECT o.cid FROM orders o WHERE o.total > 10) AND c.name <> ''",
        "SELECT c.name FROM customer c INNER JOIN (SELECT DISTINCT o.cid FROM orders o WHERE o.total > 10) semi1"
        + " ON c.id = semi1.cid WHERE c.name <> ''");
    // With a comma list the subquery is added as one more item, its expression named value, and
    // the equality stays in WHERE.
    rewrites(in, "SELECT c.name FROM customer c, a WHERE a.id IN (SELECT b.aid + 1 FROM b)",
        "SELECT c.name FROM customer c, a, (SELECT DISTINCT b.aid + 1 AS value FROM b) semi1 WHERE a.id = semi1.value");
    SemiAntiJoinExistsNormalizer exists = new SemiAntiJoinExistsNormalizer(OPTIONS, warnings);
    // The correlated equality becomes ON, the other filter stays in the subquery, and WHERE keeps
    // only rows with no match.
    rewrites(exists, "SELECT c.name FROM customer c WHERE NOT EXISTS (SELECT 1 FROM orders o WHERE o.cid = c.id AND o.total > 10)",
        "SELECT c.name FROM customer c LEFT OUTER JOIN (SELECT DISTINCT o.cid FROM orders o WHERE o.total > 10) anti1"
        + " ON anti1.cid = c.id WHERE anti1.cid IS NULL");
    // Warnings: IN under OR, NOT IN, a correlated comparison inside IN, a correlated non-equality
    // in EXISTS, and EXISTS with no correlation.
    warns(in, "SELECT c.name FROM customer c WHERE c.id = 1 OR c.id IN (SELECT o.cid FROM orders o)");
    warns(in, "SELECT c.name FROM customer c, a WHERE c.id NOT IN (SELECT o.cid FROM orders o)");
    warns(in, "SELECT c.name FROM customer c WHERE c.id IN (SELECT o.cid FROM orders o WHERE o.total = c.id)");
    warns(exists, "SELECT c.name FROM customer c WHERE EXISTS (SELECT 1 FROM orders o WHERE o.total > c.id)");
    warns(exists, "SELECT c.name FROM customer c WHERE EXISTS (SELECT 1 FROM orders o)");
  }

  @Test
  void oneValueSubqueryInAComparisonIsCrossJoined() throws Exception {
    CriteriaWithSubQueryNormalizer rule = new CriteriaWithSubQueryNormalizer(OPTIONS, warnings);
    // The aggregate gives one row, so the subquery is cross joined as sub1 and compared through
    // its value column.
    rewrites(rule, "SELECT o.id FROM orders o WHERE o.total > (SELECT AVG(p.total) FROM orders p)",
        "SELECT o.id FROM orders o CROSS JOIN (SELECT AVG(p.total) AS value FROM orders p) sub1 WHERE o.total > sub1.value");
    // Warnings: a subquery without an aggregate, and one under OR.
    warns(rule, "SELECT o.id FROM orders o WHERE o.total = (SELECT p.total FROM orders p)");
    warns(rule, "SELECT o.id FROM orders o WHERE o.id = 1 OR o.total > (SELECT max(p.total) FROM orders p)");
  }
}
