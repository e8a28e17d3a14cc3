/*
 * Collects what rewriting needs to know about the schema and functions. Columns are kept in a flat
 * list that lookups filter by table name. Function substitutions are kept in per-scope maps from
 * an uppercased function name to its replacement. Columns are only ever added, and every lookup
 * scans the whole list. A scope's map is created on the first substitution added for it.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the normalization rules know beyond the statement: the columns of the tables, with their
 * keys (ColumnInfo.isKey), and the function substitutions, one map a SubstitutionScope. Table,
 * column and function names are matched without regard to case.
 */
final class SqlOptions
{
  private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
  /**
   * EnumMap keyed by scope. A scope has no entry until its first substitution is added.
   */
  private final Map<SubstitutionScope, Map<String, String>> substitutions = new EnumMap<SubstitutionScope, Map<String, String>>(SubstitutionScope.class);

  public SqlOptions()
  {
  }

  public SqlOptions(List<ColumnInfo> columns)
  {
    // The given columns are copied into this object's own list, so later changes to the argument
    // list are not seen.
    addColumns(columns);
  }

  public void addColumns(List<ColumnInfo> list)
  {
    // Duplicates are kept. getColumn() then returns the one added first.
    columns.addAll(list);
  }

  /**
   * Every known column of every table, in the order added.
   */
  public List<ColumnInfo> getColumns()
  {
    // This is the internal list itself, so additions made through it change what later lookups
    // see.
    return columns;
  }

  /**
   * The columns of one table in the order added; empty when the table is unknown.
   */
  public List<ColumnInfo> getColumns(String tableName)
  {
    List<ColumnInfo> found = new ArrayList<ColumnInfo>();
    for (ColumnInfo column : columns) {
      // A null tableName matches no column, so the result is an empty list.
      if ((tableName != null) && (tableName.equalsIgnoreCase(column.getTableName()))) {
        found.add(column);
      }
    }
    return found;
  }

  /**
   * The column of a table, or null when it is not known.
   */
  public ColumnInfo getColumn(String tableName, String columnName)
  {
    for (ColumnInfo column : getColumns(tableName)) {
      // The first match in the order added wins. A null columnName matches nothing, and the result
      // is null.
      if (column.getName().equalsIgnoreCase(columnName)) {
        return column;
      }
    }
    return null;
  }

  /**
   * Calls to function name, within scope, are to call replacement instead.
   */
  public void addFunctionSubstitution(SubstitutionScope scope, String name, String replacement)
  {
    Map<String, String> map = substitutions.get(scope);
    if (map == null)
    {
      // The map is created lazily, and it is stored before the put so later calls reuse it.
      map = new HashMap<String, String>();
      substitutions.put(scope, map);
    }
    // The key is uppercased to make lookup case-insensitive. Adding the same name again in one
    // scope overwrites the earlier replacement.
    map.put(name.toUpperCase(), replacement);
  }

  /**
   * The function that replaces name within scope, or null when none does.
   */
  public String getFunctionSubstitution(SubstitutionScope scope, String name)
  {
    Map<String, String> map = substitutions.get(scope);
    // The lookup uppercases too, so "sum" finds a substitution that was added as "Sum".
    return ((map == null) || (name == null)) ? null : map.get(name.toUpperCase());
  }
}
