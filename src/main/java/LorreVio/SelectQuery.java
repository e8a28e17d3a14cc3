/*
 * Parse-tree node for one SELECT, holding each clause in its own field. children lists the
 * sub-nodes in a fixed order and replace swaps one of them, which together let a generic rewrite
 * walk the query and substitute nodes; toString renders the tree back into SQL text. The
 * package-private setters build or change the clauses, and a UNION chain is a linked list of
 * queries through union.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT [DISTINCT] columns [FROM tables [PIVOT (...)]] [WHERE ...] [GROUP BY ...] [HAVING ...]
 * [ORDER BY ...] [LIMIT n] [OFFSET n] [UNION [ALL] SELECT ...].
 */
class SelectQuery
  extends SqlNode
{
  /**
   * The alias the parser gives item 0 of a PIVOT clause whose aggregate is COUNT.
   */
  static final String PIVOT_COUNT_AGGREGATION = "_@@@PIVOT_COUNT_AGGREGATION@@@_";

  /**
   * An ORDER BY item: an expression and its direction.
   */
  static final class OrderItem
    extends SqlNode
  {
    private Expression expression;
    /**
     * Fixed at construction; only the expression can be replaced.
     */
    private final boolean descending;

    OrderItem(Expression expression, boolean descending)
    {
      this.expression = expression;
      this.descending = descending;
    }

    public Expression getExpression()
    {
      return expression;
    }

    @Override
    public List<SqlNode> children()
    {
      List<SqlNode> list = new ArrayList<SqlNode>();
      list.add(expression);
      return list;
    }

    @Override
    public boolean replace(SqlNode oldChild, SqlNode newChild)
    {
      if (same(expression, oldChild))
      {
        expression = (Expression)newChild;
        return true;
      }
      return false;
    }

    @Override
    public String toString()
    {
      // Ascending order is rendered without a keyword, so an ASC in the source text is not kept.
      return descending ? expression + " DESC" : expression.toString();
    }
  }

  private boolean distinct;
  private final ExpressionList columns = new ExpressionList();
  private TableRef tableReference;
  private ExpressionList pivotItems;
  private Expression pivotColumn;
  private String pivotAlias;
  private Expression whereClause;
  private final ExpressionList groupBy = new ExpressionList();
  private Expression having;
  private final List<OrderItem> orderBy = new ArrayList<OrderItem>();
  /**
   * -1 marks a missing clause, so LIMIT 0 and OFFSET 0 are still rendered.
   */
  private int limit = -1;
  private int offset = -1;
  private SelectQuery union;
  /**
   * Read only when union is set.
   */
  private boolean unionAll;

  public boolean isDistinct()
  {
    return distinct;
  }

  public ExpressionList getColumns()
  {
    return columns;
  }

  /**
   * The first table of FROM; the others follow through its join chain. Null without FROM.
   */
  public TableRef getTableReference()
  {
    return tableReference;
  }

  public boolean hasJoins()
  {
    return (tableReference != null) && (tableReference.hasJoin());
  }

  /**
   * The PIVOT items: item 0 the aggregate, then the pivot values (each named by its alias).
   * Null without PIVOT.
   */
  public ExpressionList getPivotItems()
  {
    return pivotItems;
  }

  /**
   * The column after FOR in the PIVOT clause.
   */
  public Expression getPivotColumn()
  {
    return pivotColumn;
  }

  /**
   * The alias after the PIVOT clause, or null.
   */
  public String getPivotAlias()
  {
    return pivotAlias;
  }

  public Expression getWhereClause()
  {
    return whereClause;
  }

  public ExpressionList getGroupBy()
  {
    return groupBy;
  }

  public Expression getHaving()
  {
    return having;
  }

  public List<OrderItem> getOrderBy()
  {
    return orderBy;
  }

  /**
   * The LIMIT row count, -1 without LIMIT.
   */
  public int getLimit()
  {
    return limit;
  }

  /**
   * The OFFSET row count, -1 without OFFSET.
   */
  public int getOffset()
  {
    return offset;
  }

  /**
   * The query after UNION [ALL], null without UNION.
   */
  public SelectQuery getUnion()
  {
    return union;
  }

  void setUnion(SelectQuery query, boolean all)
  {
    union = query;
    unionAll = all;
  }

  void setDistinct(boolean distinct)
  {
    this.distinct = distinct;
  }

  void setTableReference(TableRef table)
  {
    tableReference = table;
  }

  void setPivot(ExpressionList items, Expression column, String alias)
  {
    pivotItems = items;
    pivotColumn = column;
    pivotAlias = alias;
  }

  void setWhereClause(Expression condition)
  {
    whereClause = condition;
  }

  void setHaving(Expression condition)
  {
    having = condition;
  }

  void setLimit(int limit)
  {
    this.limit = limit;
  }

  void setOffset(int offset)
  {
    this.offset = offset;
  }

  /**
   * The select list items, FROM, the PIVOT parts, WHERE, the GROUP BY items, HAVING and the ORDER
   * BY items and the query after UNION, in that order.
   */
  @Override
  public List<SqlNode> children()
  {
    // For "SELECT a, b FROM t WHERE c ORDER BY d" the list is a, b, t, c and the ORDER BY item;
    // the LIMIT and OFFSET counts, distinct and pivotAlias are not nodes and never appear.
    List<SqlNode> list = new ArrayList<SqlNode>(columns.children());
    if (tableReference != null) {
      list.add(tableReference);
    }
    if (pivotItems != null)
    {
      list.addAll(pivotItems.children());
      // The FOR column follows the pivot items and is added only with PIVOT.
      list.add(pivotColumn);
    }
    if (whereClause != null) {
      list.add(whereClause);
    }
    list.addAll(groupBy.children());
    if (having != null) {
      list.add(having);
    }
    // The OrderItem wrappers are added, not their expressions, so a rewrite reaches an expression
    // through its item.
    list.addAll(orderBy);
    if (union != null) {
      list.add(union);
    }
    return list;
  }

  @Override
  public boolean replace(SqlNode oldChild, SqlNode newChild)
  {
    // The first holder that accepts the old child wins and the rest are not tried, so a node is
    // replaced in one place only.
    if ((columns.replace(oldChild, newChild)) || (groupBy.replace(oldChild, newChild))) {
      return true;
    }
    if ((pivotItems != null) && (pivotItems.replace(oldChild, newChild))) {
      return true;
    }
    if (same(tableReference, oldChild))
    {
      // The cast takes the new child to be of the field's type; any other type throws
      // ClassCastException.
      tableReference = (TableRef)newChild;
      return true;
    }
    if (same(pivotColumn, oldChild))
    {
      pivotColumn = (Expression)newChild;
      return true;
    }
    if (same(whereClause, oldChild))
    {
      whereClause = (Expression)newChild;
      return true;
    }
    if (same(having, oldChild))
    {
      having = (Expression)newChild;
      return true;
    }
    if (same(union, oldChild))
    {
      union = (SelectQuery)newChild;
      return true;
    }
    // Order items are found with List.indexOf, which compares by equals.
    int index = orderBy.indexOf(oldChild);
    if (index >= 0)
    {
      orderBy.set(index, (OrderItem)newChild);
      return true;
    }
    return false;
  }

  @Override
  public String toString()
  {
    // Clauses are appended in SQL order, each only when present; for example LIMIT 10 with OFFSET
    // 20 ends the text with " LIMIT 10 OFFSET 20".
    StringBuilder sb = new StringBuilder("SELECT ");
    if (distinct) {
      sb.append("DISTINCT ");
    }
    sb.append(columns);
    if (tableReference != null) {
      sb.append(" FROM ").append(tableReference);
    }
    if (pivotItems != null) {
      sb.append(' ').append(renderPivot());
    }
    if (whereClause != null) {
      sb.append(" WHERE ").append(whereClause);
    }
    if (!groupBy.isEmpty()) {
      sb.append(" GROUP BY ").append(groupBy);
    }
    if (having != null) {
      sb.append(" HAVING ").append(having);
    }
    for (int i = 0; i < orderBy.size(); i++) {
      sb.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
    }
    if (limit >= 0) {
      sb.append(" LIMIT ").append(limit);
    }
    if (offset >= 0) {
      sb.append(" OFFSET ").append(offset);
    }
    if (union != null) {
      // The next query renders itself through its own toString, so a chain of UNIONs prints in
      // full.
      sb.append(unionAll ? " UNION ALL " : " UNION ").append(union);
    }
    return sb.toString();
  }

  private String renderPivot()
  {
    // Item 0 is the aggregate and goes before FOR; the items from index 1 fill the IN list. For
    // items [agg, v1, v2] and column col the text is "PIVOT (agg FOR col IN (v1, v2))".
    StringBuilder sb = new StringBuilder("PIVOT (").append(pivotItems.get(0)).append(" FOR ").append(pivotColumn).append(" IN (");
    for (int i = 1; i < pivotItems.size(); i++) {
      sb.append(i == 1 ? "" : ", ").append(pivotItems.get(i));
    }
    sb.append("))");
    // The alias goes after the closing parenthesis, passed through quoteName.
    return pivotAlias == null ? sb.toString() : sb.append(" AS ").append(quoteName(pivotAlias)).toString();
  }
}
