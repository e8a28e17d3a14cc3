/*
 * Finds the web application root by looking upward from the location the library's classes were
 * loaded from.
 */
package LorreVio;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

/**
 * Where the library runs: inside a web application or not.
 */
final class RuntimeEnvironment
{
	private RuntimeEnvironment()
	{
	}

	/**
	 * The resolver of the web application whose WEB-INF/lib or WEB-INF/classes holds the library,
	 * or null when the library is not deployed in a web container.
	 */
	public static PathResolver getPathResolver()
	{
		CodeSource source = RuntimeEnvironment.class.getProtectionDomain().getCodeSource();
		if (source == null || source.getLocation() == null)
		{
			return null;
		}

		File location;
		try
		{
			location = new File(source.getLocation().toURI());
		}
		catch (URISyntaxException | IllegalArgumentException e)
		{
			// A location that cannot be turned into a file gives null.
			return null;
		}

		// Checks the location itself and then each parent; for /app/WEB-INF/lib/x.jar the folder
		// WEB-INF is found and /app becomes the resolver's root.
		for (File folder = location; folder != null; folder = folder.getParentFile())
		{
			if (folder.getName().equals("WEB-INF"))
			{
				return folder.getParentFile() == null ? null : new PathResolver(folder.getParentFile());
			}
		}

		return null;
	}
}
