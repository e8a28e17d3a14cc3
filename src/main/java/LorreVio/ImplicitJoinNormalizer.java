/*
 * Rewrites the join chain of a SELECT's FROM into the form the normalizer's kind asks for, walking
 * adjacent pairs of tables in the order tables returns them. The join type and ON held by table i
 * describe how table i + 1 is attached. The comma form turns each CROSS or INNER join into a comma
 * and moves its ON into the WHERE. The other kinds turn each comma join into a cross, inner or
 * natural join. Inner and natural use tableIndex to place each column in the chain; natural also
 * reads the tables' columns from SqlOptions.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the implicit join of a FROM list in the form its kind names.
 * <pre>
 * ImplicitCommaJoin:   SELECT * FROM a CROSS JOIN b INNER JOIN c ON b.id = c.bid WHERE a.x = 1
 *                   -> SELECT * FROM a, b, c WHERE a.x = 1 AND b.id = c.bid
 * ImplicitCrossJoin:   SELECT * FROM a, b WHERE a.id = b.aid
 *                   -> SELECT * FROM a CROSS JOIN b WHERE a.id = b.aid
 * ImplicitInnerJoin:   SELECT * FROM a, b WHERE a.id = b.aid AND a.x = 1
 *                   -> SELECT * FROM a INNER JOIN b ON a.id = b.aid WHERE a.x = 1
 * ImplicitNaturalJoin: SELECT a.id, b.v FROM a, b WHERE a.id = b.id   (id the only column both have)
 *                   -> SELECT id, b.v FROM a NATURAL JOIN b
 * </pre>
 * A comma join without a WHERE condition between its tables (inner), or whose WHERE does not
 * equate exactly the columns its tables share (natural), and a join whose tables a later ON
 * names across the comma it would become (comma), are left as they are with a warning.
 */
