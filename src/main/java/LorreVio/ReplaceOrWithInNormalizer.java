/*
 * Rewrites every OR chain in the query's conditions. It flattens the chain into its parts, groups
 * the parts that compare the same column with = or IN, emits one IN at the first member's place
 * for each group of two or more, and rebuilds the chain. A group whose merge would reorder ?
 * parameters is kept part by part.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins the parts of an OR chain that compare one column with constants into one IN:
 *   before: SELECT id FROM t WHERE status = 'a' OR kind = 2 OR status = 'b' OR status IN ('c')
 *   after:  SELECT id FROM t WHERE status IN ('a', 'b', 'c') OR kind = 2
 * The IN stands where the first of the parts it replaces stood. Where that would move a ?
 * parameter before another one, the parts are left as they are and reported.
 */
final class ReplaceOrWithInNormalizer extends Normalizer
{
  public ReplaceOrWithInNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.ReplaceOrLogicalOperatorWithInClause, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    // Only OR nodes are rewritten; every other condition is returned unchanged.
    transformConditions(query, node -> {
      if ((!(node instanceof LogicalCondition)) || (((LogicalCondition)node).getOperator() != LogicalCondition.Operator.OR)) {
        return node;
      }
      List<SqlNode> parts = new ArrayList<SqlNode>();
      // Collects the leaves of the whole OR chain, nested ORs included, in left-to-right order.
      flatten(node, LogicalCondition.Operator.OR, parts);
      // The parts each column is compared in, by the column's text.
      Map<String, List<SqlNode>> byColumn = new LinkedHashMap<String, List<SqlNode>>();
      for (SqlNode part : parts)
      {
        Expression column = columnOf(part);
        if (column != null) {
          // Grouping uses the column's text, so columns written differently fall into different
          // groups.
          byColumn.computeIfAbsent(text(column), key -> new ArrayList<SqlNode>()).add(part);
        }
      }
      boolean changed = false;
      List<SqlNode> result = new ArrayList<SqlNode>();
      for (SqlNode part : parts)
      {
        Expression column = columnOf(part);
        List<SqlNode> group = (column == null) ? null : byColumn.get(text(column));
        // A part on a column compared only once stays in place. movesParameter empties a rejected
        // group, so its later members fail the size test and the warning is given once.
        if ((group == null) || (group.size() < 2) || (movesParameter(parts, group)))
        {
          result.add(part);
          continue;
        }
        // In the header example the status group holds three parts: the first emits status IN
        // ('a', 'b', 'c') and the other two add nothing, giving the result [IN, kind = 2].
        if (group.get(0) == part)
        {
          ExpressionList values = new ExpressionList();
          for (SqlNode member : group) {
            addValues((ComparisonCondition)member, values);
          }
          result.add(new ComparisonCondition(column, ComparisonOperator.IN, values));
          changed = true;
        }
      }
      if (!changed) {
        return node;
      }
      // Rebuilds a left-deep chain, so three parts become (p1 OR p2) OR p3.
      SqlNode joined = result.get(0);
      for (int i = 1; i < result.size(); i++) {
        joined = new LogicalCondition(joined, LogicalCondition.Operator.OR, result.get(i));
      }
      return joined;
    });
  }

  /**
   * True when joining the group would move a ? parameter of a later member before a ? parameter
   * of a part standing between the members; such a group is reported, emptied and left.
   */
  private boolean movesParameter(List<SqlNode> parts, List<SqlNode> group)
  {
    // between becomes true once a non-member with a ? lies after the first member. A later member
    // with a ? would then jump ahead of it: status = 'a' OR kind = ? OR status IN (?) is kept.
    boolean between = false;
    for (int i = parts.indexOf(group.get(0)) + 1; i < parts.size(); i++)
    {
      SqlNode part = parts.get(i);
      boolean member = group.contains(part);
      if ((member) && (between) && (containsPositionalParameter(part)))
      {
        warn(text(part) + " would move a ? parameter; the OR is kept.");
        group.clear();
        return true;
      }
      between |= (!member) && (containsPositionalParameter(part));
    }
    return false;
  }

  /**
   * The column of column = constant or column IN (constants), else null.
   */
  private static Expression columnOf(SqlNode part)
  {
    if (!(part instanceof ComparisonCondition)) {
      return null;
    }
    ComparisonCondition comparison = (ComparisonCondition)part;
    if (!(comparison.getLeft() instanceof ColumnExpression)) {
      return null;
    }
    // A NULL literal is excluded, so an IN list never receives a NULL.
    if ((comparison.getOperator() == ComparisonOperator.EQUAL) && (comparison.getRight() instanceof LiteralExpression) && (((LiteralExpression)comparison.getRight()).getType() != LiteralType.NULL)) {
      return (Expression)comparison.getLeft();
    }
    if ((comparison.getOperator() == ComparisonOperator.IN) && (comparison.getRight() instanceof ExpressionList)) {
      return (Expression)comparison.getLeft();
    }
    return null;
  }

  private static void addValues(ComparisonCondition part, ExpressionList values)
  {
    // IN values are appended in their order and a = gives one value, so the merged list follows
    // the parts' order.
    if (part.getRight() instanceof ExpressionList)
    {
      for (Expression value : (ExpressionList)part.getRight()) {
        values.add(value);
      }
      return;
    }
    values.add((Expression)part.getRight());
  }
}
