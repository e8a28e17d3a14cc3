/*
 * Each test sets up any SqlOptions its rules need and passes a table of rows to check. check runs
 * one rule per row through QueryNormalizer on a freshly parsed statement, compares the rendered
 * SQL and the warnings, then runs the rule a second time.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The part-2 normalization rules, each over a statement that needs it, one that does not, and one
 * it cannot rewrite. A row is: rule, SQL before, SQL after (null: unchanged), the warning the rule
 * gives (null: none).
 */
class CriteriaAndAliasRulesTest {
  private static void check(SqlOptions options, Object[][] rows) throws Exception {
    for (Object[] row : rows) {
      List<Exception> warnings = new ArrayList<Exception>();
      // Only the row's rule is enabled, so any change comes from that rule alone; each row gets a
      // fresh warning list.
      QueryNormalizer rule = new QueryNormalizer(new NormalizationFlags(EnumSet.of((NormalizationKind) row[0])), options, warnings);
      SqlStatement statement = SqlParser.parse((String) row[1]);
      rule.normalize(statement);
      // With no expected SQL, the rendered statement must equal the input text exactly, which also
      // checks that parsing then rendering keeps the text.
      String expected = (row[2] == null) ? (String) row[1] : (String) row[2];
      assertEquals(expected, statement.toString(), row[0] + ": " + row[1]);
      if (row[3] == null) {
        assertTrue(warnings.isEmpty(), row[0] + ": " + warnings);
      } else {
        // A named warning must be the only one, and its message need only contain the given text.
        assertEquals(1, warnings.size(), row[0] + ": " + warnings);
        assertTrue(warnings.get(0).getMessage().contains((String) row[3]), warnings.get(0).getMessage());
      }
      // Run again over its own output, the rule finds nothing more to do.
      rule.normalize(statement);
      assertEquals(expected, statement.toString(), row[0] + " again");
    }
  }

  /**
   * Builds a VARCHAR column in which only the table, the name and the key flag vary; the key flag
   * decides the RemoveDistinctIfColumnUnique rows.
   */
  private static ColumnInfo column(String table, String name, boolean key) {
    return new ColumnInfo(null, null, table, name, 12, "VARCHAR", 50, 0, 0, 1, false, false, key, null, null, null);
  }

  /**
   * CriteriaWithNot pushes NOT inward: NOT (a = 1 AND b IS NULL) becomes a <> 1 OR b IS NOT NULL,
   * NOT NOT cancels, and NOT d IN becomes d NOT IN. NOT EXISTS is kept, while NOT over a bare
   * column is reported. Criteria turns a constant on the left around, so 10 < amount becomes
   * amount > 10, and reports a LIKE it cannot turn.
   */
  @Test
  void criteriaRules() throws Exception {
    // MinimizeCriteria drops repeated and absorbed terms: a = 1 AND (a = 1 OR b = 2) AND a = 1 is
    // just a = 1, and c = 3 OR c = 3 is c = 3; terms with ? are only reported. PredictTrue removes
    // terms it finds true: 1 = 1.0 in WHERE, and the whole HAVING, since 'a' = 'a' makes its OR
    // true. It reports the mixed-type '1' = 1. The IN rule gathers equalities on one column into
    // an IN at the first one's place and leaves other columns' terms alone.
    check(null, new Object[][] {
      {NormalizationKind.CriteriaWithNot, "SELECT id FROM t WHERE NOT (a = 1 AND b IS NULL) AND NOT NOT c LIKE 'x%' AND NOT d IN (1, 2)",
          "SELECT id FROM t WHERE (a <> 1 OR b IS NOT NULL) AND c LIKE 'x%' AND d NOT IN (1, 2)", null},
      {NormalizationKind.CriteriaWithNot, "SELECT id FROM t WHERE NOT EXISTS (SELECT 1 FROM u) AND NOT active", null, "NOT active"},
      {NormalizationKind.Criteria, "SELECT id FROM t WHERE 10 < amount AND 'open' = status OR 2 >= 1", "SELECT id FROM t WHERE amount > 10 AND status = 'open' OR 2 >= 1", null},
      {NormalizationKind.Criteria, "SELECT id FROM t WHERE 'x' LIKE name", null, "'x' LIKE name"},
      {NormalizationKind.MinimizeCriteria, "SELECT id FROM t WHERE a = 1 AND (a = 1 OR b = 2) AND a = 1 OR c = 3 OR c = 3", "SELECT id FROM t WHERE a = 1 OR c = 3", null},
      {NormalizationKind.MinimizeCriteria, "SELECT id FROM t WHERE a = ? AND (a = ? OR b = 2)", null, "a = ? OR b = 2"},
      {NormalizationKind.PredictTrue, "SELECT id FROM t WHERE 1 = 1.0 AND status = 'open' HAVING 'a' = 'a' OR x = 1", "SELECT id FROM t WHERE status = 'open'", null},
      {NormalizationKind.PredictTrue, "SELECT id FROM t WHERE 1 = 2 AND '1' = 1", null, "'1' = 1"},
      {NormalizationKind.ReplaceOrLogicalOperatorWithInClause, "SELECT id FROM t WHERE status = 'a' OR kind = 2 OR status = 'b' OR status IN ('c')",
          "SELECT id FROM t WHERE status IN ('a', 'b', 'c') OR kind = 2", null},
      {NormalizationKind.ReplaceOrLogicalOperatorWithInClause, "SELECT id FROM t WHERE status = 'a' OR kind = 2", null, null},
      {NormalizationKind.ReplaceOrLogicalOperatorWithInClause, "SELECT id FROM t WHERE status = ? OR kind = ? OR status = ?", null, "? parameter"},
    });
  }

