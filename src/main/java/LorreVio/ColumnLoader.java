/*
 * Gathers, through the connection stored in the user context, the columns of every named table of
 * a list into one flat list.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the columns of tables through the connection of a user context.
 */
final class ColumnLoader
{
  private ColumnLoader()
  {
  }

  /**
   * The columns of every named table (subqueries have none to load), in table order.
   */
  public static List<ColumnInfo> loadColumns(UserContext uctx, List<TableRef> tables)
    throws ServiceException
  {
    // The object stored under "connection" must be a ConnectionContext, or the cast throws
    // ClassCastException.
    ConnectionContext connection = (ConnectionContext)uctx.getObject("connection");
    List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    for (TableRef table : tables) {
      if (!table.isSubquery()) {
        // A table listed twice has its columns added twice. A ServiceException from resolve ends
        // the load, and the columns collected so far are lost.
        columns.addAll(TableResolver.resolve(connection, table.getName()));
      }
    }
    return columns;
  }
}
