package LorreVio;

/**
 * The connection the operations run on, made from connection properties (the names in the property
 * tables). Its credentials are the sign-in properties among them.
 */
class ConnectionContext extends ConnectionBase
{
	/** How many times a failed call is tried again when nothing else is set. */
	static final int DEFAULT_MAX_RETRIES = 8;

	private final PropertyBag properties;

	public ConnectionContext(PropertyBag properties) throws ServiceException
	{
		super(".", null, new CredentialStore(properties), DEFAULT_MAX_RETRIES);
		this.properties = properties;
	}

	/** The connection property under the name (any case), or null when it is not set. */
	public String getProperty(String name)
	{
		return this.properties.get(name);
	}
}
