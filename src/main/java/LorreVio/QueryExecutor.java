/*
 * A single-method contract: execute may throw any exception and returns a ResultState.
 */
package LorreVio;

/**
 * Runs the statement of a context and gives its result.
 */
interface QueryExecutor
{
  ResultState execute()
    throws Exception;
}
