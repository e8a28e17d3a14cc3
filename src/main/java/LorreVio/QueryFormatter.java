package LorreVio;

/**
 * Formats the statement of a context back to text.
 */
interface QueryFormatter
{
}