  /**
   * OperationExpression folds constant arithmetic, 1 + 0.5 to 1.5, 1.0 / 4 to 0.25 and 2 * 3 - -1
   * to 7, yet leaves the integer 7 / 2 as written and reports a division by zero. ConcatFlatten
   * merges a CONCAT nested in CONCAT, and a || inside CONCAT, into one call, but keeps a top-level
   * a || b.
   */
  @Test
  void expressionRules() throws Exception {
    SqlOptions options = new SqlOptions();
    // NVL matches the lower-case "nvl" entry, so names match regardless of case; each substitution
    // rule below uses only its own scope.
    options.addFunctionSubstitution(SubstitutionScope.FUNCTIONS, "nvl", "COALESCE");
    options.addFunctionSubstitution(SubstitutionScope.CORE_FUNCTIONS, "SUBSTRING", "SUBSTR");
    // A blank target names no function, so CoreFunctionSubstitute reports LEN and leaves the call
    // alone.
    options.addFunctionSubstitution(SubstitutionScope.CORE_FUNCTIONS, "LEN", " ");
    // The WrapSubExpr rows add that a condition already in a WHEN slot, and one in WHERE, stay as
    // they are.
    check(options, new Object[][] {
      {NormalizationKind.OperationExpression, "SELECT price * (1 + 0.5) AS p, 7 / 2, 1.0 / 4 FROM t WHERE qty > 2 * 3 - -1",
          "SELECT price * 1.5 AS p, 7 / 2, 0.25 FROM t WHERE qty > 7", null},
      {NormalizationKind.OperationExpression, "SELECT price / 0 FROM t", null, "divides by zero"},
      {NormalizationKind.ConcatFlatten, "SELECT CONCAT(first, CONCAT(' ', last || '.')) AS n, a || b FROM t", "SELECT CONCAT(first, ' ', last, '.') AS n, a || b FROM t", null},
      {NormalizationKind.ConcatFlatten, "SELECT CONCAT(a, b) FROM t", null, null},
      {NormalizationKind.WrapSubExpr, "SELECT id, amount > 100 AS big FROM t ORDER BY amount > 100",
          "SELECT id, CASE WHEN amount > 100 THEN 1 WHEN NOT amount > 100 THEN 0 END AS big FROM t ORDER BY CASE WHEN amount > 100 THEN 1 WHEN NOT amount > 100 THEN 0 END", null},
      {NormalizationKind.WrapSubExpr, "SELECT CASE WHEN a > 1 THEN 'x' END FROM t WHERE b = 1", null, null},
      {NormalizationKind.WrapSubExpr, "SELECT a = ? FROM t", null, "? parameter"},
      {NormalizationKind.FunctionSubstitute, "SELECT NVL(city, '-'), SUBSTRING(a, 1, 2) FROM t", "SELECT COALESCE(city, '-'), SUBSTRING(a, 1, 2) FROM t", null},
      {NormalizationKind.CoreFunctionSubstitute, "SELECT NVL(city, '-'), SUBSTRING(a, 1, 2) FROM t", "SELECT NVL(city, '-'), SUBSTR(a, 1, 2) FROM t", null},
      {NormalizationKind.CoreFunctionSubstitute, "SELECT LEN(a) FROM t", null, "names no function"},
    });
  }

