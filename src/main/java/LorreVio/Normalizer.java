package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * One normalization rule. QueryNormalizer creates it with the shared options and warnings list
 * and runs normalize over the statement, which it rewrites in place. A rule leaves a statement
 * that does not need it as it is; what it cannot rewrite it reports as a warning in the shared
 * list and leaves as it is.
 */
abstract class Normalizer
{
  protected final NormalizationKind kind;
  protected final SqlOptions options;
  protected final List<Exception> warnings;

  protected Normalizer(NormalizationKind kind, SqlOptions options, List<Exception> warnings)
  {
    this.kind = kind;
    this.options = (options != null) ? options : new SqlOptions();
    this.warnings = warnings;
  }

  /**
   * Runs the rule over every query of the statement, the outer query first and then the
   * subqueries, as they stand after the outer one was rewritten.
   */
  public void normalize(SqlStatement statement)
  {
    SelectQuery top = statement.getSelect();
    if (top == null) {
      return;
    }
    List<SelectQuery> done = new ArrayList<SelectQuery>();
    List<SelectQuery> pending = new ArrayList<SelectQuery>();
    pending.add(top);
    while (!pending.isEmpty())
    {
      SelectQuery query = pending.remove(0);
      if (containsSame(done, query)) {
        continue;
      }
      done.add(query);
      normalizeQuery(query);
      pending.addAll(0, subqueriesOf(query));
    }
  }

  /**
   * Rewrites one query block; rules that work per query override this.
   */
  protected void normalizeQuery(SelectQuery query)
  {
  }

  public String getName()
  {
    return kind.name();
  }

  /**
   * Adds what the rule could not rewrite to the shared warnings list.
   */
  protected void warn(String message)
  {
    if (warnings != null) {
      warnings.add(new ServiceException("NormalizationWarning", getName() + ": " + message));
    }
  }

  /**
   * The queries nested in a query (in FROM, in conditions, in the select list), not those nested
   * deeper still.
   */
  static List<SelectQuery> subqueriesOf(SelectQuery query)
  {
    List<SelectQuery> found = new ArrayList<SelectQuery>();
    for (SqlNode child : query.children()) {
      collectQueries(child, found);
    }
    return found;
  }

  private static void collectQueries(SqlNode node, List<SelectQuery> found)
  {
    if (node == null) {
      return;
    }
    if (node instanceof SelectQuery)
    {
      found.add((SelectQuery)node);
      return;
    }
    for (SqlNode child : node.children()) {
      collectQueries(child, found);
    }
  }

  private static boolean containsSame(List<SelectQuery> list, SelectQuery query)
  {
    for (SelectQuery item : list) {
      if (item == query) {
        return true;
      }
    }
    return false;
  }

  /**
   * The AND-ed parts of a condition: a AND (b AND c) gives a, b, c. Null gives none.
   */
  static List<SqlNode> conjuncts(SqlNode condition)
  {
    List<SqlNode> parts = new ArrayList<SqlNode>();
    addConjuncts(condition, parts);
    return parts;
  }

  private static void addConjuncts(SqlNode condition, List<SqlNode> parts)
  {
    if (condition == null) {
      return;
    }
    if ((condition instanceof LogicalCondition) && (((LogicalCondition)condition).getOperator() == LogicalCondition.Operator.AND))
    {
      addConjuncts(((LogicalCondition)condition).getLeft(), parts);
      addConjuncts(((LogicalCondition)condition).getRight(), parts);
      return;
    }
    parts.add(condition);
  }

  /**
   * The parts joined by AND, left to right; no parts give null.
   */
  static SqlNode and(List<SqlNode> parts)
  {
    SqlNode result = null;
    for (SqlNode part : parts) {
      result = (result == null) ? part : new LogicalCondition(result, LogicalCondition.Operator.AND, part);
    }
    return result;
  }
}
