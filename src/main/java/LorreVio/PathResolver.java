/*
 * Expands a leading "~" against a root folder fixed at construction; every other path passes
 * through unchanged.
 */
package LorreVio;

import java.io.File;

/**
 * Resolves paths inside the web application the library is deployed in: "~" stands for the
 * application's root folder.
 */
class PathResolver
{
	private final File root;

	public PathResolver(File root)
	{
		this.root = root;
	}

	/** The path with a leading "~" replaced by the application's root folder. */
	public String resolve(String path)
	{
		// Root "/srv/app" turns "~/data" into "/srv/app/data", while "~data" gives "/srv/appdata",
		// because no separator is added.
		return path.startsWith("~") ? this.root.getPath() + path.substring(1) : path;
	}
}
