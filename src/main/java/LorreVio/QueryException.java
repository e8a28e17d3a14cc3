/*
 * Copies the code and message of the wrapped exception and keeps it as the cause, so checks on the
 * code still see the original code.
 */
package LorreVio;

/**
 * A query the service refused: trying it again will not help.
 */
class QueryException extends ServiceException
{
	public QueryException(ServiceException cause)
	{
		super(cause.getCode(), cause.getMessage());
		initCause(cause);
	}
}
