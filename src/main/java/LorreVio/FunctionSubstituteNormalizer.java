/*
 * Renames function calls by looking up each call's name in the SqlOptions substitution table for
 * the chosen scope. The lambda passed to transformChildren returns either the node unchanged or a
 * new FunctionExpression with the replacement name. That new call keeps the alias, the way the
 * alias is written, the arguments and the modifier.
 */
package LorreVio;

import java.util.List;

/**
 * Calls the function that SqlOptions names in place of each function that has a substitution in
 * this rule's scope (the target's functions, or the core SQL functions):
 *   before: SELECT SUBSTRING(name, 1, 3), NVL(city, '-') FROM t WHERE LEN(name) > 2
 *   after:  SELECT SUBSTR(name, 1, 3), COALESCE(city, '-') FROM t WHERE LENGTH(name) > 2
 *           (with SUBSTRING to SUBSTR, NVL to COALESCE and LEN to LENGTH in the scope)
 * CASE is no call and is never substituted. A substitution that names no function (an empty
 * name) is left unused and reported.
 */
final class FunctionSubstituteNormalizer extends Normalizer
{
  private final SubstitutionScope scope;

  public FunctionSubstituteNormalizer(NormalizationKind kind, SqlOptions options, List<Exception> warnings, SubstitutionScope scope)
  {
    super(kind, options, warnings);
    this.scope = scope;
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    transformChildren(query, node -> {
      if ((!(node instanceof FunctionExpression)) || ("CASE".equalsIgnoreCase(((FunctionExpression)node).getName()))) {
        return node;
      }
      FunctionExpression function = (FunctionExpression)node;
      String replacement = options.getFunctionSubstitution(scope, function.getName());
      // With no substitution, or one that names the same function, the node is returned as is and
      // nothing new is built.
      if ((replacement == null) || (replacement.equals(function.getName()))) {
        return node;
      }
      if (replacement.trim().isEmpty())
      {
        warn("The substitution for " + function.getName() + " names no function.");
        return node;
      }
      // The name is trimmed, so " SUBSTR " becomes SUBSTR. The new call holds the same
      // ExpressionList object as the old one rather than a copy.
      return new FunctionExpression(replacement.trim(), function.getAlias(), function.getArguments(), function.hasAlias(), function.getModifier());
    });
  }
}
