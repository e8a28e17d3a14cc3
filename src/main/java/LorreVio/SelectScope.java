/*
 * Collects a SELECT's FROM tables once, by walking the join chain from the first table, and then
 * answers qualifier lookups against that fixed list; nothing is added after construction.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables of one SELECT's FROM list, in join order; the first is the main table. A table is
 * found by its alias or its name, without regard to case.
 */
class SelectScope
{
  private final List<TableRef> tables = new ArrayList<TableRef>();

  public SelectScope(TableRef from)
  {
    // Follows getJoinTable links until null, so the list keeps join order, and a null from leaves
    // the scope empty.
    for (TableRef table = from; table != null; table = table.getJoinTable()) {
      tables.add(table);
    }
  }

  /**
   * The first table of FROM, null without FROM.
   */
  public TableRef getMainTable()
  {
    return tables.isEmpty() ? null : tables.get(0);
  }

  public List<TableRef> getTables()
  {
    // Returns the list itself, so a caller's change to it changes what later lookups see.
    return tables;
  }

  /**
   * The table whose alias, else whose name, is the given one; null when none is.
   */
  public TableRef findTable(String name)
  {
    if (name == null) {
      return null;
    }
    // Every alias is tried before any name: with customer AS orders and orders AS o, "orders"
    // finds the first table.
    for (TableRef table : tables) {
      if (name.equalsIgnoreCase(table.getAlias())) {
        return table;
      }
    }
    for (TableRef table : tables) {
      if (name.equalsIgnoreCase(table.getName())) {
        return table;
      }
    }
    return null;
  }

  /**
   * The name of the table a column qualifier stands for: the main table's for no qualifier, the
   * qualifier itself when no table in scope answers to it.
   */
  public String resolveTableName(String qualifier)
  {
    TableRef table = (qualifier == null) ? getMainTable() : findTable(qualifier);
    if (table == null) {
      return qualifier;
    }
    return table.getName();
  }
}
