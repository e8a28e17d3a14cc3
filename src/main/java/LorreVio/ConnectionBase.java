/*
 * Gives each connection a request context built from one process-wide ServiceHost. The first
 * constructor to run creates the host, so base and library paths passed to later constructors have
 * no effect. Credentials and the retry count are kept per instance and passed to every context.
 * getEc2InstanceId queries the instance metadata endpoint and caches the outcome.
 */
package LorreVio;

import java.util.Vector;

public abstract class ConnectionBase
{
	public static String cachedInstanceId = null;
	public static boolean verbose = false;
	public static boolean testMode = false;
	public static final Object lock = new String("\0");
	public RequestContext context = null;
	/**
	 * This is shared by all instances and is volatile for the double-checked creation in
	 * initService.
	 */
	private static volatile ServiceHost service = null;
	private Vector registeredNames = null;
	private boolean initialized = false;
	private CredentialStore credentials = null;
	private int maxRetries = 8;

	private void initService(String basePath, String libraryPath, CredentialStore credentials) throws ServiceException
	{
		if (service == null)
		{
			synchronized ("v2")
			{
				if (service == null)
				{
					service = new ServiceHost(basePath, libraryPath);
				}
			}
		}

		this.credentials = credentials;
	}

	public static String getEc2InstanceId()
	{
		// On failure or an empty reply an empty string is cached, so later calls return the cached
		// value instead of querying again.
		if (InstanceInfo.instanceId == null)
		{
			try
			{
				WebRequest request = new WebRequest(null, new Object());
				request.setTimeout(10);
				if (!TextUtils.toBoolean(request.getOption("UseManagedSecurityAPI"), false))
				{
					request.setSecurityMode(1);
				}

				request.get("http://169.254.169.254/latest/meta-data/instance-id");
				String instanceId = (new String(request.getResponse())).trim();
				if (!StringUtil.isEmpty(instanceId))
				{
					InstanceInfo.instanceId = instanceId;
					if (service != null && service.getLogger() != null)
					{
						service.getLogger().log("info", "Get EC2 instance ID: " + instanceId);
					}
				}
				else
				{
					InstanceInfo.instanceId = "";
				}
			}
			catch (Exception e)
			{
				InstanceInfo.instanceId = "";
				if (service != null && service.getLogger() != null)
				{
					service.getLogger().log("info", "This machine is not running on EC2: " + e.getMessage());
				}
			}
		}

		return InstanceInfo.instanceId;
	}

	public ConnectionBase() throws ServiceException
	{
		String basePath = ".";
		String libraryPath = null;
		PathResolver resolver = RuntimeEnvironment.getPathResolver();
		// Without a resolver the host is rooted at the current directory and has no library path;
		// otherwise the library path is the resolved home plus WEB-INF/lib.
		if (resolver != null)
		{
			basePath = resolver.resolve("~");
			libraryPath = StringUtil.joinPath(StringUtil.joinPath(basePath, "WEB-INF"), "lib");
		}

		this.initService(basePath, libraryPath, null);
		this.context = service.createContext(new PropertyBag(null), null, null, this.credentials, this.maxRetries);
	}

	public ConnectionBase(String basePath, String libraryPath, CredentialStore credentials, int maxRetries) throws ServiceException
	{
		this.maxRetries = maxRetries;
		this.initService(basePath, libraryPath, credentials);
		this.context = service.createContext(new PropertyBag(null), null, null, this.credentials, this.maxRetries);
	}

	public RequestContext createContext()
	{
		// Each call builds a fresh context with this instance's credentials and retry limit,
		// whereas getContext returns the one made at construction.
		return service.createContext(new PropertyBag(null), null, null, this.credentials, this.maxRetries);
	}

	public RequestContext getContext()
	{
		return this.context;
	}

	public static String getVersion()
	{
		// This stays empty until some instance has created the shared host.
		return service == null ? "" : service.getVersion();
	}

	public static void registerFields(FieldRegistry registry, FieldInfo[] fields)
	{
		for (int index = 0; index < fields.length; ++index)
		{
			FieldInfo field = fields[index];
			registry.definition.fieldNames.add(field.getName());
			registry.getFieldMap().put(field.getName(), new FieldEntry(field));
		}

	}
}
