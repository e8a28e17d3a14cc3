package LorreVio;

/**
 * The formatters of statements.
 */
class SqlFormatting
{
  /**
   * The formatter of one context's statement.
   */
  static class ContextFormatter
    implements QueryFormatter
  {
    private final ExecutionContext context;

    public ContextFormatter(ExecutionContext context)
    {
      this.context = context;
    }
  }
}
