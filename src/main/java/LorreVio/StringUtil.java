/*
 * Helpers for empty-string tests and for joining two path parts with exactly one separator.
 */
package LorreVio;

import java.io.File;

/**
 * String and path helpers.
 */
final class StringUtil
{
	private StringUtil()
	{
	}

	/** True for null and "". */
	public static boolean isEmpty(String value)
	{
		return TextUtils.isEmpty(value);
	}

	/** The child path under the parent path, with one separator between them. */
	public static String joinPath(String parent, String child)
	{
		// An empty or null parent gives the child as it is.
		if (isEmpty(parent))
		{
			return child;
		}

		// A parent that already ends in / or the platform separator is not given a second one, so
		// "a/" and "b" give "a/b".
		if (parent.endsWith("/") || parent.endsWith(File.separator))
		{
			return parent + child;
		}

		return parent + File.separator + child;
	}
}
