/*
 * Represents a bare or table-qualified star in the expression tree; its name is always "*",
 * whatever the table.
 */
package LorreVio;

/**
 * The * of a select list or of COUNT(*), optionally qualified: t.*.
 */
class WildcardExpression
  extends Expression
{
  private final TableRef table;

  public WildcardExpression(TableRef table)
  {
    this.table = table;
  }

  @Override
  public String getName()
  {
    return "*";
  }

  @Override
  public TableRef getTable()
  {
    return table;
  }

  @Override
  protected String render()
  {
    // A null table gives the unqualified form; otherwise the table's qualifier goes before ".*".
    return table == null ? "*" : table.renderQualifier() + ".*";
  }
}
