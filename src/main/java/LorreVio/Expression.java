/*
 * The base of value expressions in the SQL tree. An expression is a leaf with no children by
 * default, so subclasses with operands override children and replace. toString adds AS and the
 * quoted alias only when the alias is marked as written. operand parenthesises nested conditions
 * and subqueries.
 */
package LorreVio;

import java.util.Collections;
import java.util.List;

/**
 * A value expression: a column, literal, function, wildcard, compound expression or condition.
 * An expression may carry an alias; hasAlias() tells whether the alias is written in the SQL
 * (AS name) or only names the expression inside the program.
 */
abstract class Expression
  extends SqlNode
{
  /**
   * The alias may be set without being written; FormulaAliasNormalizer later writes such a name
   * out.
   */
  private String alias;
  private boolean aliasWritten;

  /**
   * The name of the expression: a column's or function's name, a literal's text.
   */
  public abstract String getName();

  /**
   * The SQL text of the expression without its alias.
   */
  protected abstract String render();

  public String getAlias()
  {
    return alias;
  }

  public boolean hasAlias()
  {
    return aliasWritten;
  }

  /**
   * Sets the alias; written tells whether it is rendered as AS alias.
   */
  public void setAlias(String alias, boolean written)
  {
    this.alias = alias;
    // A null alias is never written: setAlias(null, true) leaves hasAlias false.
    aliasWritten = written && (alias != null);
  }

  /**
   * The table qualifier of a column or wildcard, null for every other expression.
   */
  public TableRef getTable()
  {
    return null;
  }

  /**
   * The qualifier as written (table alias, else table name), or null.
   */
  public String getTableName()
  {
    TableRef table = getTable();
    return table == null ? null : table.getQualifier();
  }

  @Override
  public List<SqlNode> children()
  {
    return Collections.emptyList();
  }

  @Override
  public boolean replace(SqlNode oldChild, SqlNode newChild)
  {
    return false;
  }

  @Override
  public String toString()
  {
    return hasAlias() ? render() + " AS " + quoteName(alias) : render();
  }

  /**
   * The SQL text of a node used as an operand: conditions and subqueries are put in parentheses.
   */
  static String operand(SqlNode node)
  {
    // a = b used as an operand renders as (a = b), so its precedence stays intact. A null node
    // renders as null through String.valueOf.
    if ((node instanceof Condition) || (node instanceof SelectQuery)) {
      return "(" + node + ")";
    }
    return String.valueOf(node);
  }
}