  /**
   * ConstantColumn removes a constant from GROUP BY and from every ORDER BY item that names it, by
   * position 1 or by alias k, and reports a GROUP BY of constants alone. EmptyGroupBy groups by
   * every non-aggregate, non-constant column, so the literal 1 is left out, and cannot group a
   * star. Distinct becomes a GROUP BY on the column expressions, not on their aliases.
   */
  @Test
  void groupingAndDistinctRules() throws Exception {
    // Only customer.id is a key: DISTINCT is dropped when that key is selected, and kept for name
    // alone and for vendor, of which nothing is known.
    SqlOptions options = new SqlOptions(Arrays.asList(column("customer", "id", true), column("customer", "name", false)));
    // Count_Distinct moves the grouping column and the counted one into a DISTINCT derived table
    // named distinct_rows and counts plainly outside it; it reports a SUM beside it and two
    // columns both called id. StrExprOrderBy turns a quoted ORDER BY string into the column or
    // alias it names, with 'Z' matching z.
    check(options, new Object[][] {
      {NormalizationKind.ConstantColumn, "SELECT 'x' AS k, name FROM t GROUP BY 'x', name ORDER BY 1, k, name", "SELECT 'x' AS k, name FROM t GROUP BY name ORDER BY name", null},
      {NormalizationKind.ConstantColumn, "SELECT name FROM t GROUP BY name ORDER BY 1", null, null},
      {NormalizationKind.ConstantColumn, "SELECT COUNT(*) FROM t GROUP BY 'x'", null, "only constants"},
      {NormalizationKind.EmptyGroupBy, "SELECT status, UPPER(owner), 1, COUNT(*) FROM t", "SELECT status, UPPER(owner), 1, COUNT(*) FROM t GROUP BY status, UPPER(owner)", null},
      {NormalizationKind.EmptyGroupBy, "SELECT COUNT(*), MAX(a) FROM t", null, null},
      {NormalizationKind.EmptyGroupBy, "SELECT *, COUNT(*) FROM t", null, "cannot be grouped"},
      {NormalizationKind.Distinct, "SELECT DISTINCT status, UPPER(owner) AS o FROM t", "SELECT status, UPPER(owner) AS o FROM t GROUP BY status, UPPER(owner)", null},
      {NormalizationKind.Distinct, "SELECT DISTINCT COUNT(*) FROM t", null, "COUNT(*)"},
      {NormalizationKind.Count_Distinct, "SELECT status, COUNT(DISTINCT owner) AS owners FROM t WHERE a = 1 GROUP BY status ORDER BY status",
          "SELECT status, COUNT(owner) AS owners FROM (SELECT DISTINCT status, owner FROM t WHERE a = 1) distinct_rows GROUP BY status ORDER BY status", null},
      {NormalizationKind.Count_Distinct, "SELECT COUNT(owner) FROM t", null, null},
      {NormalizationKind.Count_Distinct, "SELECT COUNT(DISTINCT owner), SUM(x) FROM t", null, "cannot be written"},
      {NormalizationKind.Count_Distinct, "SELECT a.id, COUNT(DISTINCT b.id) FROM a INNER JOIN b ON a.id = b.ref GROUP BY a.id", null, "share a name"},
      {NormalizationKind.RemoveDistinctIfColumnUnique, "SELECT DISTINCT c.id, name FROM customer c", "SELECT c.id, name FROM customer c", null},
      {NormalizationKind.RemoveDistinctIfColumnUnique, "SELECT DISTINCT name FROM customer", null, null},
      {NormalizationKind.RemoveDistinctIfColumnUnique, "SELECT DISTINCT id FROM vendor", null, null},
      {NormalizationKind.StrExprOrderBy, "SELECT name, c.city, UPPER(zip) AS z FROM t c ORDER BY 'city', 'Z' DESC", "SELECT name, c.city, UPPER(zip) AS z FROM t c ORDER BY c.city, z DESC", null},
      {NormalizationKind.StrExprOrderBy, "SELECT name FROM t ORDER BY 'nothing'", null, "names no column"},
    });
  }

