/*
 * Copies only the listed sign-in property names from a property bag into a case-insensitive map,
 * and skips names that have no value. get then answers for any casing of those names, and gives
 * null for names that are unset or not listed.
 */
package LorreVio;

import java.util.Map;
import java.util.TreeMap;

/**
 * The credentials of a connection: the values of its sign-in connection properties, kept apart from
 * its other settings and handed to every request context the connection makes.
 */
class CredentialStore
{
	/** The connection properties that sign a connection in. */
	static final String[] NAMES = {"AccountId", "RoleId", "User", "Password", "OAuthClientId", "OAuthClientSecret", "OAuthAccessToken", "OAuthAccessTokenSecret"};

	private final Map<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public CredentialStore(PropertyBag properties)
	{
		for (String name : NAMES)
		{
			String value = properties.get(name);
			if (value != null)
			{
				this.values.put(name, value);
			}
		}
	}

	/** The credential under the name, or null when the connection has none. */
	public String get(String name)
	{
		return this.values.get(name);
	}
}
