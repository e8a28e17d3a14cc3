/*
 * For each AND or OR node among the query's conditions, flattens the chain into its parts and
 * keeps each part that neither repeats an earlier kept part nor is decided by another part. It
 * then rebuilds a chain from the kept parts. Parts are compared by their rendered text, so two
 * conditions match only when they render the same.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops the parts of an AND or OR chain that repeat another part or that another part already
 * decides:
 *   before: SELECT id FROM t WHERE a = 1 AND (a = 1 OR b = 2) AND a = 1
 *   after:  SELECT id FROM t WHERE a = 1
 * A repeated part that holds a ? parameter is kept, since dropping it would shift the positions
 * of the parameters after it; it is reported.
 */
final class MinimizeCriteriaNormalizer extends Normalizer
{
  public MinimizeCriteriaNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.MinimizeCriteria, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    transformConditions(query, node -> {
      if (!(node instanceof LogicalCondition)) {
        return node;
      }
      LogicalCondition.Operator operator = ((LogicalCondition)node).getOperator();
      List<SqlNode> parts = new ArrayList<SqlNode>();
      flatten(node, operator, parts);
      List<SqlNode> kept = new ArrayList<SqlNode>();
      for (SqlNode part : parts) {
        if (!redundant(part, operator, parts, kept)) {
          kept.add(part);
        }
      }
      // When nothing was dropped, the original node is returned, so an untouched chain keeps its
      // exact shape.
      if (kept.size() == parts.size()) {
        return node;
      }
      // The kept parts are chained left to right: [a, c, d] with AND gives (a AND c) AND d.
      SqlNode result = kept.get(0);
      for (int i = 1; i < kept.size(); i++) {
        result = new LogicalCondition(result, operator, kept.get(i));
      }
      return result;
    });
  }

  /**
   * A part repeats one kept before it, or is the other operator's chain holding a part of this
   * chain (a AND (a OR b) is a; a OR (a AND b) is a).
   */
  private boolean redundant(SqlNode part, LogicalCondition.Operator operator, List<SqlNode> parts, List<SqlNode> kept)
  {
    String text = text(part);
    boolean repeated = false;
    for (SqlNode other : kept) {
      // This is text equality, so a = 1 and 1 = a do not count as repeats.
      repeated |= text(other).equals(text);
    }
    boolean absorbed = false;
    if ((part instanceof LogicalCondition) && (((LogicalCondition)part).getOperator() != operator))
    {
      List<SqlNode> inner = new ArrayList<SqlNode>();
      flatten(part, ((LogicalCondition)part).getOperator(), inner);
      for (SqlNode innerPart : inner) {
        for (SqlNode other : parts) {
          // Example: in a AND (a OR b), the inner part a matches the outer part a, so (a OR b) is
          // dropped. other != part stops a part from matching against itself.
          absorbed |= (other != part) && (text(other).equals(text(innerPart)));
        }
      }
    }
    if ((!repeated) && (!absorbed)) {
      return false;
    }
    // The parameter check runs only for parts found redundant, so the warning names only parts
    // that would otherwise have been dropped.
    if (containsPositionalParameter(part))
    {
      warn(text + " holds a ? parameter and is kept.");
      return false;
    }
    return true;
  }
}
