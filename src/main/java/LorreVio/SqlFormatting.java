/*
 * Nests ContextFormatter, the QueryFormatter implementation that is created from an
 * ExecutionContext.
 */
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
    public ContextFormatter(ExecutionContext context)
    {
    }
  }
}
