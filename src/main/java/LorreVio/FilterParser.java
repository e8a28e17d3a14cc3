/*
 * Parses a parenthesized prefix filter held in a byte array, from a given offset, into a tree of
 * Filter nodes. getFilter parses once and caches root. parseFilter handles either a composite '&',
 * '|' or '!' or a single comparison through parseItem. For a composite, nextSubFilter locates each
 * child and a new parser over the same array parses it. Running past the end of the data becomes
 * FilterException 335.
 */
package LorreVio;

import java.io.ByteArrayOutputStream;

class FilterParser {

	private byte[] data;
	private int pos;
	private Filter root = null;

	FilterParser(byte[] data, int pos) {
		this.data = data;
		this.pos = pos;
	}

	/**
	 * Returns null when the next non-whitespace byte is not '(' (normally the parent's ')').
	 * Otherwise it scans to the matching ')' and leaves pos after it: for "(a=1)(b=2)" at 0 it
	 * returns a parser at 0 and leaves pos at 5.
	 */
	private FilterParser nextSubFilter() throws FilterException {

		// skip whitespace
		while (((char) data[pos] == ' ')
				|| (((char) data[pos] >= 9) && ((char) data[pos] <= 13)))
			pos++;

		int start = pos;
		int depth = 0;

		// check first character
		if (data[pos] != '(')
			return null;
		while (pos < data.length) {
			switch (data[pos++]) {
			case '(':
				depth++;
				break;
			case ')':
				depth--;
				break;
			// Skips the escaped byte, so an escaped parenthesis does not change the depth.
			case '\\':
				pos++;
			}
			if (depth == 0) // parens are balanced
				return (new FilterParser(data, start));
		}
		throw (new FilterException(335, "Error in filter."));
	}

	/**
	 * For "cn:dn", dnTagStartsAt is 2 and 2+4 exceeds the length 5, so Math.min yields an empty
	 * rule rather than an out-of-range substring.
	 */
	private void setAttributeAndDn(Filter filterNode, String attribute, String value) {
		// attribute may be one of: type, type:rule or type:dn:rule
		int dnTagStartsAt = attribute.indexOf(":dn");
		boolean dn = dnTagStartsAt >= 0;

		String attributeName;
		String matchingRule = "";

		if (dn) {
			attributeName = attribute.substring(0, dnTagStartsAt);
			matchingRule = attribute.substring(Math.min(dnTagStartsAt + 4, attribute.length()));
		} else {
			int colon = attribute.indexOf(":");
			if (colon > -1) {
				attributeName = attribute.substring(0, colon);
				matchingRule = attribute.substring(colon + 1);
			} else {
				attributeName = attribute;
			}
		}

		if (matchingRule.length() > 0) {
			filterNode.setData(Encoding.encode(matchingRule), 129);
		}
		if (attributeName.length() > 0) {
			filterNode.setData(Encoding.encode(attributeName), 130);
		}
		filterNode.setData(Encoding.encode(value), 131);
		filterNode.setFlag(dn, 132);
		filterNode.setType(169);
	}

	private void skipToEquals() {
		while (data[pos] != '='){
			pos++;
		}
	}
	
