/*
 * Contract only: profiles go in and out as XML text by name, and failures surface as
 * ServiceException. listProfiles returns a raw Vector.
 */
package LorreVio;

import java.util.Vector;

// reads, writes and lists profiles, and takes the results of the session's rsbProfile request
interface ProfileProvider {

	Params withFilter(String profileFilter, boolean fromXsd);

	String getProfile(String profileName, boolean fromXsd) throws ServiceException;

	void load(Session session, Params outParams) throws ServiceException;

	void setProfile(String name, String profileXml) throws ServiceException;

	Vector listProfiles(String mask, boolean customOnly);
}
