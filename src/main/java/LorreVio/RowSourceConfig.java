/*
 * Carries the ExecutionContext that initialize stores in every RowSource of a pipeline.
 */
package LorreVio;

/**
 * What a row source pipeline is initialized with: the context of the statement it runs for.
 */
class RowSourceConfig {
  private final ExecutionContext context;

  public RowSourceConfig(ExecutionContext context) {
    this.context = context;
  }

  public ExecutionContext getContext() {
    return context;
  }
}
