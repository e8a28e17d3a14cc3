/*
 * Wraps an Object array by position; the array passed in is kept, not copied, so set writes
 * straight into it.
 */
package LorreVio;

/**
 * The values of one row, one a column.
 */
class RowFields {
  private final Object[] values;

  public RowFields(Object[] values) {
    this.values = values;
  }

  public RowFields(int size) {
    this(new Object[size]);
  }

  public Object get(int index) {
    return values[index];
  }

  public void set(int index, Object value) {
    values[index] = value;
  }

  public int size() {
    return values.length;
  }
}
