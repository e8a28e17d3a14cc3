/*
 * Parses LDAP search filter strings and checks the BER bytes each one encodes to, written as
 * lowercase hex, as well as the error code for unbalanced parentheses.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class FilterParserTest {

	/**
	 * Parsing starts at offset 0 of the encoded filter text, and the whole result is compared as
	 * hex, so tag, length and content bytes must all match.
	 */
	private static String ber(String filter) {
		return ByteUtil.toHex(new FilterParser(Encoding.encode(filter), 0).getFilter().getEncoded());
	}

	@Test
	void andOfEqualityAndNotOfSubstringsEncodesAsRfc4511Gives() {
		// (cn=a): [3] { "cn", "a" } = a3 07 0402636e 040161, 9 bytes
		// (sn=x*y*z): [4] { "sn", SEQUENCE { [0] "x", [1] "y", [2] "z" } } = a4 0f 0402736e 3009 800178 810179 82017a
		// !: a2 11, &: a0 1c
		assertEquals("a01c" + "a3070402636e040161" + "a211a40f0402736e300980017881017982017a",
				ber("(&(cn=a)(!(sn=x*y*z)))"));
	}

	@Test
	void eachItemEncodesUnderItsOwnTag() {
		// Where the stars fall decides each piece's tag: before the first star [0], between stars
		// [1], after the last star [2], as the first test lists.
		assertEquals("a40c0402636e3006800161820162", ber("(cn=a*b)"));
		assertEquals("a4090402636e3003810161", ber("(cn=*a*)"));
		assertEquals("a4090402636e3003820161", ber("(cn=*a)"));
		assertEquals("a4090402636e3003800161", ber("(cn=a*)"));
		// A value that is only a star gives a presence filter with no substring sequence, also
		// inside an OR.
		assertEquals("87026f75", ber("(ou=*)"));
		assertEquals("a10e" + "a5080403616765040135" + "87026f75", ber("(|(age>=5)(ou=*))"));
		assertEquals("a6080403616765040135", ber("(age<=5)"));
		assertEquals("a8070402636e040161", ber("(cn~=a)"));
		// 200 value bytes take the long form of length: 04 81 c8, and 207 in all: a3 81 cf
		assertEquals("a381cf0402636e0481c8", ber("(cn=" + "x".repeat(200) + ")").substring(0, 20));
	}

	@Test
	void extensibleMatchWithAndWithoutDnAndRule() {
		// [9] { [1] rule, [2] type, [3] matchValue, [4] dnAttributes TRUE }; FALSE is the default and is left out
		assertEquals("a91a" + "810e" + "636173654578616374" + "4d61746368" + "8202636e" + "830178" + "8401ff",
				ber("(cn:dn:caseExactMatch:=x)"));
		// Without a matching rule the rule element is left out; below, without :dn the
		// dnAttributes element is absent too, and with no type only the rule is written.
		assertEquals("a90b" + "82016f" + "8303416365" + "8401ff", ber("(o:dn:=Ace)"));
		assertEquals("a907" + "8202636e" + "830178", ber("(cn:=x)"));
		assertEquals("a90a" + "8105312e322e33" + "830178", ber("(:1.2.3:=x)"));
		assertEquals("a012" + "a9078202636e830178" + "a3070402736e040179", ber("(&(cn:=x)(sn=y))"));
	}

	@Test
	void escapesDecodeToTheirBytes() {
		// Each backslash with two hex digits becomes one byte, upper or lower case alike, so the
		// four escapes add four bytes to the value.
		assertEquals("a30b0402636e0405612a29285c", ber("(cn=a\\2a\\29\\28\\5C)"));
		assertEquals("a4090402636e3003820129", ber("(cn=*\\29)"));
	}

	@Test
	void unbalancedParenthesesFailWith335() {
		// The cases are a missing closing parenthesis at the end, inside an AND, both, and a
		// missing opening one.
		for (String filter : new String[] { "(cn=a", "(&(cn=a)(sn=b)", "(&(cn=a", "cn=a)" }) {
			FilterException error = assertThrows(FilterException.class, () -> ber(filter), filter);
			assertEquals(335, error.getCode(), filter);
		}
	}
}
