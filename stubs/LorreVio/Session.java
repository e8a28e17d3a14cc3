package LorreVio;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

// Stand-in for the profile server's session, which cannot be had here. It keeps the profiles in
// memory and answers the rsbProfile request: "get" returns every profile as profile:<name> and
// hands the result to the handler's load; "update" stores and "delete" removes the profiles named
// profile:<name> in the input.
class Session {

	private Map<String, String> profiles = new LinkedHashMap<String, String>();

	public Params newParams() {
		return new Params();
	}

	public void request(String name, Params inParams, ProfileProvider handler, Params outParams, Params errParams)
			throws ServiceException {
		if (!"rsbProfile".equals(name)) {
			errParams.set("message", "Unknown request: " + name);
			throw new ServiceException("404", "Unknown request: " + name);
		}
		String action = (String) inParams.get("action");
		Vector<String> names = inParams.keys("profile:*");
		if ("get".equals(action)) {
			for (Map.Entry<String, String> profile : this.profiles.entrySet())
				outParams.set("profile:" + profile.getKey(), profile.getValue());
			handler.load(this, outParams);
		} 
		else if ("update".equals(action)) {
			for (String key : names)
				this.profiles.put(key.substring("profile:".length()), (String) inParams.get(key));
		} 
		else if ("delete".equals(action)) {
			for (String key : names)
				this.profiles.remove(key.substring("profile:".length()));
		} 
		else {
			errParams.set("message", "Unknown action: " + action);
			throw new ServiceException("400", "Unknown action: " + action);
		}
	}
}
