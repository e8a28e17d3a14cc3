/*
 * Runs QueryNormalizer with nine rewrite kinds on and checks three things: the order the rules ran
 * in, the rewritten SQL, and the warnings it collected. The run order is read from the debug trace
 * the normalizer prints to standard output. A rule that cannot rewrite adds an exception to the
 * warnings list instead of throwing. Two statements go through the same normalizer one after the
 * other.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class QueryNormalizerTest {
  @Test
  void runsEachEnabledRuleOnceInOrderAndCollectsWhatTheyCannotRewrite() throws Exception {
    // Both implicit join kinds are on, but the expected trace shows that only one of them runs per
    // call.
    NormalizationFlags flags = new NormalizationFlags(EnumSet.of(NormalizationKind.ImplicitInnerJoin,
        NormalizationKind.ImplicitCrossJoin, NormalizationKind.ReplaceOrLogicalOperatorWithInClause,
        NormalizationKind.CriteriaWithNot, NormalizationKind.PredictTrue, NormalizationKind.Distinct,
        NormalizationKind.RemoveDistinctIfColumnUnique, NormalizationKind.FormulaAlias, NormalizationKind.StrExprOrderBy));
    // customer.id is the only column described to the normalizer through SqlOptions.
    SqlOptions options = new SqlOptions(Arrays.asList(
        new ColumnInfo(null, null, "customer", "id", 4, "INTEGER", 10, 10, 0, 0, false, false, true, null, null, null)));
    List<Exception> warnings = new ArrayList<Exception>();
    // The warnings list is shared with the normalizer, which appends to it during normalize.
    QueryNormalizer normalizer = new QueryNormalizer(flags, options, warnings);
    SqlStatement joined = SqlParser.parse("SELECT DISTINCT c.id, UPPER(c.name) FROM customer c, orders o"
        + " WHERE NOT (o.status <> 'a' AND o.status <> 'b') AND 1 = 1 ORDER BY 'nothing'");
    SqlStatement single = SqlParser.parse("SELECT DISTINCT id, name FROM customer WHERE NOT (kind = 1 OR kind = 2)");

    List<String> ran = new ArrayList<String>();
    PrintStream out = System.out;
    ByteArrayOutputStream trace = new ByteArrayOutputStream();
    // The debug flag makes each rule print an After marker with its name. Standard output goes
    // into a buffer so the markers can be parsed afterwards.
    Debug.enabled = true;
    System.setOut(new PrintStream(trace, true, "UTF-8"));
    try {
      normalizer.normalize(joined);
      normalizer.normalize(single);
    } finally {
      // The stream and the flag are restored in finally so a failing normalize does not leave
      // later tests writing into the buffer.
      System.setOut(out);
      Debug.enabled = false;
    }
    // Captures the rule name between the angle brackets of each marker, in the order printed.
    Matcher after = Pattern.compile("\\*\\*\\*\\*\\*After <(\\w+)> \\*\\*\\*\\*\\*").matcher(trace.toString("UTF-8"));
    while (after.find()) {
      ran.add(after.group(1));
    }

    // One implicit join kind (cross comes before inner), each rule once a call, in QueryNormalizer's order.
    List<String> order = Arrays.asList("ImplicitCrossJoin", "StrExprOrderBy", "FormulaAlias", "RemoveDistinctIfColumnUnique",
        "Distinct", "PredictTrue", "CriteriaWithNot", "ReplaceOrLogicalOperatorWithInClause");
    // Each normalize call runs the full sequence once, so two calls give the same list twice.
    List<String> twice = new ArrayList<String>(order);
    twice.addAll(order);
    assertEquals(twice, ran);
    // NOT is pushed down before its ORs become an IN; the join keeps DISTINCT to the GROUP BY.
    assertEquals("SELECT c.id, UPPER(c.name) AS \"UPPER(c.name)\" FROM customer c CROSS JOIN orders o"
        + " WHERE o.status IN ('a', 'b') GROUP BY c.id, UPPER(c.name) ORDER BY 'nothing'", joined.toString());
    // NOT over an OR turns into two <> joined by AND, so no OR is left for the IN rule; in the
    // joined query the negated AND turned into an OR and then into IN. PredictTrue removed the 1 =
    // 1 term.
    assertEquals("SELECT id, name FROM customer WHERE kind <> 1 AND kind <> 2", single.toString());
    // Only the ORDER BY on a string literal could not be rewritten; it is reported through the
    // list and left in the SQL.
    assertEquals(1, warnings.size(), warnings.toString());
    assertEquals("StrExprOrderBy: ORDER BY 'nothing' names no column of the select list.", warnings.get(0).getMessage());
  }
}
