/*
 * Walks a parsed SELECT and puts a searched CASE built by wrapChild in place of each condition it
 * finds in a value position. A pass over nested nodes handles function arguments and the children
 * of compound expressions and comparisons. The select list, GROUP BY and ORDER BY items are then
 * tried directly on the query. The new CASE has no operand, so its WHEN slots are skipped and a
 * second run finds nothing new to wrap.
 */
package LorreVio;

import java.util.List;

/**
 * Wraps a condition that stands where a value is expected (a select-list, GROUP BY or ORDER BY
 * item, a function argument, an operand) in a CASE that gives 1 or 0, for targets that take
 * conditions only in WHERE, HAVING, ON and CASE WHEN:
 *   before: SELECT id, amount > 100 AS big FROM t ORDER BY amount > 100
 *   after:  SELECT id, CASE WHEN amount > 100 THEN 1 WHEN NOT amount > 100 THEN 0 END AS big FROM t ORDER BY CASE WHEN amount > 100 THEN 1 WHEN NOT amount > 100 THEN 0 END
 * The CASE gives NULL where the condition is unknown, as the condition did. A condition holding a
 * ? parameter would be written twice: it is left as it is and reported.
 */
final class WrapSubExprNormalizer extends Normalizer
{
  public WrapSubExprNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.WrapSubExpr, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    transformChildren(query, node -> {
      if (node instanceof FunctionExpression)
      {
        ExpressionList arguments = ((FunctionExpression)node).getArguments();
        // A CASE's arguments hold the operand at index 0 (null for a searched CASE), then WHEN and
        // THEN pairs, with an ELSE last when the count is even.
        boolean isCase = "CASE".equalsIgnoreCase(((FunctionExpression)node).getName());
        boolean hasOperand = (arguments.size() > 0) && (arguments.get(0) != null);
        for (int i = 0; i < arguments.size(); i++) {
          // Without an operand, the WHEN slots of a CASE take conditions.
          if ((!isCase) || (hasOperand) || (i % 2 == 0) || (i + 1 == arguments.size())) {
            wrapChild(node, arguments.get(i));
          }
        }
      }
      else if ((node instanceof CompoundExpression) || ((node instanceof ComparisonCondition) && (((ComparisonCondition)node).getOperator() != ComparisonOperator.EXISTS)))
      {
        // wrapChild itself skips children that are not conditions, so every child can be offered.
        for (SqlNode child : node.children()) {
          wrapChild(node, child);
        }
      }
      return node;
    });
    for (Expression item : query.getColumns()) {
      wrapChild(query.getColumns(), item);
    }
    for (Expression item : query.getGroupBy()) {
      wrapChild(query.getGroupBy(), item);
    }
    for (SelectQuery.OrderItem item : query.getOrderBy()) {
      wrapChild(item, item.getExpression());
    }
  }

  private void wrapChild(SqlNode parent, SqlNode child)
  {
    if (!(child instanceof Condition)) {
      return;
    }
    // The CASE repeats the condition, so a ? inside would appear twice and every later parameter
    // position would shift; the condition is kept and one warning is added.
    if (containsPositionalParameter(child))
    {
      warn(text(child) + " holds a ? parameter and cannot be written twice.");
      return;
    }
    Condition condition = (Condition)child;
    ExpressionList arguments = new ExpressionList();
    // A null operand makes the CASE a searched one, so the odd slots hold the conditions.
    arguments.add(null);
    arguments.add(condition);
    arguments.add(new LiteralExpression(LiteralType.NUMBER, "1"));
    // The NOT branch gets a copy, so the tree never holds the same node in two places.
    arguments.add(new NotCondition(copy(condition)));
    arguments.add(new LiteralExpression(LiteralType.NUMBER, "0"));
    // The alias and its hasAlias flag move to the CASE and are cleared on the condition, so
    // "amount > 100 AS big" shows its alias once, after END.
    FunctionExpression wrapped = new FunctionExpression("CASE", condition.getAlias(), arguments, condition.hasAlias(), null);
    condition.setAlias(null, false);
    parent.replace(condition, wrapped);
  }
}
