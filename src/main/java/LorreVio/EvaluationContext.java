/*
 * Holds the row list given at construction, without copying it, and exposes only its size.
 */
package LorreVio;

import java.util.List;

/**
 * What a function sees when the engine evaluates it: the rows of the current group (for a
 * scalar function, the one current row).
 */
class EvaluationContext {
  private final List<RowFields> rows;

  public EvaluationContext(List<RowFields> rows) {
    this.rows = rows;
  }

  /**
   * An empty group gives 0.
   */
  public int getRowCount() {
    return rows.size();
  }
}
