/*
 * A base walker. translate calls visitStatement, which calls visitSelect. visitSelect sends each
 * part through visitNode to visitCondition, visitExpression, visitTable or a nested visitSelect,
 * and subclasses override these to return replacements. scope and clause are shared mutable
 * fields, saved and restored around each SELECT so that a subquery does not leak its state
 * outward. The default visits return their argument and change nothing.
 */
package LorreVio;

/**
 * Walks a parsed statement and lets subclasses replace its parts. Each SELECT is visited FROM
 * first, then its select list, WHERE, GROUP BY, HAVING and ORDER BY; while a part is visited,
 * clause names it and scope holds the tables of the SELECT it belongs to. A visit returns the node
 * that takes the visited one's place (the same node when nothing changed, null to drop it).
 */
class QueryRewriter
{
  /**
   * Null outside any SELECT; overriding visits read it to learn which SELECT the node belongs to.
   */
  protected SelectScope scope = null;
  protected QueryClause clause = null;

  /**
   * Rewrites the statement in place; every failure comes back as a ServiceException.
   */
  public void translate(SqlStatement stmt)
    throws ServiceException
  {
    try
    {
      visitStatement(stmt);
    }
    catch (ServiceException ex)
    {
      // Rethrown as it is so that its code survives; only other exceptions are flattened to code
      // "500".
      throw ex;
    }
    catch (Exception ex)
    {
      throw new ServiceException("500", TextUtils.getMessage(ex));
    }
  }

  /**
   * Visits the statement's SELECT; returns false when it holds none.
   */
  public boolean visitStatement(SqlStatement stmt)
    throws Exception
  {
    if (stmt.getSelect() == null) {
      return false;
    }
    visitSelect(stmt.getSelect());
    return true;
  }

  protected SelectQuery visitSelect(SelectQuery select)
    throws Exception
  {
    // Saved so that a nested SELECT, reached through visitTable or visitNode, gives back the outer
    // SELECT's scope and clause in finally, even when a visit throws.
    SelectScope outerScope = scope;
    QueryClause outerClause = clause;
    try
    {
      TableRef from = select.getTableReference();
      if (from != null)
      {
        clause = QueryClause.FROM;
        TableRef visited = visitTable(from);
        // Set only when the visit returned a different node.
        if (visited != from) {
          select.setTableReference(visited);
        }
      }
      // The scope is made from the visited tables, so their columns are looked up under the names
      // the tables have after the visit; join conditions are visited once all tables are known.
      scope = new SelectScope(select.getTableReference());
      // Walks the join chain of the visited tables. Each condition's visit result is put in place
      // through replace, even when it is the same node.
      for (TableRef table = select.getTableReference(); table != null; table = table.getJoinTable()) {
        if (table.hasJoinCondition())
        {
          Expression condition = table.getJoinCondition();
          table.replace(condition, visitNode(condition));
        }
      }
      clause = QueryClause.COLUMNS;
      // Null items in the select list are skipped by visitList.
      visitList(select.getColumns());
      if (select.getWhereClause() != null)
      {
        clause = QueryClause.WHERE;
        // A visit returning null clears WHERE; the cast requires any replacement to be an
        // Expression.
        select.setWhereClause((Expression)visitNode(select.getWhereClause()));
      }
      clause = QueryClause.GROUP_BY;
      // Visited even when empty, which then does nothing.
      visitList(select.getGroupBy());
      if (select.getHaving() != null)
      {
        clause = QueryClause.HAVING;
        select.setHaving((Expression)visitNode(select.getHaving()));
      }
      clause = QueryClause.ORDER_BY;
      // Every ORDER BY expression is passed to replace, whether or not its visit changed it.
      for (SelectQuery.OrderItem item : select.getOrderBy()) {
        item.replace(item.getExpression(), visitNode(item.getExpression()));
      }
      return select;
    }
    finally
    {
      scope = outerScope;
      clause = outerClause;
    }
  }

  private void visitList(ExpressionList list)
    throws Exception
  {
    // Replaces items by index, so a null result leaves a null slot rather than shortening the
    // list; later visitList calls skip such slots.
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i) != null) {
        list.set(i, (Expression)visitNode(list.get(i)));
      }
    }
  }

  /**
   * Hands the node to the visit for its kind.
   */
  protected SqlNode visitNode(SqlNode node)
    throws Exception
  {
    // Condition is tested before Expression, so a node that is both goes to visitCondition.
    if (node instanceof Condition) {
      return visitCondition((Condition)node);
    }
    if (node instanceof Expression) {
      return visitExpression((Expression)node);
    }
    if (node instanceof TableRef) {
      return visitTable((TableRef)node);
    }
    if (node instanceof SelectQuery) {
      return visitSelect((SelectQuery)node);
    }
    // The list is rewritten in place and is itself returned.
    if (node instanceof ExpressionList)
    {
      visitList((ExpressionList)node);
      return node;
    }
    return node;
  }

  /**
   * Visits the arguments of a function and the sides of a compound expression.
   */
  protected Expression visitExpression(Expression exp)
    throws Exception
  {
    // Also routes conditions, so a direct call to visitExpression still reaches visitCondition.
    if (exp instanceof Condition) {
      return visitCondition((Condition)exp);
    }
    if (exp instanceof FunctionExpression)
    {
      visitList(((FunctionExpression)exp).getArguments());
    }
    else if (exp instanceof CompoundExpression)
    {
      CompoundExpression compound = (CompoundExpression)exp;
      // A missing left side is skipped; the right side is always visited.
      if (compound.getLeft() != null) {
        compound.replace(compound.getLeft(), visitNode(compound.getLeft()));
      }
      compound.replace(compound.getRight(), visitNode(compound.getRight()));
    }
    return exp;
  }

  /**
   * Visits a subquery in FROM and the tables joined after this one; join conditions are visited
   * with the rest of the SELECT.
   */
  protected TableRef visitTable(TableRef table)
    throws Exception
  {
    if (table.isSubquery()) {
      // The subquery gets its own scope inside visitSelect; the select it returns is not stored
      // back.
      visitSelect(table.getSubquery());
    }
    if (table.hasJoin())
    {
      // Recursion along the chain: each table visits the next, so a chain of n joins nests n calls
      // deep.
      TableRef joined = visitTable(table.getJoinTable());
      if (joined != table.getJoinTable()) {
        table.replace(table.getJoinTable(), joined);
      }
    }
    return table;
  }

  /**
   * Visits both sides of a comparison or AND/OR, and the operand of NOT.
   */
  protected Condition visitCondition(Condition condition)
    throws Exception
  {
    for (SqlNode child : condition.children())
    {
      SqlNode visited = visitNode(child);
      // Replaced only when a different node comes back.
      if (visited != child) {
        condition.replace(child, visited);
      }
    }
    return condition;
  }
}