	/**
	 * Starts at the attribute name. expressionType is both the node type and a state: 0 nothing
	 * read yet, 135 only a leading '*', 163 plain value, 164 substring.
	 */
	private Filter parseItem() throws FilterException {
		int start = pos;
		int expressionType = 0;
		Filter filterNode = new Filter();
		Filter substringFilter = null;
		Filter presenceFilter;
		ByteArrayOutputStream value = null;
		
		try {
			skipToEquals();
			// The byte before '=' picks the operator; any other byte leaves 0, which means a plain
			// '='.
			switch (data[pos - 1]) {
			// extensible match
			case ':':
				String firstPart = Encoding.decode(data, start, (pos - 1 - start));
				String secondPart = Encoding.decode(data, pos + 1, (data.length - (pos + 1)));
				if (secondPart.indexOf(")") > 0) {
					secondPart = secondPart.substring(0, secondPart.indexOf(")"));
				}
				setAttributeAndDn(filterNode, firstPart, secondPart);
				Filter n = new Filter();
				n.addChild(filterNode);
				return n;
				
			case '<':
				expressionType = 166;
				break;
				
			case '>':
				expressionType = 165;
				break;

			case '~':
				expressionType = 168;
				break;
			}
			int equalsPos = pos;
			byte attributeName[];
			// The other operators put one byte before '=' that is not part of the name: for
			// "cn>=x" at 0 with '=' at 3, the name length is 3-0-1 = 2.
			if (expressionType == 0)
				attributeName = new byte[equalsPos - start];
			else
				attributeName = new byte[equalsPos - start - 1];
			System.arraycopy(data, start, attributeName, 0, attributeName.length);
			filterNode.setBytes(attributeName);
			pos++;
			value = new ByteArrayOutputStream();
			// For "cn=a*b*c)", the first '*' turns 163 into 164 and stores "a" as the initial part
			// (128). The second stores the middle part "b" (129), and ')' stores the final part
			// "c" (130).
			do {
				byte b = data[pos++];
				if (b == '*') {
					switch (expressionType) {
					case 0:
						expressionType = 135;
						break;
					case 135:
						expressionType = 164;
						break;
					case 163:
						expressionType = 164;
						substringFilter = new Filter();
						substringFilter.setData(value.toByteArray(), 128);
						break;
					case 164:
						byte val[] = value.toByteArray();
						if (val.length > 0)
							substringFilter.setData(val, 129);
						break;
					default:
						throw new FilterException(335, "Error in filter.");
					}
					value = new ByteArrayOutputStream();
					continue;
				}
				else
				if (b == ')') {
					switch (expressionType) {
					case 135:
						// "cn=*)" is a presence test, returned as a new node holding only the
						// attribute name.
						presenceFilter = new Filter();
						presenceFilter.setData(attributeName, expressionType);
						return presenceFilter;

					case 164:
						byte val[] = value.toByteArray();
						if (val.length > 0)
							substringFilter.setData(val, 130);
						substringFilter.finish();
						filterNode.addChild(substringFilter);
						break;
					case 163:
					case 165:
					case 166:
					case 168:
						filterNode.setBytes(value.toByteArray());
					}
					filterNode.setType(expressionType);
					return filterNode;
				}
				/* Switch must be before the following if */
				switch (expressionType) {
				// Any ordinary byte settles the state first, so a leading '*' becomes a substring
				// with no initial part.
				case 0:
					expressionType = 163;
					break;
				case 135:
					expressionType = 164;
					substringFilter = new Filter();
					break;
				}
				// Only the first character is checked here; HexUtil.parseHexByte reads the escape,
				// and two characters are skipped.
				if (b == '\\') {
					if(((data[pos] >= '0') && (data[pos] <= '9')) 
						|| ((data[pos] >= 'A') && (data[pos] <= 'F')) 
						||((data[pos] >= 'a') && (data[pos] <= 'f'))) {
						b = HexUtil.parseHexByte(data, pos);
						pos += 2; 
					} else {
						b = data[pos++];
					}
				}
				value.write(b);
			} while (true);
		}catch (ArrayIndexOutOfBoundsException ex) {
			String msg = "Error in filter: " + FilterException.describe(ex);
			throw(new FilterException(335, msg));
		}

	}

	/**
	 * Expects pos at '('. A single comparison becomes root's only child, and root's type stays
	 * unset in that case.
	 */
	private void parseFilter() throws FilterException {
		try {
			if (data[pos++] != '(')
				throw (new FilterException(335, "Error in filter."));
			root = new Filter();
			int tag;
			switch (data[pos]) {
			case '&':
				tag = 160;
				break;

			case '|':
				tag = 161;
				break;

			case '!':
				tag = 162;
				break;

			default:
				root.addChild(parseItem());
				return;
			}
			pos++;
			FilterParser subParser;
			while ((subParser = nextSubFilter()) != null)
				root.addChild(subParser.getFilter());

			root.setType(tag);
		}catch (ArrayIndexOutOfBoundsException ex) {
			String msg = "Error in filter: " + FilterException.describe(ex);
			throw(new FilterException(335, msg));
		}
	}

	Filter getFilter() throws FilterException {
		if (root == null)
			parseFilter();
		return root;
	}
}
