/*
 * Implementations report failure by throwing ServiceException from execute.
 */
package LorreVio;

/**
 * An operation that runs in a request context and writes its rows there.
 */
public interface ServiceOperation {
    String getName();

    void execute(RequestContext request) throws ServiceException;
}
