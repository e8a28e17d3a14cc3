/*
 * Appends rows to an ArrayList and reads them back by index in arrival order; nothing is ever
 * removed.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows a grouping row source collected from its parent, in the order they came.
 */
class RowList {
  private final List<RowContext> rows = new ArrayList<RowContext>();

  public void add(RowContext row) {
    rows.add(row);
  }

  public RowContext getRow(int index) {
    return rows.get(index);
  }

  public int size() {
    return rows.size();
  }
}
