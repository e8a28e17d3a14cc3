package LorreVio;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The context every operation runs in: the settings, the input parameters and the named objects of
 * one request, and the credentials and retry count of the connection that made it.
 */
class RequestContext {
	private final PropertyBag settings;

	// the operation's input parameters, by name
	private final Hashtable<String, String> inputs = new Hashtable<String, String>();

	private final Map<String, Object> objects;
	private final CredentialStore credentials;
	private final int maxRetries;

	/** A context with the given settings, input parameters and objects (null for none). */
	RequestContext(PropertyBag settings, Map<String, String> inputs, Map<String, Object> objects, CredentialStore credentials, int maxRetries) {
		this.settings = settings == null ? new PropertyBag(null) : settings;
		if (inputs != null)
			this.inputs.putAll(inputs);
		this.objects = objects == null ? new HashMap<String, Object>() : objects;
		this.credentials = credentials;
		this.maxRetries = maxRetries;
	}

	public PropertyBag getSettings() {
		return this.settings;
	}

	public CredentialStore getCredentials() {
		return this.credentials;
	}

	/** How many times a failed call to the service is tried again. */
	public int getMaxRetries() {
		return this.maxRetries;
	}
}
