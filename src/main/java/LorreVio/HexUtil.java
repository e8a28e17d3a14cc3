/*
 * Turns pairs of ASCII hex digits in a byte array into single bytes and rejects any byte that is
 * not a hex digit.
 */
package LorreVio;

/**
 * Hexadecimal digits in byte data.
 */
class HexUtil {

	/**
	 * The byte that the two hex digits at data[pos] and data[pos + 1] give, such as 0x2a for "2a".
	 */
	static byte parseHexByte(byte[] data, int pos) {
		// The first digit is shifted left by four: "2a" gives 2 << 4 | 10 = 42. The caller must
		// keep pos + 1 inside the array.
		return (byte) ((digit(data[pos]) << 4) | digit(data[pos + 1]));
	}

	private static int digit(byte b) {
		int value = Character.digit((char) b, 16);
		if (value < 0)
			throw new NumberFormatException("not a hex digit: " + (char) b);
		return value;
	}
}
