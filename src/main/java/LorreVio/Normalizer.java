/*
 * Base for the rewrite rules: normalize walks every query block of a statement and hands each one
 * once to normalizeQuery, which subclasses override. The static helpers let subclasses work on the
 * SqlNode tree: splitting and rebuilding AND conditions, walking the FROM join chain, copying
 * expressions, spotting correlated subqueries and rewriting trees bottom-up. Most helpers stop at
 * a nested SelectQuery, so a rule's work on one block never reaches into another; nested blocks
 * get their own turn through the walk in normalize. Problems a rule cannot handle go into the
 * shared warnings list through warn.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

/**
 * One normalization rule. QueryNormalizer creates it with the shared options and warnings list
 * and runs normalize over the statement, which it rewrites in place. A rule leaves a statement
 * that does not need it as it is; what it cannot rewrite it reports as a warning in the shared
 * list and leaves as it is.
 */
abstract class Normalizer
{
  /**
   * Gives the rule its name, which prefixes every warning it adds.
   */
  protected final NormalizationKind kind;
  protected final SqlOptions options;
  protected final List<Exception> warnings;

  protected Normalizer(NormalizationKind kind, SqlOptions options, List<Exception> warnings)
  {
    this.kind = kind;
    // A null options argument is replaced by a default SqlOptions, so subclasses can read options
    // without a null check.
    this.options = (options != null) ? options : new SqlOptions();
    // May be null; warn then drops its messages.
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
      // Taking from the front and inserting a query's subqueries at the front gives a depth-first
      // pre-order. For example, with top T holding subqueries A and B, and A holding A1, the order
      // is T, A, A1, B.
      SelectQuery query = pending.remove(0);
      // Checked by identity, so a query object reached twice is rewritten only once.
      if (containsSame(done, query)) {
        continue;
      }
      done.add(query);
      normalizeQuery(query);
      // Subqueries are gathered after normalizeQuery has run, so queries the rule added are
      // visited and queries it removed are not.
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
      // The message reads as the rule name, a colon, then the text, for example
      // "OperationExpression: ...".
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
    // Results follow the order of children(); collectQueries stops at the first SelectQuery on
    // each path, so deeper queries wait for their parent's turn.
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
      // Compares by identity rather than equals, so two separate query objects with the same text
      // are both visited.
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
    if (condition != null) {
      flatten(condition, LogicalCondition.Operator.AND, parts);
    }
    return parts;
  }

  /**
   * Adds the parts of node joined by operator to parts, left to right.
   */
  static void flatten(SqlNode node, LogicalCondition.Operator operator, List<SqlNode> parts)
  {
    // Descends only through the same operator, so an OR under an AND stays one part: a AND (b OR
    // c) gives a and (b OR c).
    if ((node instanceof LogicalCondition) && (((LogicalCondition)node).getOperator() == operator))
    {
      flatten(((LogicalCondition)node).getLeft(), operator, parts);
      flatten(((LogicalCondition)node).getRight(), operator, parts);
      return;
    }
    parts.add(node);
  }

  /**
   * The parts joined by AND, left to right; no parts give null.
   */
  static Expression and(List<SqlNode> parts)
  {
    Expression result = null;
    for (SqlNode part : parts) {
      // Builds a left-deep tree: a, b, c becomes (a AND b) AND c. A single part is returned as it
      // is, and every part must be an Expression.
      result = (result == null) ? (Expression)part : new LogicalCondition(result, LogicalCondition.Operator.AND, part);
    }
    return result;
  }

  /**
   * The tables of a query's FROM in order, following the join chain.
   */
  static List<TableRef> tables(SelectQuery query)
  {
    List<TableRef> list = new ArrayList<TableRef>();
    // FROM is a chain in which each TableRef holds the join type, the next table and the ON
    // condition of the join to that next table, so a join's condition lives on the table to its
    // left.
    for (TableRef table = query.getTableReference(); table != null; table = table.getJoinTable()) {
      list.add(table);
    }
    return list;
  }