class ImplicitJoinNormalizer
  extends Normalizer
{
  public ImplicitJoinNormalizer(NormalizationKind kind, SqlOptions options, List<Exception> warnings)
  {
    super(kind, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    List<TableRef> tables = tables(query);
    // The loop stops one short of the end, because the last table has no join to a following
    // table.
    for (int i = 0; i + 1 < tables.size(); i++)
    {
      TableRef table = tables.get(i);
      TableRef.JoinType type = table.getJoinType();
      if (kind == NormalizationKind.ImplicitCommaJoin)
      {
        if ((type == TableRef.JoinType.CROSS) || (type == TableRef.JoinType.INNER))
        {
          // Example: in FROM a CROSS JOIN b INNER JOIN c ON a.id = c.aid, at i = 0 the later ON
          // names a (index 0), so the a–b join is not made a comma.
          if (namedAfterComma(tables, i))
          {
            warn("a later join names a table before " + table.getJoinTable().getQualifier() + " in its ON; the join stays as it is.");
            continue;
          }
          // The ON is moved into the WHERE before setJoin with a null condition drops it from the
          // join.
          addWhere(query, table.getJoinCondition());
          table.setJoin(TableRef.JoinType.COMMA, table.getJoinTable(), null);
        }
      }
      else if (type == TableRef.JoinType.COMMA)
      {
        if (kind == NormalizationKind.ImplicitCrossJoin) {
          table.setJoin(TableRef.JoinType.CROSS, table.getJoinTable(), null);
        } else if (kind == NormalizationKind.ImplicitInnerJoin) {
          toInnerJoin(query, tables, i);
        } else if (kind == NormalizationKind.ImplicitNaturalJoin) {
          toNaturalJoin(query, tables, i);
        }
      }
    }
  }

  /**
   * True when the ON of a join after table i + 1 names table i or one before it, which a comma
   * in place of join i would hide from it.
   */
  private static boolean namedAfterComma(List<TableRef> tables, int i)
  {
    for (int j = i + 1; j < tables.size(); j++)
    {
      TableRef table = tables.get(j);
      // Comma joins and joins without an ON have no condition to look at, so they are skipped.
      if ((table.getJoinType() == TableRef.JoinType.COMMA) || (table.getJoinCondition() == null)) {
        continue;
      }
      for (ColumnExpression column : columnsIn(table.getJoinCondition())) {
        int index = tableIndex(tables, column);
        // A column that tableIndex cannot place (a negative index) is ignored here.
        if ((index >= 0) && (index <= i)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The WHERE conditions that relate table i + 1 to the tables before it become its ON.
   */
  private void toInnerJoin(SelectQuery query, List<TableRef> tables, int i)
  {
    List<SqlNode> on = new ArrayList<SqlNode>();
    List<SqlNode> rest = new ArrayList<SqlNode>();
    for (SqlNode part : conjuncts(query.getWhereClause()))
    {
      boolean joined = false;
      boolean earlier = false;
      // A part that holds a subquery is never moved into the ON.
      boolean movable = !hasSubquery(part);
      for (ColumnExpression column : columnsIn(part))
      {
        int index = tableIndex(tables, column);
        // A part may move only if every column belongs to a table at or before i + 1, so the ON
        // names no table joined later. With i = 0, a.id = b.aid (indexes 0 and 1) moves, while a.x
        // = 1 names no column of table 1 and stays.
        movable &= (index >= 0) && (index <= i + 1);
        joined |= index == i + 1;
        earlier |= (index >= 0) && (index <= i);
      }
      if (movable && joined && earlier) {
        on.add(part);
      } else {
        rest.add(part);
      }
    }
    TableRef table = tables.get(i);
    // When nothing can move, the WHERE is left untouched, because this returns before either
    // setter is called.
    if (on.isEmpty())
    {
      warn("no WHERE condition joins " + table.getJoinTable().getQualifier() + " to the tables before it; it stays a comma join.");
      return;
    }
    table.setJoin(TableRef.JoinType.INNER, table.getJoinTable(), and(on));
    // The parts that did not move are joined back into the WHERE; the list is empty when every
    // part moved.
    query.setWhereClause(and(rest));
  }

  /**
   * Table i + 1 is joined naturally when the WHERE equates each column it shares with the tables
   * before it, and no other; those conditions go, and the shared columns lose their qualifier.
   */
  private void toNaturalJoin(SelectQuery query, List<TableRef> tables, int i)
  {
    TableRef joined = tables.get(i + 1);
    List<String> shared = new ArrayList<String>();
    List<String> right = names(joined);
    // If the columns of either side are unknown, the shared set cannot be found, so the join is
    // left as it is.
    if (right.isEmpty())
    {
      warn("the columns of " + joined.getQualifier() + " are not known; it stays a comma join.");
      return;
    }
    // Shared names are gathered over all earlier tables without duplicates, in lower case as
    // names() gives them.
    for (int t = 0; t <= i; t++)
    {
      List<String> left = names(tables.get(t));
      if (left.isEmpty())
      {
        warn("the columns of " + tables.get(t).getQualifier() + " are not known; " + joined.getQualifier() + " stays a comma join.");
        return;
      }
      for (String name : left) {
        if ((right.contains(name)) && (!shared.contains(name))) {
          shared.add(name);
        }
      }
    }
    List<String> equated = new ArrayList<String>();
    List<SqlNode> rest = new ArrayList<SqlNode>();
    for (SqlNode part : conjuncts(query.getWhereClause()))
    {
      String name = sharedEquality(part, tables, i, shared);
      // Each shared name counts once; a second equality on the same name stays in the WHERE.
      if ((name != null) && (!equated.contains(name))) {
        equated.add(name);
      } else {
        rest.add(part);
      }
    }
    // Example: a has (id, x) and b has (id, v), so shared is [id]; WHERE a.id = b.id gives equated
    // [id], the sizes match and the join becomes NATURAL. If b also had x, shared would be [id, x]
    // with only id equated, and the join would stay a comma join.
    if ((shared.isEmpty()) || (equated.size() != shared.size()))
    {
      warn("the WHERE does not equate the columns " + joined.getQualifier() + " shares with the tables before it; it stays a comma join.");
      return;
    }
    tables.get(i).setJoin(TableRef.JoinType.NATURAL, joined, null);
    query.setWhereClause(and(rest));
    // Only columns of tables up to i + 1 that have a shared name lose their qualifier: a.id
    // becomes id, while b.v keeps b.
    rewriteColumns(query, column -> ((tableIndex(tables, column) >= 0) && (tableIndex(tables, column) <= i + 1) && (shared.contains(column.getName().toLowerCase()))) ? withTable(column, null) : column);
  }

  /**
   * The shared column a condition equates between the joined table and one before it, or null.
   */
  private static String sharedEquality(SqlNode part, List<TableRef> tables, int i, List<String> shared)
  {
    if (!(part instanceof ComparisonCondition)) {
      return null;
    }
    ComparisonCondition comparison = (ComparisonCondition)part;
    // Only column = column equalities count; any other operator or a side that is not a column
    // gives null.
    if ((comparison.getOperator() != ComparisonOperator.EQUAL) || (!(comparison.getLeft() instanceof ColumnExpression)) || (!(comparison.getRight() instanceof ColumnExpression))) {
      return null;
    }
    ColumnExpression left = (ColumnExpression)comparison.getLeft();
    ColumnExpression right = (ColumnExpression)comparison.getRight();
    int a = tableIndex(tables, left);
    int b = tableIndex(tables, right);
    // One side must belong to the joined table i + 1 and the other to a table before it, in either
    // order.
    boolean pair = ((a == i + 1) && (b >= 0) && (b <= i)) || ((b == i + 1) && (a >= 0) && (a <= i));
    String name = left.getName().toLowerCase();
    // Both names are lower-cased, so A.ID = b.id matches the shared name id.
    return (pair && name.equals(right.getName().toLowerCase()) && shared.contains(name)) ? name : null;
  }

  private List<String> names(TableRef table)
  {
    List<String> list = new ArrayList<String>();
    // Names are lower-cased so that they match the lower-cased column names used in sharedEquality
    // and in the qualifier rewrite.
    for (ColumnInfo column : options.getColumns(table.getName())) {
      list.add(column.getName().toLowerCase());
    }
    return list;
  }
}
