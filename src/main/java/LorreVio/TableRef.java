/*
 * Models one FROM-list entry and, through joinTable, the rest of the list as a singly linked chain
 * in which each node keeps how the next table joins it and on what condition. The parser links the
 * nodes with setJoin. children and replace expose the subquery, the next table and the condition
 * to tree walkers, so a walk from the first table reaches every later one. toString renders the
 * chain from the node it is called on, so it is meant for the head of the list. renderQualifier
 * gives the prefix of a qualified column.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * A table in FROM ([catalog.][schema.]name [AS alias], or a subquery with an alias) and the join
 * to the next table of the FROM list: a FROM list is a chain in which each table holds the join
 * type, the join condition and the table joined to it. A TableRef also serves as the qualifier of
 * a column (t.name), where only name and alias are set.
 */
class TableRef
  extends SqlNode
{
  /**
   * How the next table is joined; COMMA is the implicit join of a comma-separated FROM list.
   */
  enum JoinType
  {
    COMMA(","),
    INNER("INNER JOIN"),
    LEFT("LEFT OUTER JOIN"),
    RIGHT("RIGHT OUTER JOIN"),
    FULL("FULL OUTER JOIN"),
    CROSS("CROSS JOIN"),
    NATURAL("NATURAL JOIN");

    private final String text;

    JoinType(String text)
    {
      this.text = text;
    }

    @Override
    public String toString()
    {
      return text;
    }
  }

  /**
   * A view of the join from a table to the next one.
   */
  final class Join
  {
    /**
     * Reads the enclosing node's joinTable each time, so a later setJoin or replace shows through
     * a Join obtained earlier.
     */
    public TableRef getTable()
    {
      return joinTable;
    }
  }

  private final String catalog;
  private final String schema;
  private final String name;
  private final String alias;
  private JoinType joinType;
  private Expression joinCondition;
  /**
   * Null on the last table of the chain; hasJoin, getJoin and the toString loop all stop there.
   */
  private TableRef joinTable;
  private SelectQuery subquery;
  private final String hints;
  private final String options;

  public TableRef(String name, String alias)
  {
    this(null, null, name, alias);
  }

  public TableRef(String catalog, String schema, String name, String alias)
  {
    this(catalog, schema, name, alias, null, null, null, null, null, null);
  }

  /**
   * hints and options are carried along unread and are not rendered.
   */
  public TableRef(String catalog, String schema, String name, String alias, JoinType joinType, Expression joinCondition, TableRef joinTable, SelectQuery subquery, String hints, String options)
  {
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
    this.alias = alias;
    this.joinType = joinType;
    this.joinCondition = joinCondition;
    this.joinTable = joinTable;
    this.subquery = subquery;
    this.hints = hints;
    this.options = options;
  }

  public String getCatalog()
  {
    return catalog;
  }

  public String getSchema()
  {
    return schema;
  }

  public String getName()
  {
    return name;
  }

  public String getAlias()
  {
    return alias;
  }

  /**
   * The name a column is qualified with: the alias, else the table name.
   */
  public String getQualifier()
  {
    return alias != null ? alias : name;
  }

  public JoinType getJoinType()
  {
    return joinType;
  }

  public Expression getJoinCondition()
  {
    return joinCondition;
  }

  public TableRef getJoinTable()
  {
    return joinTable;
  }

  public Join getJoin()
  {
    // Join is an inner class bound to this node, so the last table of a chain gives null and every
    // call makes a new view.
    return hasJoin() ? new Join() : null;
  }

  public SelectQuery getSubquery()
  {
    return subquery;
  }

  public String getHints()
  {
    return hints;
  }

  public String getOptions()
  {
    return options;
  }

  public boolean hasJoin()
  {
    return joinTable != null;
  }

  public boolean hasJoinCondition()
  {
    return joinCondition != null;
  }

  public boolean isSubquery()
  {
    return subquery != null;
  }

  /**
   * A temporary table is named with a leading '#'.
   */
  public boolean isTemporary()
  {
    // "#tmp" gives true; a subquery, which has no name, gives false.
    return (name != null) && (name.startsWith("#"));
  }

  /**
   * Joins table to this one; the parser builds the chain with it.
   */
  void setJoin(JoinType type, TableRef table, Expression condition)
  {
    joinType = type;
    joinTable = table;
    joinCondition = condition;
  }

  @Override
  public List<SqlNode> children()
  {
    // The order is subquery, then next table, then condition; a plain table at the end of a chain
    // gives an empty list.
    List<SqlNode> list = new ArrayList<SqlNode>();
    if (subquery != null) {
      list.add(subquery);
    }
    if (joinTable != null) {
      list.add(joinTable);
    }
    if (joinCondition != null) {
      list.add(joinCondition);
    }
    return list;
  }

  @Override
  public boolean replace(SqlNode oldChild, SqlNode newChild)
  {
    // Slots are tested in this order and the first match is replaced. newChild is cast to the
    // slot's type, so a node of another kind throws ClassCastException. False when oldChild fills
    // none of the three slots.
    if (same(subquery, oldChild))
    {
      subquery = (SelectQuery)newChild;
      return true;
    }
    if (same(joinTable, oldChild))
    {
      joinTable = (TableRef)newChild;
      return true;
    }
    if (same(joinCondition, oldChild))
    {
      joinCondition = (Expression)newChild;
      return true;
    }
    return false;
  }

  /**
   * The qualifier as SQL text, as it stands before ".column".
   */
  String renderQualifier()
  {
    if (alias != null) {
      return quoteName(alias);
    }
    return renderName();
  }

  private String renderName()
  {
    StringBuilder sb = new StringBuilder();
    if (catalog != null) {
      sb.append(quoteName(catalog)).append('.');
    }
    // A schema part is written whenever a catalog is. A catalog without a schema leaves an empty
    // part between two dots, as in c..t (quoting aside), and a schema alone gives s.t.
    if ((schema != null) || (catalog != null)) {
      sb.append(schema == null ? "" : quoteName(schema)).append('.');
    }
    return sb.append(quoteName(name)).toString();
  }

  /**
   * This table as written in FROM, without the joins that follow it.
   */
  private String renderTable()
  {
    // A subquery is rendered in parentheses from its own toString and ignores catalog, schema and
    // name.
    String text = (subquery != null) ? "(" + subquery + ")" : renderName();
    return alias == null ? text : text + " " + quoteName(alias);
  }

  /**
   * The FROM list from this table on: this table and each join after it.
   */
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder(renderTable());
    // Each pass writes the join from table to table.joinTable, so n linked tables give n-1 joins.
    for (TableRef table = this; table.joinTable != null; table = table.joinTable)
    {
      if (table.joinType == JoinType.COMMA) {
        sb.append(", ");
      } else {
        // A join type left null renders as INNER JOIN. Example: a joined by COMMA to b, and b
        // joined by LEFT on cond to c, gives "a, b LEFT OUTER JOIN c ON cond".
        sb.append(' ').append(table.joinType == null ? JoinType.INNER : table.joinType).append(' ');
      }
      sb.append(table.joinTable.renderTable());
      if (table.joinCondition != null) {
        sb.append(" ON ").append(table.joinCondition);
      }
    }
    return sb.toString();
  }
}
