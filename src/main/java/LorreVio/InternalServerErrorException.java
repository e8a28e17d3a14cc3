/*
 * Wraps a ServiceException as a 500 failure, copying its code and message and keeping the wrapped
 * exception as the cause.
 */
package LorreVio;

/**
 * The service failed with 500 Internal Server Error.
 */
public class InternalServerErrorException extends ServiceException {
    public InternalServerErrorException(ServiceException cause) {
        super(cause.getCode(), cause.getMessage());
        initCause(cause);
    }
}
