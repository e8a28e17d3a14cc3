/*
 * Always uses the code "500"; the form that takes an exception also keeps it as the cause.
 */
package LorreVio;

/**
 * An error the service reported: a SOAP fault, or a status detail of type ERROR.
 */
public class ServiceFault extends ServiceException
{
    public ServiceFault(String message)
    {
        super("500", message);
    }

    public ServiceFault(Exception cause)
    {
        super("500", cause.getMessage());
        initCause(cause);
    }
}
