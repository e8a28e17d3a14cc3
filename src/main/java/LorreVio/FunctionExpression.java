/*
 * Holds a named call and turns it back into SQL text, with CASE written in its own keyword form
 * from the same argument list. The arguments sit in an ExpressionList that is never null. children
 * and replace hand straight on to that list, so rewrites of the tree reach the arguments directly.
 */
package LorreVio;

import java.util.List;

/**
 * A function call name(args), with an optional modifier (DISTINCT or ALL) before the arguments.
 * CASE is a function named "CASE" whose arguments are the operand (null when absent), then WHEN
 * and THEN values in turn, then the ELSE value when the argument count is even.
 */
class FunctionExpression
  extends Expression
{
  private final String name;
  private final ExpressionList arguments;
  private final String modifier;

  public FunctionExpression(String name, ExpressionList arguments)
  {
    // The shorter constructors all pass hasAlias as true, so any alias they are given is written
    // with AS.
    this(name, null, arguments, true, null);
  }

  public FunctionExpression(String name, String alias, ExpressionList arguments)
  {
    this(name, alias, arguments, true, null);
  }

  public FunctionExpression(String name, String alias, ExpressionList arguments, String modifier)
  {
    this(name, alias, arguments, true, modifier);
  }

  /**
   * hasAlias tells whether the alias is written as AS alias.
   */
  public FunctionExpression(String name, String alias, ExpressionList arguments, boolean hasAlias, String modifier)
  {
    this.name = name;
    // A null list becomes an empty one, so render gives name() and children gives an empty list
    // instead of failing.
    this.arguments = (arguments != null) ? arguments : new ExpressionList();
    this.modifier = modifier;
    setAlias(alias, hasAlias);
  }

  @Override
  public String getName()
  {
    return name;
  }

  public ExpressionList getArguments()
  {
    return arguments;
  }

  public String getModifier()
  {
    return modifier;
  }

  /**
   * The arguments themselves (null entries left out), so a rule sees the function as their
   * parent.
   */
  @Override
  public List<SqlNode> children()
  {
    return arguments.children();
  }

  @Override
  public boolean replace(SqlNode oldChild, SqlNode newChild)
  {
    return arguments.replace(oldChild, newChild);
  }

  @Override
  protected String render()
  {
    // CASE is matched without regard to case, so a function named "case" also renders as a CASE
    // expression.
    if ("CASE".equalsIgnoreCase(name)) {
      return renderCase();
    }
    StringBuilder sb = new StringBuilder(name).append('(');
    if (modifier != null) {
      // Example: name COUNT, modifier DISTINCT and argument x render as COUNT(DISTINCT x); the
      // argument text comes from the ExpressionList's own toString.
      sb.append(modifier).append(' ');
    }
    return sb.append(arguments).append(')').toString();
  }

  private String renderCase()
  {
    StringBuilder sb = new StringBuilder("CASE");
    int count = arguments.size();
    // A null first argument is a searched CASE with no operand, so nothing is written after the
    // keyword.
    if ((count > 0) && (arguments.get(0) != null)) {
      sb.append(' ').append(arguments.get(0));
    }
    int i = 1;
    // Trace: arguments (null, a, 1, 2), count 4: no operand; i = 1 gives WHEN a THEN 1; i = 3
    // fails 4 < 4 and leaves 3 < 4 for ELSE 2, giving CASE WHEN a THEN 1 ELSE 2 END. With (x, a,
    // 1) the output is CASE x WHEN a THEN 1 END.
    for (; i + 1 < count; i += 2) {
      sb.append(" WHEN ").append(arguments.get(i)).append(" THEN ").append(arguments.get(i + 1));
    }
    // One argument left over after the WHEN/THEN pairs is the ELSE value; this happens exactly
    // when the count is even.
    if (i < count) {
      sb.append(" ELSE ").append(arguments.get(i));
    }
    return sb.append(" END").toString();
  }
}
