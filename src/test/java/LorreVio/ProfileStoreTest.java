/*
 * Stores XML profile strings by name in a ProfileStore and reads them back by exact name and by
 * wildcard mask. Setting a profile to null removes it. A mask must match the whole name, with *
 * for any run of characters and ? for exactly one. A filtered view made by withFilter applies its
 * mask even when listed with a null mask.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;

class ProfileStoreTest {

	/**
	 * Copies the listing into a TreeSet so the checks ignore the order listProfiles returns; a
	 * null mask lists every stored name.
	 */
	private static Set<Object> list(ProfileProvider store, String mask) {
		return new TreeSet<Object>(store.listProfiles(mask, false));
	}

	@Test
	void profilesAreSetReadListedAndDeleted() throws Exception {
		ProfileStore store = new ProfileStore(new Session());
		store.setProfile("Sales", "<profile>s</profile>");
		store.setProfile("Support", "<profile>t</profile>");
		store.setProfile("Billing", "<profile>b</profile>");

		assertEquals("<profile>s</profile>", store.getProfile("Sales", false));
		assertNull(store.getProfile("Unknown", false));
		assertEquals(Set.of("Sales", "Support"), list(store, "S*"));
		// The mask is bound to the filtered view, so a null listing mask still yields only the
		// names matching B*.
		assertEquals(Set.of("Billing"), list((ProfileProvider) store.withFilter("B*", false), null));

		// Writing null deletes the entry, so Sales drops out of both reads and listings.
		store.setProfile("Sales", null);
		assertNull(store.getProfile("Sales", false));
		assertEquals(Set.of("Billing", "Support"), list(store, null));
	}

	@Test
	void masksMatchWholeNamesWithStarAndQuestionMark() throws Exception {
		ProfileStore store = new ProfileStore(new Session());
		for (String name : new String[] { "a1", "a12", "ab_b", "xa1" })
			store.setProfile(name, "<p/>");

		// a? takes exactly one character after a, so a12 fails, and xa1 fails because the mask
		// must start at the first character.
		assertEquals(Set.of("a1"), list(store, "a?"));
		assertEquals(Set.of("ab_b"), list(store, "a*b"));
		// The leading * lets both a1 and xa1 match, while a12 ends in 2 and is left out.
		assertEquals(Set.of("a1", "xa1"), list(store, "*1"));
	}
}
