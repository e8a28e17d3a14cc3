/*
 * Flattens CONCAT calls in a query tree. The lambda given to transformChildren handles each CONCAT
 * that has no modifier, and gathers a flat argument list through the recursive addParts. addParts
 * splices in the arguments of plain nested CONCATs and both sides of || chains, and appends
 * anything else as one part. A new CONCAT replaces the node only when some splice happened;
 * otherwise the original node is returned.
 */
package LorreVio;

import java.util.List;

/**
 * Makes one CONCAT of CONCAT calls nested in each other, and of || chains among its arguments:
 *   before: SELECT CONCAT(first, CONCAT(' ', last || '.')) AS n FROM t
 *   after:  SELECT CONCAT(first, ' ', last, '.') AS n FROM t
 * A || chain that no CONCAT holds stays as it is.
 */
final class ConcatFlattenNormalizer extends Normalizer
{
  public ConcatFlattenNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.ConcatFlatten, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    transformChildren(query, node -> {
      // A CONCAT that carries a modifier is never rebuilt here.
      if ((!isConcat(node)) || (((FunctionExpression)node).getModifier() != null)) {
        return node;
      }
      FunctionExpression concat = (FunctionExpression)node;
      ExpressionList parts = new ExpressionList();
      boolean nested = false;
      for (Expression argument : concat.getArguments())
      {
        // addParts gives back the argument itself only when it went in unchanged, and null when it
        // was spliced. For CONCAT(first, CONCAT(' ', last || '.')), first returns itself and the
        // inner CONCAT returns null, so nested becomes true and parts ends as first, ' ', last,
        // '.'.
        nested |= (addParts(argument, parts) != argument);
      }
      if (!nested) {
        return node;
      }
      return new FunctionExpression(concat.getName(), concat.getAlias(), parts, concat.hasAlias(), null);
    });
  }

  private static boolean isConcat(SqlNode node)
  {
    return (node instanceof FunctionExpression) && ("CONCAT".equalsIgnoreCase(((FunctionExpression)node).getName()));
  }

  /**
   * Adds the parts of argument to parts; gives back argument when it was added as it is, else
   * null.
   */
  private static Expression addParts(Expression argument, ExpressionList parts)
  {
    if ((isConcat(argument)) && (((FunctionExpression)argument).getModifier() == null))
    {
      for (Expression inner : ((FunctionExpression)argument).getArguments()) {
        addParts(inner, parts);
      }
      return null;
    }
    // A || node with no left operand is not split; it goes in as one part.
    if ((argument instanceof CompoundExpression) && ("||".equals(((CompoundExpression)argument).getOperator())) && (((CompoundExpression)argument).getLeft() != null))
    {
      addParts(((CompoundExpression)argument).getLeft(), parts);
      addParts(((CompoundExpression)argument).getRight(), parts);
      return null;
    }
    parts.add(argument);
    return argument;
  }
}
