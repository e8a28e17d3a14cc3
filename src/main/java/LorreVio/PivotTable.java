/*
 * Keeps one result row per key. setKeyRow clears the table and seeds a row with one cell per pivot
 * value. accumulate then updates the matching cell of the last row for each input row. setKeyRow
 * must therefore run before any accumulate, because accumulate reads row size() - 1.
 */
package LorreVio;

import java.util.List;

/**
 * The result table of a pivot: one column a pivot value, one row a key row. A row fed in goes to
 * the column its name names: with count aggregation the column counts the rows, else it takes
 * the row's value, the aggregate the PIVOT clause names as computed before the pivot.
 */
class PivotTable extends RowTable {
  private final List<String> pivotValues;
  private final boolean countAggregation;

  public PivotTable(ColumnInfo[] columns, List<String> pivotValues, boolean countAggregation) {
    super(columns);
    this.pivotValues = pivotValues;
    this.countAggregation = countAggregation;
  }

  /**
   * Starts the result row of a key: counts at 0, other aggregates null until a row comes.
   */
  public void setKeyRow(RowContext keyRow) {
    clear();
    RowFields row = new RowFields(pivotValues.size());
    for (int i = 0; i < row.size(); i++) {
      // A Long zero, so that the (Long) cast and the increment in accumulate work.
      row.set(i, countAggregation ? Long.valueOf(0) : null);
    }
    addRow(row);
  }

  @Override
  public void accumulate(RowContext row) {
    RowFields result = getRow(size() - 1);
    for (int i = 0; i < pivotValues.size(); i++) {
      // Identifiers.equal decides the match. A row whose name matches no pivot value is ignored,
      // and only the first matching column is updated.
      if (Identifiers.equal(row.getName(), pivotValues.get(i))) {
        // For pivot values A and B with counting, rows A, A, B give 2 and 1. Without counting, a
        // later row for the same column overwrites the earlier value.
        result.set(i, countAggregation ? (Long) result.get(i) + 1 : row.getValue());
        return;
      }
    }
  }
}
