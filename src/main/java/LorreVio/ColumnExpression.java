/*
 * A leaf expression node that renders a column, optionally behind its table's qualifier, and can
 * carry an alias.
 */
package LorreVio;

/**
 * A column reference, optionally qualified by a table: name or t.name.
 */
class ColumnExpression
  extends Expression
{
  private final TableRef table;
  private final String name;

  public ColumnExpression(String name)
  {
    this(null, name, null);
  }

  public ColumnExpression(TableRef table, String name)
  {
    this(table, name, null);
  }

  public ColumnExpression(TableRef table, String name, String alias)
  {
    this.table = table;
    this.name = name;
    // A null alias is passed through as well, so all three constructors go through setAlias.
    setAlias(alias, true);
  }

  @Override
  public String getName()
  {
    return name;
  }

  @Override
  public TableRef getTable()
  {
    return table;
  }

  @Override
  protected String render()
  {
    // Only the column name goes through quoteName; the table part comes from renderQualifier,
    // joined by a dot.
    return table == null ? quoteName(name) : table.renderQualifier() + "." + quoteName(name);
  }
}
