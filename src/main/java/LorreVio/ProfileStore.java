/*
 * Keeps a local table mapping profile names to profile XML, refilled by load from rsbProfile
 * results. getProfile and listProfiles each send an rsbProfile "get" request with this store as
 * the handler, then read the table. setProfile sends "update" or "delete". withFilter gives a new
 * store over the same session whose table starts empty.
 */
package LorreVio;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// caches the profiles returned by the rsbProfile request
class ProfileStore extends BaseProfileStore implements ProfileProvider {

	/**
	 * Copied into the inherited suffix field by the constructor.
	 */
	public static String PROFILE_SUFFIX = "_profile";
	/**
	 * "*" leaves listings unrestricted.
	 */
	public String profileFilter = "*";

	private Session session = null;
	private RequestHandler listener = null;
	private Hashtable profiles = new Hashtable();// profile,profileXml

	public ProfileStore(Session session) {
		this.session = session;
		suffix = PROFILE_SUFFIX;
	}

	// returns a copy that only lists profiles matching the filter
	@Override
	public Params withFilter(String profileFilter, boolean fromXsd) {
		ProfileStore clone = new ProfileStore(this.session);
		clone.profileFilter = profileFilter;
		return clone;
	}

	// gets a profile by name after refreshing the cached profiles
	@Override
	public String getProfile(String profileName, boolean fromXsd) throws ServiceException {
		
		Params inParams = this.session.newParams();
		inParams.set("action", "get");

		Params outParams = this.session.newParams();
		Params errParams = this.session.newParams();
		
		this.session.request("rsbProfile", inParams, this, outParams, errParams);

		// Null when the name is not in the table.
		return (String) this.profiles.get(profileName);
	}

	// called with the results of an rsbProfile request
	@Override
	public void load(Session session, Params outParams) throws ServiceException {
		
		Vector paramNames = outParams.keys("profile:*");

		// Cleared first so removed profiles disappear. Keys lose their prefix, so "profile:Sales"
		// is stored as "Sales".
		this.profiles.clear();

		for (int i = 0; i < paramNames.size(); i++) {
			String name = (String) paramNames.elementAt(i);
			String value = (String) outParams.get(name);
			name = name.substring("profile:".length());
			this.profiles.put(name, value);
		}
	}
	
	@Override
	public void setProfile(String name, String profileXml) throws ServiceException {
		
		Params inParams = this.session.newParams();

		// A null XML deletes the profile, which is sent with an empty value.
		if (profileXml == null) {
			inParams.set("action", "delete");
			inParams.set("profile:" + name, "");
		} 
		else {
			inParams.set("action", "update");
			inParams.set("profile:" + name, profileXml);
		}

		Params outParams = this.session.newParams();
		Params errParams = this.session.newParams();

		this.session.request("rsbProfile", inParams, this, outParams, errParams);
	}

	@Override
	public Vector listProfiles(String mask, boolean customOnly) {

		Vector result = new Vector();

		if (mask == null)
			mask = "*";

		// filter always overwrites mask
		if (!profileFilter.equals("*"))
			mask = profileFilter;

		try {
			Params inParams = this.session.newParams();
			inParams.set("action", "get");

			Params outParams = this.session.newParams();
			Params errParams = this.session.newParams();

			this.session.request("rsbProfile", inParams, this, outParams, errParams);

		} catch (Exception e) {
		}

		// Request failures above are ignored, so the names come from whatever the table already
		// holds.
		Enumeration e = profiles.keys();
		while (e.hasMoreElements()) {
			String profileName = (String) e.nextElement();
			// A name must match both the mask and the filter.
			if (WildcardMatcher.matches(profileName, mask) && WildcardMatcher.matches(profileName, profileFilter))
				result.add(profileName);
		}
		return result;
	}
}
