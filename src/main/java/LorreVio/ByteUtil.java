/*
 * Turns bytes into lowercase hex, two digits per byte.
 */
package LorreVio;

class ByteUtil
{
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	public static String toHex(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte value : bytes)
		{
			// The shift keeps the sign, so the mask is needed: -1 >> 4 is -1, and & 0x0F gives 15,
			// so the byte prints as ff.
			sb.append(HEX_DIGITS[(value >> 4) & 0x0F]).append(HEX_DIGITS[value & 0x0F]);
		}

		return sb.toString();
	}
}
