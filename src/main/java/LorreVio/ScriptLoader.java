/*
 * Finds a schema file by name, preferring the Location folder over the bundled resource, and
 * parses its text into PropertyBag rows keyed by the header line. load and readRows are
 * independent: load gives the text that readRows then takes.
 */
package LorreVio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the schema files that define tables: a file of the folder the connection's Location
 * property names, or else the one shipped with the library (resource LorreVio/schema/NAME).
 * <p>
 * A schema file is text. Lines that are blank or start with "#" are skipped; the first other line
 * names the fields, separated by "|"; every further line is a row, its values in the order of
 * the names and separated by "|". An empty value leaves the field out of its row.
 */
class ScriptLoader
{
	private final ConnectionContext config;
	private final ClassLoader resources;

	/** Reads the files of config's Location, then those of resources (null for the library's). */
	public ScriptLoader(ConnectionContext config, ClassLoader resources)
	{
		this.config = config;
		// A null loader falls back to the one that loaded this class.
		this.resources = resources == null ? ScriptLoader.class.getClassLoader() : resources;
	}

	/** The text of the named file, such as "customer_internal.rsd", or null when there is none. */
	public String load(String name) throws ServiceException
	{
		try
		{
			String location = this.config == null ? null : this.config.getProperty("Location");
			if (!TextUtils.isEmpty(location))
			{
				Path file = Paths.get(location, name);
				// A file missing from the Location folder is not an error; the bundled resource is
				// tried next.
				if (Files.isRegularFile(file))
				{
					return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
				}
			}

			try (InputStream in = this.resources.getResourceAsStream("LorreVio/schema/" + name))
			{
				// Null when the resource is missing too; the stream is closed either way.
				return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		catch (IOException e)
		{
			// Read failures from either place come out as a ServiceException with status "500".
			throw new ServiceException("500", "The schema file " + name + " cannot be read: " + e.getMessage());
		}
	}

	/** The rows of a schema file's text, in order; each row names its fields as the file does. */
	public List<SettingsSource> readRows(String script)
	{
		List<SettingsSource> rows = new ArrayList<SettingsSource>();
		String[] names = null;
		// Splits on LF or CRLF, so files with either line ending read the same.
		for (String line : script.split("\r?\n"))
		{
			String text = line.trim();
			if (text.isEmpty() || text.startsWith("#"))
			{
				continue;
			}

			String[] values = TextUtils.split(text, '|');
			if (names == null)
			{
				names = values;
				continue;
			}

			Map<String, String> row = new LinkedHashMap<String, String>();
			// Stops at the shorter of the two: values past the last name are ignored, and names
			// without a value are absent from the row.
			for (int i = 0; i < names.length && i < values.length; i++)
			{
				if (!values[i].trim().isEmpty())
				{
					row.put(names[i].trim(), values[i].trim());
				}
			}

			rows.add(new PropertyBag(row));
		}

		return rows;
	}
}
