/*
 * Holds one EventLog and a version string read on first use; createContext only passes its
 * arguments on to a new RequestContext.
 */
package LorreVio;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The host the connections of the library share (one a JVM): it makes their request contexts,
 * logs, and knows the library's version.
 */
class ServiceHost
{
	/** Writes messages to the "LorreVio" logger of java.util.logging. */
	static class EventLog
	{
		private final Logger logger = Logger.getLogger("LorreVio");

		/** Logs the message at the level named ("info", "warning", "severe", "fine", ...); an unknown name logs at info. */
		public void log(String level, String message)
		{
			Level parsed;
			try
			{
				// Level.parse takes standard names as well as numbers such as "800"; upper-casing
				// in the root locale keeps a name like "info" from changing under some default
				// locales.
				parsed = Level.parse(level.toUpperCase(Locale.ROOT));
			}
			catch (IllegalArgumentException e)
			{
				parsed = Level.INFO;
			}

			this.logger.log(parsed, message);
		}
	}

	private final EventLog logger = new EventLog();
	private String version = null;

	/** A host for the library under basePath, its jars under libraryPath (or null); neither is read. */
	public ServiceHost(String basePath, String libraryPath)
	{
	}

	/** A new context for one request, with the connection's credentials and retry count. */
	public RequestContext createContext(PropertyBag settings, Map<String, String> inputs, Map<String, Object> objects, CredentialStore credentials, int maxRetries)
	{
		return new RequestContext(settings, inputs, objects, credentials, maxRetries);
	}

	public EventLog getLogger()
	{
		return this.logger;
	}

	/** The library's version as the build wrote it into version.properties. */
	public synchronized String getVersion()
	{
		// The lock keeps two threads from loading the version at once; after the first call the
		// value is cached, and a missing resource or a read error caches "", so the read is never
		// retried.
		if (this.version == null)
		{
			Properties properties = new Properties();
			// The name is relative, so the resource is looked up beside the ServiceHost class, in
			// the LorreVio package.
			try (InputStream in = ServiceHost.class.getResourceAsStream("version.properties"))
			{
				if (in != null)
				{
					properties.load(in);
				}
			}
			catch (IOException e)
			{
				this.logger.log("warning", "Cannot read the library version: " + e.getMessage());
			}

			this.version = properties.getProperty("version", "");
		}

		return this.version;
	}
}
