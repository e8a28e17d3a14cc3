/*
 * Prepares SuiteQL request parameters and URLs, and names columns from labels. prepareQuery
 * refuses a connection without an OAuth access token. buildUrl delegates to SuiteQlRequests.
 * resolveLabel gives each label a column name that is free, and records that name in the caller's
 * map.
 */
package LorreVio;

import java.util.Map;

/**
 * The SuiteQL requests of the operations that read a table's types: the request's parameters, its
 * URL, and the column names made from labels.
 */
final class SuiteQl
{
	private SuiteQl()
	{
	}

	/**
	 * Puts the JSON body of a query ({"q": ...}) among the request parameters. SuiteQL takes only
	 * OAuth: without the connection's access token the query is refused.
	 */
	public static void prepareQuery(Map<String, String> params, ConnectionContext config, String query) throws ServiceException
	{
		// The token is checked before the body is added, so a refused query leaves params
		// unchanged.
		if (TextUtils.isEmpty(config.get("OAuthAccessToken")))
		{
			throw new ServiceException("OAuth", "SuiteQL requires OAuth authentication.");
		}

		params.put("body", query);
	}

	/** The SuiteQL URL of the account for one page: pageSize rows from offset on. */
	public static String buildUrl(String accountId, int pageSize, int offset)
	{
		return SuiteQlRequests.buildUrl(accountId, pageSize, offset);
	}

	/**
	 * The column name a label gives: the label itself, or, when a column of the table already has
	 * that name (any case), the label followed by _1, _2, ... whichever is free. The name is then
	 * taken in labels (lower-case names of the table's columns).
	 */
	public static String resolveLabel(Map<String, String> labels, String label)
	{
		String name = label;
		// With "name" already in labels, the label "Name" first tries "name", then "Name_1", and
		// stops at the first suffix whose lower-case form is free.
		for (int suffix = 1; labels.containsKey(name.toLowerCase()); suffix++)
		{
			name = label + "_" + suffix;
		}

		// The chosen name is recorded under its lower-case form, mapped to the original label, so
		// a later label with the same text gets the next suffix.
		labels.put(name.toLowerCase(), label);
		return name;
	}
}
