/*
 * Static helpers that convert between Java strings and UTF-8 bytes; decode reads only length bytes
 * starting at offset.
 */
package LorreVio;

import java.nio.charset.StandardCharsets;

/**
 * Text to and from UTF-8 bytes.
 */
class Encoding {

	static byte[] encode(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	static String decode(byte[] data, int offset, int length) {
		return new String(data, offset, length, StandardCharsets.UTF_8);
	}
}
