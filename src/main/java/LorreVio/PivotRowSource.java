package LorreVio;

import java.util.ArrayList;
import java.util.List;

/*
 * Simplified pivot implementation.
 * 
 * The pivot column is taken from the first child row source.
 */
/// <summary>
/// The pivot rowsource
/// </summary>
class PivotRowSource extends GroupingRowSource {
  /// <summary>
  /// Whether the pivot aggregates by count
  /// </summary>
  private boolean countAggregation;

  /// <summary>
  /// The values to pivot on
  /// </summary>

  private List<String> pivotValues;

  /// <summary>
  /// Table that collects the pivot entries
  /// </summary>
  private PivotTable pivotTable;

  /// <summary>
  /// Initializes a new instance of the <see cref="PivotRowSource" /> class.
  /// </summary>
  /// <param name="query">The query contains pivot.</param>
  /// <param name="parent">The parent row source.</param>
  /// <param name="queryTables">Tables referenced in the query</param>
  public PivotRowSource(QueryExpression query, RowSource parent, List<TableRef> queryTables) throws Exception {
    super(query.getAlias(), parent);
    readPivotData(query);
  }

  /// <summary>
  /// Parse the pivot clause to parts.
  /// </summary>
  /// <param name="query">The query.</param>
  private void readPivotData(QueryExpression query) throws Exception {
    // Item 0 holds the aggregation marker and items 1 onward are the pivot values, so fewer than
    // two items is rejected. For example, [agg, A, B] gives pivotValues [A, B].
    if (query.getPivotItems() != null && query.getPivotItems().size() >= 2) {
      pivotValues = new ArrayList<String>();
      for (int i = 1; i < query.getPivotItems().size(); i++) {
        Expression column = query.getPivotItems().get(i);
        pivotValues.add(column.getAlias());
      }

      String aggregateAlias = query.getPivotItems().get(0).getAlias();
      // Count aggregation is used only when item 0's alias equals the marker string exactly under
      // identifier comparison.
      countAggregation = Identifiers.equal(aggregateAlias, SelectQuery.PIVOT_COUNT_AGGREGATION);
    } else {
      throw new Exception("Wrong pivot data.");
    }
  }

  /**
   * This implementation skips the rows whose name matches none of the pivot values.
   * 
   * @param source the parent's current context.
   * @param currentContext Current context.
   */
  @Override
  public void addRow(RowContext source, RowContext currentContext) {
    // Rows whose name equals no pivot value are dropped. Rows with a null context are always
    // passed on.
    if (currentContext != null) {
      boolean matches = false;
      for (String pv : pivotValues) {
        if (Identifiers.equal(currentContext.getName(), pv)) {
          matches = true;
          break;
        }
      }

      if (!matches) {
        return;
      }
    }

    super.addRow(source, currentContext);
  }

  /// <summary>
  /// The overriding for the inmemory transformation
  /// </summary>
  /// <param name="config">The configuration.</param>
  @Override
  public void initialize(RowSourceConfig config) throws Exception {

    super.initialize(config);
    // pivotTable exists only after initialize, so createTable must not run before it.
    pivotTable = new PivotTable(getOutputColumns(), pivotValues, countAggregation);
  }

  /// <summary>
  /// Do pivot clean, now nothing to do here
  /// </summary>
  /// <param name="config">The configuration.</param>
  @Override
  protected void cleanup(RowSourceConfig config) throws Exception {
  }

  /// <summary>
  /// Initial pivot columns
  /// </summary>
  /// <returns>Array of output columns.</returns>
  @Override
  protected ColumnInfo[] createColumns() {
              	RowSource[] children = getChildren();
    if (children != null && children.length >= 1) {
      // Every output column copies catalog, type, size and flags from the first child's pivot
      // column. Only the name and label differ.
      ColumnInfo column = children[0].getColumn(children[0].getPivotColumnIndex(), 0);
      // There is one column per pivot value, in pivot value order.
      ColumnInfo[] columns = new ColumnInfo[pivotValues.size()];
      int index = 0;
 
      for (String value : pivotValues) {
        columns[index++] = new ColumnDefinition(getContext(),
            column.getCatalog(),
            column.getSchema(), getTableName(), getTableName(), value, value,
            column.getDataType(), column.getTypeName(), column.getColumnSize(), column.getPrecision(),
            column.getScale(), column.getNullable(), column.isAutoIncrement(), column.isReadOnly(),
            column.isKey(), column.getDefaultValue(), column.getDescription(), column.getSourceName(), null, null, null);
      }

      return columns;
    } else {
      throw new RuntimeException("Pivot column should be specified.");
    }
  }

  /// <summary>
  /// Initial pivot table
  /// </summary>
  /// <param name="rows">The rows to work with and use as a keys</param>
  /// <returns>The initial table with an aggregation functions and default values</returns>
  @Override
  protected RowTable createTable(RowList rows) throws Exception {
    // The last row of rows becomes the key row, so rows is expected to be non-empty.
    pivotTable.setKeyRow(rows.getRow(rows.size() - 1));
    return pivotTable;
  }

  /// <summary>
  /// Get Fields array for an associated specific row.
  /// </summary>
  /// <param name="rows">The matching rows from the table.</param>
  /// <param name="selectedRow">The index of the selected row.</param>
  /// <returns>Array of fields for the final result row.</returns>
  @Override
  protected RowFields getFields(RowTable rows, int selectedRow) throws Exception {
    return rows.getRow(selectedRow);
  }
}
