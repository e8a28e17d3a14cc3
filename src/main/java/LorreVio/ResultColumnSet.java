/*
 * Collects columns from several tables without duplicates: addColumns checks each candidate with
 * indexOf and appends only new ones, in first-seen order, and get and size read them by position.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns a statement can name, from all of its tables, each once.
 */
class ResultColumnSet
{
  private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

  /**
   * Adds the columns not yet in the set (same table, schema, catalog and name).
   */
  public void addColumns(List<ColumnInfo> list)
  {
    for (ColumnInfo column : list) {
      // The column's own schema and catalog are passed, so a column whose schema or catalog is
      // null counts as a duplicate of any column with the same table and name.
      if (indexOf(column.getTableName(), column.getSchema(), column.getName(), column.getCatalog()) < 0) {
        columns.add(column);
      }
    }
  }

  /**
   * The position of the column with the given table and column name (any case); a null schema or
   * catalog matches any. -1 when there is none.
   */
  public int indexOf(String tableName, String schema, String columnName, String catalog)
  {
    for (int i = 0; i < columns.size(); i++)
    {
      ColumnInfo column = columns.get(i);
      if ((TextUtils.equalsIgnoreCase(column.getTableName(), tableName)) && (TextUtils.equalsIgnoreCase(column.getName(), columnName)) && ((schema == null) || (TextUtils.equalsIgnoreCase(column.getSchema(), schema))) && ((catalog == null) || (TextUtils.equalsIgnoreCase(column.getCatalog(), catalog)))) {
        return i;
      }
    }
    return -1;
  }

  public ColumnInfo get(int index)
  {
    return columns.get(index);
  }

  public int size()
  {
    return columns.size();
  }
}
