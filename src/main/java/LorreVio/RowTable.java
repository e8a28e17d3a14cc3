/*
 * Keeps rows in insertion order under a fixed column array. accumulate stores the row's fields
 * object itself, so later changes to it show in the table, and clear empties the rows while
 * keeping the columns.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * A table held in memory: its columns and rows. A grouping row source feeds its rows in through
 * accumulate, which here keeps each row as it is.
 */
class RowTable {
  private final ColumnInfo[] columns;
  private final List<RowFields> rows = new ArrayList<RowFields>();

  public RowTable(ColumnInfo[] columns) {
    this.columns = columns;
  }

  public ColumnInfo[] getColumns() {
    return columns;
  }

  public void addRow(RowFields row) {
    rows.add(row);
  }

  public RowFields getRow(int index) {
    return rows.get(index);
  }

  public int size() {
    return rows.size();
  }

  protected void clear() {
    rows.clear();
  }

  public void accumulate(RowContext row) {
    addRow(row.getFields());
  }
}
