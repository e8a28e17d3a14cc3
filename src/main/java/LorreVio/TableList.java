/*
 * Gathers the column lists of a statement's tables into one result column set, one table per add
 * call.
 */
package LorreVio;

import java.util.List;

/**
 * The columns of the tables of a statement, added table by table in join order.
 */
class TableList
  extends ResultColumnSet
{
  /**
   * Adds the columns of one table.
   */
  public void add(List<ColumnInfo> tableColumns)
  {
    addColumns(tableColumns);
  }
}
