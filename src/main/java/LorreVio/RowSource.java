/*
 * Base of a pull-based pipeline: a caller runs initialize once, then calls next until it returns
 * false, reading getCurrent after each true, and finally close. Subclasses supply createColumns
 * and fetch and may override nameOf and cleanup. The base turns each fetched RowFields into a
 * RowContext, taking the row's value from the pivot column index.
 */
package LorreVio;

/**
 * A step of the in-memory engine's pipeline: it reads the rows of its children and hands on rows
 * of its own, one at a time through next() and getCurrent(). initialize prepares it and its
 * children for a run; close ends the run and cleans up.
 */
abstract class RowSource {
  private final String tableName;
  private final RowSource[] children;
  private ExecutionContext context;
  private ColumnInfo[] outputColumns;
  private int pivotColumnIndex = -1;
  private RowContext current;

  protected RowSource(String tableName, RowSource... children) {
    this.tableName = tableName;
    this.children = children;
  }

  public String getTableName() {
    return tableName;
  }

  public RowSource[] getChildren() {
    return children;
  }

  public ExecutionContext getContext() {
    return context;
  }

  public ColumnInfo[] getOutputColumns() {
    return outputColumns;
  }

  /**
   * The column at index among the columns of this source (level 0) or of the source level steps
   * down its first children.
   */
  public ColumnInfo getColumn(int index, int level) {
    // Walks down first children only; for example getColumn(2, 2) gives
    // children[0].children[0].outputColumns[2].
    return level == 0 ? outputColumns[index] : children[0].getColumn(index, level - 1);
  }

  /**
   * The index of the column whose field is a row's value, -1 when there is none.
   */
  public int getPivotColumnIndex() {
    return pivotColumnIndex;
  }

  public void setPivotColumnIndex(int index) {
    pivotColumnIndex = index;
  }

  public RowContext getCurrent() {
    return current;
  }

  public void initialize(RowSourceConfig config) throws Exception {
    context = config.getContext();
    for (RowSource child : children) {
      child.initialize(config);
    }
    // Children are initialized before this, so createColumns can read their output columns.
    outputColumns = createColumns();
  }

  /**
   * Moves to the next row; false when there are no more.
   */
  public boolean next() throws Exception {
    RowFields fields = fetch();
    // When fetch gives null, current becomes null; otherwise the value is the field at the pivot
    // index, or null while that index is -1.
    current = fields == null ? null : new RowContext(nameOf(fields), pivotColumnIndex < 0 ? null : fields.get(pivotColumnIndex), fields);
    return current != null;
  }

  public void close(RowSourceConfig config) throws Exception {
    for (RowSource child : children) {
      child.close(config);
    }
    // Each child closes its own children first, so cleanup runs from the deepest source up to this
    // one.
    cleanup(config);
  }

  /**
   * The name a row gets: null unless a source names its rows.
   */
  protected String nameOf(RowFields fields) {
    return null;
  }

  protected abstract ColumnInfo[] createColumns();

  /**
   * The fields of the next row, or null after the last.
   */
  protected abstract RowFields fetch() throws Exception;

  protected void cleanup(RowSourceConfig config) throws Exception {
  }
}