  /**
   * Puts replacement where table stands in the query's join chain; replacement takes over the
   * join from table to the next one.
   */
  static void replaceTable(SelectQuery query, TableRef table, TableRef replacement)
  {
    // The replacement takes over table's link to the next table first; the predecessor's link is
    // redirected afterwards, so the chain never loses its tail.
    replacement.setJoin(table.getJoinType(), table.getJoinTable(), table.getJoinCondition());
    if (query.getTableReference() == table)
    {
      query.setTableReference(replacement);
      return;
    }
    // The predecessor is found by identity while scanning the whole chain.
    for (TableRef previous : tables(query)) {
      if (previous.getJoinTable() == table) {
        previous.setJoin(previous.getJoinType(), replacement, previous.getJoinCondition());
      }
    }
  }

  /**
   * The table as it stands in FROM, without its join, under another alias.
   */
  static TableRef detached(TableRef table, String alias)
  {
    // The join type, next table and condition are left null, so the result carries no chain of its
    // own.
    return new TableRef(table.getCatalog(), table.getSchema(), table.getName(), alias, null, null, null, table.getSubquery(), table.getHints(), table.getOptions());
  }

  /**
   * The qualifier that names table in a column reference.
   */
  static TableRef qualifierOf(TableRef table)
  {
    // An aliased table is named only by its alias, so the table name is dropped; without an alias,
    // the name alone qualifies it.
    return new TableRef(table.getAlias() == null ? table.getName() : null, table.getAlias());
  }

  /**
   * The columns in node, not those of the queries nested in it.
   */
  static List<ColumnExpression> columnsIn(SqlNode node)
  {
    List<ColumnExpression> found = new ArrayList<ColumnExpression>();
    addColumns(node, found);
    return found;
  }

  /**
   * The columns in the clauses of query, not those of the queries nested in it.
   */
  static List<ColumnExpression> columnsOf(SelectQuery query)
  {
    List<ColumnExpression> found = new ArrayList<ColumnExpression>();
    for (SqlNode child : query.children()) {
      addColumns(child, found);
    }
    return found;
  }

  private static void addColumns(SqlNode node, List<ColumnExpression> found)
  {
    // Returns at any SelectQuery, so columns inside nested queries, including correlated ones, are
    // not collected.
    if ((node == null) || (node instanceof SelectQuery)) {
      return;
    }
    if (node instanceof ColumnExpression)
    {
      found.add((ColumnExpression)node);
      return;
    }
    for (SqlNode child : node.children()) {
      addColumns(child, found);
    }
  }

