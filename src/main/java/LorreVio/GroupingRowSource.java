/*
 * Reads the whole input of its one child before it returns anything. The first fetch drains the
 * child; later fetches step through the table the subclass built from those rows. initialize must
 * run before addRow or fetch, because it creates the row list and resets the read position.
 * Subclasses supply createTable and getFields.
 */
package LorreVio;

/**
 * A row source that first collects all rows of its parent through addRow, then builds a table
 * of them with createTable, feeds the collected rows into it, and hands on one row a table row,
 * as getFields gives it.
 */
abstract class GroupingRowSource extends RowSource {
  private RowList rows;
  private RowTable table;
  private int selectedRow;
  private boolean collected;

  protected GroupingRowSource(String tableName, RowSource parent) {
    super(tableName, parent);
  }

  /**
   * Keeps a row of the parent.
   *
   * @param source the parent's current context.
   * @param currentContext the row as this source takes it.
   */
  public void addRow(RowContext source, RowContext currentContext) {
    // When currentContext is null, the parent's context is kept instead.
    rows.add(currentContext != null ? currentContext : source);
  }

  @Override
  public void initialize(RowSourceConfig config) throws Exception {
    super.initialize(config);
    rows = new RowList();
    table = null;
    selectedRow = 0;
    collected = false;
  }

  @Override
  protected RowFields fetch() throws Exception {
    if (!collected) {
      // collected is set before the child is drained, so later calls never read the child again,
      // even when it gave no rows.
      collected = true;
      RowSource parent = getChildren()[0];
      while (parent.next()) {
        RowContext source = parent.getCurrent();
        addRow(source, source);
      }
      // With no rows no table is built; table stays null, so this and every later fetch return
      // null.
      if (rows.size() == 0) {
        return null;
      }
      table = createTable(rows);
      // Every collected row is passed to accumulate once, in the order it arrived.
      for (int i = 0; i < rows.size(); i++) {
        table.accumulate(rows.getRow(i));
      }
    }
    if (table == null || selectedRow >= table.size()) {
      return null;
    }
    // selectedRow advances after each call: a table of 3 rows gives rows 0, 1 and 2, and then
    // null.
    return getFields(table, selectedRow++);
  }

  protected abstract RowTable createTable(RowList rows) throws Exception;

  protected abstract RowFields getFields(RowTable rows, int selectedRow) throws Exception;
}