  /**
   * FormulaAlias gives an unnamed formula its own text as alias. AnonymousAlias names an unnamed
   * column of a derived table EXPRn after its position, here EXPR2, and drops the AS before d; a
   * top-level COUNT(*) stays unnamed. FixUniqueAlias and UniqueAlias append the next free number:
   * n2 is taken, so the repeat becomes n3.
   */
  @Test
  void aliasRules() throws Exception {
    // tax is known as a column of t, so in the second ReplaceAliasInProjection row tax * 2 reads
    // that column and is not expanded.
    SqlOptions options = new SqlOptions(Arrays.asList(column("t", "tax", false)));
    // ReplaceAlias rules put the expression in place of the alias in one clause only, and
    // ReplaceByAlias rules do the reverse; both report an alias that could mean two things, such
    // as two aliases for one expression.
    check(options, new Object[][] {
      {NormalizationKind.FormulaAlias, "SELECT id, UPPER(name), price * 2 AS p FROM t", "SELECT id, UPPER(name) AS \"UPPER(name)\", price * 2 AS p FROM t", null},
      {NormalizationKind.AnonymousAlias, "SELECT d.* FROM (SELECT id, COUNT(*), MAX(total) AS EXPR3 FROM t GROUP BY id) AS d, u",
          "SELECT d.* FROM (SELECT id, COUNT(*) AS EXPR2, MAX(total) AS EXPR3 FROM t GROUP BY id) d, u", null},
      {NormalizationKind.AnonymousAlias, "SELECT COUNT(*) FROM t", null, null},
      {NormalizationKind.FixUniqueAlias, "SELECT a.name AS n, b.name AS n, c.name AS n2 FROM a, b, c", "SELECT a.name AS n, b.name AS n3, c.name AS n2 FROM a, b, c", null},
      {NormalizationKind.FixUniqueAlias, "SELECT a.name AS n, b.name AS n FROM a, b ORDER BY n", null, "names more than one column"},
      {NormalizationKind.UniqueAlias, "SELECT a.id, b.id, b.name AS id2 FROM a INNER JOIN b ON a.id = b.ref", "SELECT a.id, b.id AS id3, b.name AS id2 FROM a INNER JOIN b ON a.id = b.ref", null},
      {NormalizationKind.UniqueAlias, "SELECT *, id FROM a", null, "may repeat"},
      {NormalizationKind.ReplaceAliasInGroupBy, "SELECT UPPER(name) AS n, COUNT(*) AS c FROM t GROUP BY n ORDER BY n", "SELECT UPPER(name) AS n, COUNT(*) AS c FROM t GROUP BY UPPER(name) ORDER BY n", null},
      {NormalizationKind.ReplaceAliasInOrderBy, "SELECT UPPER(name) AS n, COUNT(*) AS c FROM t GROUP BY n ORDER BY n DESC", "SELECT UPPER(name) AS n, COUNT(*) AS c FROM t GROUP BY n ORDER BY UPPER(name) DESC", null},
      {NormalizationKind.ReplaceAliasInGroupBy, "SELECT COUNT(*) AS c FROM t GROUP BY c", null, "aggregate"},
      {NormalizationKind.ReplaceAliasInOrderBy, "SELECT a AS b, b FROM t ORDER BY b", null, "more than one result column"},
      {NormalizationKind.ReplaceByAliasInGroupBy, "SELECT UPPER(name) AS n, COUNT(*) FROM t GROUP BY UPPER(name) ORDER BY UPPER(name) DESC",
          "SELECT UPPER(name) AS n, COUNT(*) FROM t GROUP BY n ORDER BY UPPER(name) DESC", null},
      {NormalizationKind.ReplaceByAliasInOrderBy, "SELECT UPPER(name) AS n, COUNT(*) FROM t GROUP BY UPPER(name) ORDER BY UPPER(name) DESC",
          "SELECT UPPER(name) AS n, COUNT(*) FROM t GROUP BY UPPER(name) ORDER BY n DESC", null},
      {NormalizationKind.ReplaceByAliasInOrderBy, "SELECT UPPER(name) AS n, UPPER(name) AS m FROM t ORDER BY UPPER(name)", null, "aliases n and m"},
      {NormalizationKind.ReplaceAliasInProjection, "SELECT price * qty AS total, total * 0.2 AS vat, total FROM t",
          "SELECT price * qty AS total, price * qty * 0.2 AS vat, price * qty AS total FROM t", null},
      {NormalizationKind.ReplaceAliasInProjection, "SELECT price AS tax, tax * 2 FROM t", null, null},
      {NormalizationKind.ReplaceAliasInProjection, "SELECT price * ? AS total, total + 1 FROM t", null, "? parameter"},
    });
  }
}