  /**
   * True when node holds a query nested in it.
   */
  static boolean hasSubquery(SqlNode node)
  {
    if (node instanceof SelectQuery) {
      return true;
    }
    for (SqlNode child : node.children()) {
      if (hasSubquery(child)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The index in tables of the table a column's qualifier names, -1 when none or the column is
   * unqualified.
   */
  static int tableIndex(List<TableRef> tables, ColumnExpression column)
  {
    String qualifier = column.getTableName();
    if (qualifier == null) {
      return -1;
    }
    for (int i = 0; i < tables.size(); i++) {
      // Compared without regard to case against each table's qualifier; when two tables share a
      // qualifier, the first one wins.
      if (qualifier.equalsIgnoreCase(tables.get(i).getQualifier())) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The column with another qualifier, keeping its name and alias.
   */
  static ColumnExpression withTable(ColumnExpression column, TableRef table)
  {
    ColumnExpression copy = new ColumnExpression(table, column.getName());
    // Keeps whether the alias was written, so the copy renders its alias the same way as the
    // original.
    copy.setAlias(column.getAlias(), column.hasAlias());
    return copy;
  }

  /**
   * A copy of a query, by rendering and reading it back.
   */
  static SelectQuery copy(SelectQuery query)
  {
    // Render-and-parse gives a copy that shares no nodes with the original; text the parser
    // rejects becomes an IllegalStateException.
    return parse(query.toString());
  }

  private static SelectQuery parse(String sql)
  {
    try
    {
      return SqlParser.parse(sql).getSelect();
    }
    catch (ServiceException ex)
    {
      throw new IllegalStateException(ex.getMessage(), ex);
    }
  }

  /**
   * The qualifiers the tables of query and of the queries nested in it are known by, in lower
   * case.
   */
  static List<String> qualifiersBelow(SqlNode node)
  {
    List<String> found = new ArrayList<String>();
    addQualifiers(node, found);
    return found;
  }

  private static void addQualifiers(SqlNode node, List<String> found)
  {
    if ((node instanceof TableRef) && (((TableRef)node).getQualifier() != null)) {
      // Lower-cased so that later contains checks ignore case; duplicates are kept.
      found.add(((TableRef)node).getQualifier().toLowerCase());
    }
    for (SqlNode child : node.children()) {
      addQualifiers(child, found);
    }
  }

  /**
   * True when a column in query (or the queries nested in it) is qualified by a table declared
   * outside it.
   */
  static boolean isCorrelated(SelectQuery query)
  {
    // Local qualifiers include the tables of queries nested inside, so a column naming a table
    // from an inner FROM does not count as a reference outside.
    List<String> local = qualifiersBelow(query);
    return refersOutside(query, local);
  }

  static boolean refersOutside(SqlNode node, List<String> local)
  {
    // Unqualified columns never count as outside references; only a qualifier missing from local
    // makes the query correlated.
    if ((node instanceof ColumnExpression) && (((ColumnExpression)node).getTableName() != null)) {
      return !local.contains(((ColumnExpression)node).getTableName().toLowerCase());
    }
    for (SqlNode child : node.children()) {
      if (refersOutside(child, local)) {
        return true;
      }
    }
    return false;
  }

  /**
   * A name made of prefix and a number that no table in root is known by.
   */
  static String freshName(SqlNode root, String prefix)
  {
    List<String> used = qualifiersBelow(root);
    int n = 1;
    // Tries prefix1, prefix2 and so on, ignoring case: with t1 and t2 in use, prefix t gives t3.
    while (used.contains((prefix + n).toLowerCase())) {
      n++;
    }
    return prefix + n;
  }

  /**
   * Adds condition to the query's WHERE with AND.
   */
  static void addWhere(SelectQuery query, SqlNode condition)
  {
    if (condition == null) {
      return;
    }
    // The existing WHERE is split and rebuilt, so the new condition becomes the last AND part of a
    // left-deep tree.
    List<SqlNode> parts = conjuncts(query.getWhereClause());
    parts.add(condition);
    query.setWhereClause(and(parts));
  }

  /**
   * Puts what change gives for each column of query in its place, not walking into the queries
   * nested in it; change gives the column itself to keep it.
   */
  static void rewriteColumns(SelectQuery query, Function<ColumnExpression, Expression> change)
  {
    query.rewrite(new RewriteRule()
    {
      @Override
      public boolean matches(SqlNode node, SqlNode parent)
      {
        // A nested query is matched only to be handed back unchanged; change is only ever given
        // ColumnExpression nodes.
        return (node instanceof SelectQuery) || (node instanceof ColumnExpression);
      }

      @Override
      public SqlNode rewrite(SqlNode node, SqlNode parent)
      {
        return (node instanceof SelectQuery) ? node : change.apply((ColumnExpression)node);
      }
    });
  }

  /**
   * True when the query's FROM list has a comma join, after which an ON cannot name the tables
   * before the comma.
   */
  static boolean hasCommaJoin(SelectQuery query)
  {
    for (TableRef table : tables(query)) {
      // A single comma link anywhere in the chain is enough.
      if (table.getJoinType() == TableRef.JoinType.COMMA) {
        return true;
      }
    }
    return false;
  }

  /**
   * Joins a table at the end of the query's FROM list: outer gives a left join on on; otherwise an
   * inner join on on (a cross join without it), or after a comma join a comma and on in WHERE.
   */
  static void joinTable(SelectQuery query, TableRef table, boolean outer, Expression on)
  {
    List<TableRef> tables = tables(query);
    if (tables.isEmpty())
    {
      // With an empty FROM there is no join to carry the condition, so it goes into WHERE.
      query.setTableReference(table);
      addWhere(query, on);
      return;
    }
    TableRef last = tables.get(tables.size() - 1);
    // After a comma, an inner condition moves to WHERE because an ON could not see the tables
    // before the comma. An outer join keeps its condition in ON, since moving it to WHERE would
    // drop the unmatched rows that a LEFT join keeps.
    if ((!outer) && (hasCommaJoin(query)))
    {
      last.setJoin(TableRef.JoinType.COMMA, table, null);
      addWhere(query, on);
      return;
    }
    last.setJoin(outer ? TableRef.JoinType.LEFT : on == null ? TableRef.JoinType.CROSS : TableRef.JoinType.INNER, table, on);
  }

  /**
   * A FROM subquery known by alias.
   */
  static TableRef derivedTable(SelectQuery subquery, String alias)
  {
    // Only the alias and the subquery are set; name, catalog, schema and join stay null.
    return new TableRef(null, null, null, alias, null, null, null, subquery, null, null);
  }

  /**
   * Rewrites the subtree below node bottom-up: each node gets its children rewritten first, then
   * is given to step, and what step returns takes its place. Subqueries are not entered.
   */
  static SqlNode transform(SqlNode node, UnaryOperator<SqlNode> step)
  {
    transformChildren(node, step);
    // Post-order: the children are rewritten before step sees their parent, so step always works
    // on already-rewritten operands.
    return step.apply(node);
  }

  static void transformChildren(SqlNode node, UnaryOperator<SqlNode> step)
  {
    for (SqlNode child : node.children())
    {
      // Nested queries are skipped entirely; they are rewritten on their own turn in normalize.
      if (child instanceof SelectQuery) {
        continue;
      }
      SqlNode result = transform(child, step);
      // The child is swapped only when step returned a different object; returning the same node
      // means no change.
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
      // WHERE and HAVING are set directly, so rewrite must return an Expression for them.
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
          // An ON condition is a child of the TableRef that holds the join, so it is swapped
          // through that table's replace.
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
    // render gives the text without an alias; any other node falls back to toString, and null
    // gives "null".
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

  /**
   * True when node, or a node below it outside the subqueries in it, passes test.
   */
  static boolean contains(SqlNode node, Predicate<SqlNode> test)
  {
    if (test.test(node)) {
      return true;
    }
    for (SqlNode child : node.children()) {
      // The node passed in is tested even if it is a query itself; only the queries below it are
      // skipped.
      if ((!(child instanceof SelectQuery)) && (contains(child, test))) {
        return true;
      }
    }
    return false;
  }

  static boolean containsAggregate(SqlNode node)
  {
    return contains(node, Normalizer::isAggregate);
  }

  static boolean containsColumn(SqlNode node)
  {
    // A wildcard counts as a column reference as well.
    return contains(node, part -> (part instanceof ColumnExpression) || (part instanceof WildcardExpression));
  }

  /**
   * True when node holds a ? placeholder: writing it twice, or dropping one, would shift the
   * positions of the parameters that follow.
   */
  static boolean containsPositionalParameter(SqlNode node)
  {
    if ((node instanceof LiteralExpression) && (((LiteralExpression)node).isParameter())) {
      // Only parameters named with a leading "?" count; named parameters do not shift positions
      // and are ignored. The check returns at the parameter literal without looking further.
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
      // The qualifier TableRef is passed on to the new column rather than rebuilt.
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
      // The arguments are copied item by item, so a rewrite of the copy's arguments leaves the
      // original call unchanged.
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
    // Any other kind of expression, a subquery for example, comes back as the same object and is
    // shared with the original.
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
    // Nodes that are neither an Expression nor an ExpressionList are returned as the same object.
    return node;
  }

  static ExpressionList copyList(ExpressionList list)
  {
    ExpressionList result = new ExpressionList();
    for (Expression item : list) {
      // Null items stay null, so argument positions are kept.
      result.add(item == null ? null : copy(item));
    }
    return result;
  }

  /**
   * The expression with the alias of another one, written or not as there.
   */
  static Expression withAliasOf(Expression expression, Expression from)
  {
    // Only a source that has an alias changes the target; otherwise the expression keeps whatever
    // alias it had.
    if (from.getAlias() != null) {
      expression.setAlias(from.getAlias(), from.hasAlias());
    }
    return expression;
  }
}
