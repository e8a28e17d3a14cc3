/*
 * Immutable holder of one row's name, value and fields, built by RowSource.next from the fetched
 * fields and read by later steps of the pipeline.
 */
package LorreVio;

/**
 * One row as a row source hands it on: its fields, its name (the text of the column that names
 * the row, such as the FOR column of a pivot) and its value (the field at the source's pivot
 * column).
 */
class RowContext {
  private final String name;
  private final Object value;
  private final RowFields fields;

  public RowContext(String name, Object value, RowFields fields) {
    this.name = name;
    this.value = value;
    this.fields = fields;
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }

  public RowFields getFields() {
    return fields;
  }
}
