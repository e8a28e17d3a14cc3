/*
 * Merges each subquery in FROM into the query that contains it, when the merge keeps the result
 * the same. normalizeQuery walks the FROM tables and calls inline for each subquery. inline runs a
 * series of checks, each of which returns a reason and changes nothing. When every check passes,
 * it rewrites the outer column references, splices the subquery's tables into the join chain, and
 * moves its WHERE to the outer WHERE or to a left join's ON. placeConditions spreads an inner
 * join's ON over the spliced tables, and refersToAll finds references that cannot be rewritten one
 * by one.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges a subquery over one table in FROM into the query around it: its table takes the
 * subquery's place, its WHERE joins the outer WHERE (or the ON of a left join into it), and the
 * outer columns it names become the expressions they stand for.
 * <pre>
 *    SELECT t.name, t.total FROM (SELECT c.name, c.id * 2 AS total FROM customer c WHERE c.id > 5) t
 *    WHERE t.name = 'x'
 * -> SELECT c.name, c.id * 2 AS total FROM customer AS c WHERE c.name = 'x' AND c.id > 5
 * </pre>
 * A subquery that groups, is DISTINCT, limits or orders its rows, or that stands in a join it
 * cannot be merged into, is left as it is with a warning.
 */
class TableExprWithQueryNormalizer
  extends Normalizer
{
  public TableExprWithQueryNormalizer(NormalizationKind kind, SqlOptions options, List<Exception> warnings)
  {
    super(kind, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    for (TableRef table : tables(query))
    {
      // Plain tables and subqueries that report joins are not tried; every other subquery either
      // merges or leaves a warning.
      if ((!table.isSubquery()) || (table.getSubquery().hasJoins())) {
        continue;
      }
      String reason = inline(query, table);
      if (reason != null) {
        warn(reason);
      }
    }
  }

  /**
   * Puts the tables of a FROM subquery in its place (see the comment at the top), or gives why it
   * cannot and changes nothing. Joins inside the subquery must be inner ones.
   */
  static String inline(SelectQuery query, TableRef derived)
  {
    SelectQuery subquery = derived.getSubquery();
    String alias = derived.getQualifier();
    String name = "the subquery " + (alias == null ? "" : alias + " ");
    // Outer columns reach the subquery only through its alias, so without one nothing could be
    // rewritten.
    if (alias == null) {
      return name + "has no name.";
    }
    // Each of these changes which rows the subquery gives, so its tables could not simply take its
    // place.
    if ((subquery.isDistinct()) || (!subquery.getGroupBy().isEmpty()) || (subquery.getHaving() != null) || (!subquery.getOrderBy().isEmpty())
      || (subquery.getLimit() >= 0) || (subquery.getOffset() >= 0) || (subquery.getPivotItems() != null) || (subquery.getTableReference() == null)) {
      return name + "groups, orders, limits or pivots its rows, or has no FROM.";
    }
    // The names are kept in select-list order, so names.indexOf(x) is also the position of x's
    // expression in subquery.getColumns().
    List<String> names = new ArrayList<String>();
    for (Expression item : subquery.getColumns())
    {
      if ((outputName(item) == null) || (item instanceof WildcardExpression) || (containsAggregate(item))) {
        return name + "has an unnamed, * or aggregate column.";
      }
      names.add(outputName(item).toLowerCase());
    }
    if (isCorrelated(subquery)) {
      return name + "refers to tables outside it.";
    }
    List<TableRef> outer = tables(query);
    List<TableRef> inner = tables(subquery);
    for (TableRef table : outer) {
      for (TableRef innerTable : inner) {
        // A shared qualifier would make the spliced table names ambiguous; derived itself is
        // skipped because its alias is about to disappear.
        if ((table != derived) && (table.getQualifier() != null) && (table.getQualifier().equalsIgnoreCase(innerTable.getQualifier()))) {
          return name + "uses the table name " + table.getQualifier() + " of the query around it.";
        }
      }
    }
    for (TableRef table : inner) {
      // Spliced into the outer chain, an outer or natural join would bind to different tables than
      // it did inside the subquery.
      if ((table.hasJoin()) && (table.getJoinType() != TableRef.JoinType.INNER) && (table.getJoinType() != TableRef.JoinType.CROSS) && (table.getJoinType() != TableRef.JoinType.COMMA)) {
        return name + "has an outer or natural join.";
      }
    }
    // in is the join type that brings derived into the chain, which previous holds; out is
    // derived's own join to the table after it.
    int position = outer.indexOf(derived);
    TableRef previous = position > 0 ? outer.get(position - 1) : null;
    TableRef.JoinType in = previous == null ? null : previous.getJoinType();
    TableRef.JoinType out = derived.hasJoin() ? derived.getJoinType() : null;
    // The subquery drops rows when it has a WHERE or more than one table; as the left side of a
    // right or full join, those rows would have to stay.
    boolean filtered = (subquery.getWhereClause() != null) || (inner.size() > 1);
    if ((in == TableRef.JoinType.RIGHT) || (in == TableRef.JoinType.FULL) || (in == TableRef.JoinType.NATURAL) || (out == TableRef.JoinType.NATURAL)
      || ((in == TableRef.JoinType.LEFT) && (inner.size() > 1)) || ((filtered) && ((out == TableRef.JoinType.RIGHT) || (out == TableRef.JoinType.FULL)))) {
      return name + "stands in a join it cannot be merged into.";
    }
    for (ColumnExpression column : columnsOf(query))
    {
      // t.x where the subquery has no output x could not be replaced, so the merge is refused
      // before any change is made.
      if ((column.getTableName() != null) && (column.getTableName().equalsIgnoreCase(alias)) && (!names.contains(column.getName().toLowerCase()))) {
        return name + "has no column " + column.getName() + ".";
      }
    }
    if (refersToAll(query, subquery, alias)) {
      return name + "is named by * or by unqualified columns.";
    }

    query.rewrite(new RewriteRule()
    {
      @Override
      public boolean matches(SqlNode node, SqlNode parent)
      {
        // An outer reference t.x is matched only when x is one of the subquery's output names; the
        // subquery node itself is also matched and returned as it is.
        return (node == subquery) || ((node instanceof ColumnExpression) && (alias.equalsIgnoreCase(((ColumnExpression)node).getTableName())) && (names.contains(((ColumnExpression)node).getName().toLowerCase())));
      }

      @Override
      public SqlNode rewrite(SqlNode node, SqlNode parent)
      {
        if (node == subquery) {
          return node;
        }
        // t.total is replaced by a fresh copy of c.id * 2 AS total; each reference gets its own
        // copy.
        Expression source = subquery.getColumns().get(names.indexOf(((ColumnExpression)node).getName().toLowerCase()));
        Expression replacement = copy(source);
        boolean selected = false;
        for (Expression item : query.getColumns()) {
          // Identity decides whether this reference is a select-list item itself, and not just a
          // part of one.
          selected |= item == node;
        }
        // An alias the outer query gave is kept; a bare select-list reference whose name differs
        // from the replacement's output name gets that name as its alias, so the result column
        // keeps its name.
        if (((Expression)node).hasAlias()) {
          replacement.setAlias(((Expression)node).getAlias(), true);
        } else if ((selected) && (!((ColumnExpression)node).getName().equalsIgnoreCase(outputName(replacement)))) {
          replacement.setAlias(((ColumnExpression)node).getName(), true);
        }
        return replacement;
      }
    });

    TableRef first = inner.get(0);
    TableRef last = inner.get(inner.size() - 1);
    // The last inner table takes over derived's join to whatever followed it, so the chain goes on
    // past the spliced tables.
    last.setJoin(derived.getJoinType(), derived.getJoinTable(), derived.getJoinCondition());
    if (previous == null) {
      // When derived opened the FROM, the first inner table becomes the start of the chain.
      query.setTableReference(first);
    }
    else if (in == TableRef.JoinType.LEFT)
    {
      // Under a left join, the subquery's WHERE is added to the ON and not to the outer WHERE;
      // filtering in WHERE would drop the outer rows the left join keeps with nulls. The method
      // returns here so the WHERE is not added twice.
      List<SqlNode> on = conjuncts(previous.getJoinCondition());
      on.addAll(conjuncts(subquery.getWhereClause()));
      previous.setJoin(in, first, and(on));
      return null;
    }
    else
    {
      placeConditions(previous, inner);
    }
    // In every other case, the subquery's WHERE is ANDed into the outer WHERE.
    addWhere(query, subquery.getWhereClause());
    return null;
  }

  /**
   * The ON of the join into the first inner table is spread over the inner joins: each condition
   * goes to the first join after which all the inner tables it names are joined.
   */
  private static void placeConditions(TableRef previous, List<TableRef> inner)
  {
    // placed.get(i) holds the conditions that can be checked once inner table i has been joined.
    List<List<SqlNode>> placed = new ArrayList<List<SqlNode>>();
    for (int i = 0; i < inner.size(); i++) {
      placed.add(new ArrayList<SqlNode>());
    }
    for (SqlNode part : conjuncts(previous.getJoinCondition()))
    {
      // A condition goes to the highest index that tableIndex gives for its columns, and to 0 at
      // least. With inner [x, y], ON a.id = x.id AND x.k = y.k puts the first part at 0 and the
      // second at 1.
      int at = 0;
      for (ColumnExpression column : columnsIn(part)) {
        at = Math.max(at, tableIndex(inner, column));
      }
      placed.get(at).add(part);
    }
    TableRef.JoinType type = previous.getJoinType();
    // An inner join left without any ON condition is written as a CROSS join.
    if ((type == TableRef.JoinType.INNER) && (placed.get(0).isEmpty())) {
      type = TableRef.JoinType.CROSS;
    }
    previous.setJoin(type, inner.get(0), and(placed.get(0)));
    for (int i = 1; i < inner.size(); i++)
    {
      if (placed.get(i).isEmpty()) {
        continue;
      }
      // The join into inner table i is held by table i - 1, so the placed conditions are ANDed to
      // that join's existing ON, and the join is made INNER.
      TableRef table = inner.get(i - 1);
      List<SqlNode> on = conjuncts(table.getJoinCondition());
      on.addAll(placed.get(i));
      table.setJoin(TableRef.JoinType.INNER, table.getJoinTable(), and(on));
    }
  }

  /**
   * True when query has a * that covers the subquery, or an unqualified column that one of the
   * subquery's columns could stand for.
   */
  private static boolean refersToAll(SelectQuery query, SelectQuery subquery, String alias)
  {
    for (Expression item : query.getColumns()) {
      // Both an unqualified * and t.* would need the subquery's columns listed out.
      if ((item instanceof WildcardExpression) && ((item.getTableName() == null) || (item.getTableName().equalsIgnoreCase(alias)))) {
        return true;
      }
    }
    for (ColumnExpression column : columnsOf(query))
    {
      if (column.getTableName() != null) {
        continue;
      }
      boolean isAlias = false;
      for (Expression item : query.getColumns()) {
        // An unqualified name that is the alias of another select-list item refers to that item,
        // not to the subquery.
        isAlias |= (item != column) && (column.getName().equalsIgnoreCase(item.getAlias()));
      }
      for (Expression item : subquery.getColumns()) {
        // A bare column whose name is one of the subquery's output names might resolve to the
        // subquery, and the rewrite only handles qualified references, so the merge is refused.
        if ((!isAlias) && (column.getName().equalsIgnoreCase(outputName(item)))) {
          return true;
        }
      }
    }
    return false;
  }
}
