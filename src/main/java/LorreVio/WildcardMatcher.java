/*
 * Matches a whole name against a mask by walking both left to right, remembering only the last *
 * seen, and backing up to it when a later character fails.
 */
package LorreVio;

// matches names against masks where * stands for any run of characters and ? for one character
class WildcardMatcher {

	public static boolean matches(String name, String mask) {
		int n = 0, m = 0;
		int starMask = -1, starName = 0;
		while (n < name.length()) {
			if (m < mask.length() && (mask.charAt(m) == '?' || mask.charAt(m) == name.charAt(n))) {
				n++;
				m++;
			} 
			else if (m < mask.length() && mask.charAt(m) == '*') {
				starMask = m++;
				starName = n;
			} 
			else if (starMask >= 0) {
				// let the last * take one more character and retry from there
				m = starMask + 1;
				n = ++starName;
			} 
			else {
				return false;
			}
		}
		// Trailing stars match the empty rest, so "ab" matches "ab**"; any other mask left over
		// means no match.
		while (m < mask.length() && mask.charAt(m) == '*')
			m++;
		return m == mask.length();
	}
}
