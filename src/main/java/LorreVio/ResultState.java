/*
 * Holds a statement's columns, an empty array until setColumns, and its rows in the order addRow
 * received them; getRows hands out the live list.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a statement: its columns and rows.
 */
class ResultState
{
  private ColumnInfo[] columns = new ColumnInfo[0];
  private final List<RowFields> rows = new ArrayList<RowFields>();

  public ColumnInfo[] getColumns()
  {
    return columns;
  }

  public void setColumns(ColumnInfo[] columns)
  {
    this.columns = columns;
  }

  public List<RowFields> getRows()
  {
    return rows;
  }

  public void addRow(RowFields row)
  {
    rows.add(row);
  }
}
