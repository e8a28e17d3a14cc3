/*
 * Wraps a property bag as a connection. The constructor gives ConnectionBase a credential store
 * built from the same bag, then stamps the base context with this connection and a version. Every
 * later context from createContext gets the same stamp. Typed getters parse properties and fall
 * back to defaults. serviceUrl redirects request URLs to a configured host, and loadLabels pages
 * through a query of custom record types to build a label map.
 */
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
		// carry reads Version through getProperty, so properties must be assigned before this
		// call.
		carry(this.context);
	}

	/** The connection property under the name (any case), or null when it is not set. */
	public String getProperty(String name)
	{
		return this.properties.get(name);
	}

	/** The connection property under the name (any case), or null when it is not set. */
	public String get(String name)
	{
		return getProperty(name);
	}

	/** The connection property as a boolean; the default when it is not set or not a boolean. */
	public boolean getBoolean(String name, boolean defaultValue)
	{
		return getBooleanProperty(name, defaultValue);
	}

	/** The connection property as a number; the default when it is not set or not a number. */
	public int getInt(String name, int defaultValue)
	{
		return getIntProperty(name, defaultValue);
	}

	/** The connection property as a number; the default when it is not set or not a number. */
	public int getIntProperty(String name, int defaultValue)
	{
		String value = getProperty(name);
		try
		{
			// Surrounding blanks are trimmed, so " 12 " gives 12. Text such as "1.5" or "12a"
			// fails to parse and gives the default.
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/** The connection property as a boolean (true/false, yes/no, on/off, 1/0); else the default. */
	public boolean getBooleanProperty(String name, boolean defaultValue)
	{
		return TextUtils.toBoolean(getProperty(name), defaultValue);
	}

	/** The catalog the connection's tables are listed under. */
	public String getCatalog()
	{
		return "NetSuite";
	}

	/** The schema the connection reads: SuiteTalk (the default) or SuiteQL. */
	public String getSchema()
	{
		return TextUtils.defaultIfEmpty(getProperty("Schema"), "SuiteTalk");
	}

	/**
	 * The URL with scheme and host (and port) replaced by the WebServiceHost property when it is
	 * set, so that requests reach the server it names; a host given without scheme keeps https.
	 */
	public String serviceUrl(String url)
	{
		String host = getProperty("WebServiceHost");
		if (TextUtils.isEmpty(host) || url == null)
		{
			return url;
		}

		// A host without a scheme gets https. A trailing slash is cut below so that it does not
		// double the slash that starts the path.
		if (!host.contains("://"))
		{
			host = "https://" + host;
		}

		java.net.URI uri = java.net.URI.create(url);
		// Only the raw path and query of url survive; its scheme, host, port and any fragment are
		// replaced or dropped. URI.create throws IllegalArgumentException when url is not a valid
		// URI.
		String rest = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
		return (host.endsWith("/") ? host.substring(0, host.length() - 1) : host) + rest;
	}

	/** A new request context that carries this connection and its service version (see carry). */
	@Override
	public RequestContext createContext()
	{
		return carry(super.createContext());
	}

	/**
	 * The context, carrying this connection as its "connection" object and the Version property
	 * (else 2022_2, the property table's default) as its "nsversion" parameter.
	 */
	private RequestContext carry(RequestContext context)
	{
		context.setAttribute("connection", this);
		context.setParameter("nsversion", TextUtils.defaultIfEmpty(getProperty("Version"), "2022_2"));
		return context;
	}

	/**
	 * The custom record types whose labels stand for their script ids, read by SuiteQL from
	 * customrecordtype: each table is named by its label (name) and holds its script id under
	 * TableMetadataReader.aliasKey. A table name (any case; null for all) keeps only that label.
	 */
	public LabelMap loadLabels(String catalog, String schema, String tablePattern) throws ServiceException
	{
		LabelMap labels = new LabelMap();
		String query = "SELECT name, scriptid FROM customrecordtype";
		int offset = 0;
		boolean more = true;
		while (more)
		{
			// Each page is a fresh request for up to 1000 rows starting at offset.
			WebRequest request = new WebRequest(null, this);
			SuiteQlRequests.setBody(request, this, new JsonFragment("/json/q", query, JsonType.STRING, false).toString());
			request.setParameter("url", SuiteQlRequests.buildUrl(getProperty("AccountId"), 1000, offset));
			PageResult page = new PageResult();
			page.read(SuiteQlRequests.send(request, this));
			for (SettingsSource row : page.getRows())
			{
				// The filter runs after the fetch, so every row is still read and still counts
				// toward the next offset.
				if (tablePattern != null && !tablePattern.equalsIgnoreCase(row.get("name")))
				{
					continue;
				}

				TableInfo table = new TableInfo(row.get("name"));
				// A missing or empty script id is stored as an empty string, and ids are
				// lowercased so that lookups by alias see one case.
				table.setProperty(TableMetadataReader.aliasKey, TextUtils.defaultIfEmpty(row.get("scriptid"), "").toLowerCase());
				labels.addTable(table);
			}

			// offset advances by the number of rows this page held. An empty page also ends the
			// loop, so a server that keeps reporting more rows but sends none cannot keep it
			// running.
			offset += page.getCount();
			more = page.hasMore() && page.getCount() > 0;
		}

		return labels;
	}
}
