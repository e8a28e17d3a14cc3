package LorreVio;

import java.util.function.UnaryOperator;

/**
 * What the criteria, alias and projection rules share: walking the expressions of one query block
 * (not the subqueries in it), copying an expression, and telling aggregates, constants and
 * positional parameters apart.
 */
final class NormalizerTools
{
  private NormalizerTools()
  {
  }

  /**
   * Rewrites the subtree below node bottom-up: each node gets its children rewritten first, then
   * is given to step, and what step returns takes its place. Subqueries are not entered.
   */
  static SqlNode transform(SqlNode node, UnaryOperator<SqlNode> step)
  {
    transformChildren(node, step);
    return step.apply(node);
  }

  static void transformChildren(SqlNode node, UnaryOperator<SqlNode> step)
  {
    for (SqlNode child : node.children())
    {
      if (child instanceof SelectQuery) {
        continue;
      }
      SqlNode result = transform(child, step);
      if (result != child) {
        node.replace(child, result);
      }
    }
  }

  /**
   * Rewrites every condition of the query bottom-up with step: WHERE, HAVING and each join's ON.
   */
  static void transformConditions(SelectQuery query, UnaryOperator<SqlNode> step)
  {
    rewriteConditions(query, condition -> transform(condition, step));
  }

  /**
   * Puts what rewrite gives for each whole condition of the query in its place: WHERE, HAVING and
   * each join's ON.
   */
  static void rewriteConditions(SelectQuery query, UnaryOperator<SqlNode> rewrite)
  {
    if (query.getWhereClause() != null) {
      query.setWhereClause((Expression)rewrite.apply(query.getWhereClause()));
    }
    if (query.getHaving() != null) {
      query.setHaving((Expression)rewrite.apply(query.getHaving()));
    }
    for (TableRef table = query.getTableReference(); table != null; table = table.getJoinTable())
    {
      Expression condition = table.getJoinCondition();
      if (condition != null)
      {
        SqlNode result = rewrite.apply(condition);
        if (result != condition) {
          table.replace(condition, result);
        }
      }
    }
  }

  /**
   * The SQL text of an expression without its alias.
   */
  static String text(SqlNode node)
  {
    return (node instanceof Expression) ? ((Expression)node).render() : String.valueOf(node);
  }

  /**
   * The name the item gives its result column: its written alias, else a column's name; null for
   * an unnamed formula.
   */
  static String outputName(Expression item)
  {
    if (item.hasAlias()) {
      return item.getAlias();
    }
    return (item instanceof ColumnExpression) ? item.getName() : null;
  }

  static boolean isAggregate(SqlNode node)
  {
    return (node instanceof FunctionExpression) && (AggregateFunctions.isAggregate(((FunctionExpression)node).getName()));
  }

  static boolean containsAggregate(SqlNode node)
  {
    if (isAggregate(node)) {
      return true;
    }
    for (SqlNode child : node.children()) {
      if ((!(child instanceof SelectQuery)) && (containsAggregate(child))) {
        return true;
      }
    }
    return false;
  }

  static boolean containsColumn(SqlNode node)
  {
    if ((node instanceof ColumnExpression) || (node instanceof WildcardExpression)) {
      return true;
    }
    for (SqlNode child : node.children()) {
      if ((!(child instanceof SelectQuery)) && (containsColumn(child))) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when node holds a ? placeholder: writing it twice, or dropping one, would shift the
   * positions of the parameters that follow.
   */
  static boolean containsPositionalParameter(SqlNode node)
  {
    if ((node instanceof LiteralExpression) && (((LiteralExpression)node).isParameter())) {
      return ((LiteralExpression)node).getParameterName().startsWith("?");
    }
    for (SqlNode child : node.children()) {
      if (containsPositionalParameter(child)) {
        return true;
      }
    }
    return false;
  }

  /**
   * A constant: a literal that is no parameter.
   */
  static boolean isConstant(SqlNode node)
  {
    return (node instanceof LiteralExpression) && (!((LiteralExpression)node).isParameter());
  }

  /**
   * A copy of the expression without its alias. Subqueries inside are shared, not copied.
   */
  static Expression copy(Expression expression)
  {
    if (expression instanceof ColumnExpression) {
      return new ColumnExpression(expression.getTable(), expression.getName());
    }
    if (expression instanceof WildcardExpression) {
      return new WildcardExpression(expression.getTable());
    }
    if (expression instanceof LiteralExpression)
    {
      LiteralExpression literal = (LiteralExpression)expression;
      return new LiteralExpression(literal.getType(), literal.getName());
    }
    if (expression instanceof FunctionExpression)
    {
      FunctionExpression function = (FunctionExpression)expression;
      return new FunctionExpression(function.getName(), null, copyList(function.getArguments()), false, function.getModifier());
    }
    if (expression instanceof CompoundExpression)
    {
      CompoundExpression compound = (CompoundExpression)expression;
      return new CompoundExpression(copy(compound.getLeft()), compound.getOperator(), copy(compound.getRight()));
    }
    if (expression instanceof ComparisonCondition)
    {
      ComparisonCondition comparison = (ComparisonCondition)expression;
      return new ComparisonCondition(copyNode(comparison.getLeft()), comparison.getOperator(), copyNode(comparison.getRight()));
    }
    if (expression instanceof LogicalCondition)
    {
      LogicalCondition logical = (LogicalCondition)expression;
      return new LogicalCondition(copyNode(logical.getLeft()), logical.getOperator(), copyNode(logical.getRight()));
    }
    if (expression instanceof NotCondition) {
      return new NotCondition(copyNode(((NotCondition)expression).getOperand()));
    }
    return expression;
  }

  static SqlNode copyNode(SqlNode node)
  {
    if (node instanceof Expression) {
      return copy((Expression)node);
    }
    if (node instanceof ExpressionList) {
      return copyList((ExpressionList)node);
    }
    return node;
  }

  static ExpressionList copyList(ExpressionList list)
  {
    ExpressionList result = new ExpressionList();
    for (Expression item : list) {
      result.add(item == null ? null : copy(item));
    }
    return result;
  }

  /**
   * The expression with the alias of another one, written or not as there.
   */
  static Expression withAliasOf(Expression expression, Expression from)
  {
    if (from.getAlias() != null) {
      expression.setAlias(from.getAlias(), from.hasAlias());
    }
    return expression;
  }
}
