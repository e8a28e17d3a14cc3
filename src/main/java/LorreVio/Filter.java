/*
 * Builds one LDAP filter node as BER bytes. Callers append parts in encoding order and may nest
 * child Filter nodes. getEncoded concatenates the parts, recursing into children, and wraps the
 * result in the node's tag unless the type is 0.
 */
package LorreVio;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One node of an RFC 4511 Filter in BER. Its parts (octet strings, tagged values, flags and child
 * nodes) are encoded in the order they are set. A node whose type is set wraps its parts in that
 * tag; a node without a type gives its parts alone.
 */
class Filter {

	/**
	 * 0 means the node has no wrapper of its own.
	 */
	private int type = 0;
	private final List<Object> parts = new ArrayList<Object>();

	void setType(int tag) {
		type = tag;
	}

	/**
	 * Adds an OCTET STRING: the attribute description first, then the assertion value.
	 */
	void setBytes(byte[] bytes) {
		parts.add(element(4, bytes));
	}

	/**
	 * Adds a value under a context tag, such as [0] initial of a substring or [3] matchValue.
	 */
	void setData(byte[] bytes, int tag) {
		parts.add(element(tag, bytes));
	}

	/**
	 * Adds a BOOLEAN under the tag when it is true. False is its DEFAULT and is left out (RFC 4511
	 * section 5.1).
	 */
	void setFlag(boolean flag, int tag) {
		if (flag)
			parts.add(element(tag, new byte[] { (byte) 0xFF }));
	}

	void addChild(Filter child) {
		parts.add(child);
	}

	/**
	 * Closes a substrings node: its initial, any and final values become one SEQUENCE.
	 */
	void finish() {
		// 0x30 is the constructed universal SEQUENCE tag.
		type = 0x30;
	}

	byte[] getEncoded() {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (Object part : parts) {
			// Children are encoded only now, so parts added to a child after addChild still count.
			byte[] bytes = (part instanceof Filter) ? ((Filter) part).getEncoded() : (byte[]) part;
			content.write(bytes, 0, bytes.length);
		}
		if (type == 0)
			return content.toByteArray();
		return element(type, content.toByteArray());
	}

	/**
	 * Writes a one-byte tag, a definite length and the value. Lengths under 128 take one byte.
	 * Longer ones take 0x80 plus the count of length bytes, then those bytes big-endian: 300 gives
	 * 0x82 0x01 0x2C.
	 */
	private static byte[] element(int tag, byte[] value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ByteArrayOutputStream.write keeps only the low eight bits, so tags must fit in one byte.
		out.write(tag);
		int length = value.length;
		if (length < 128) {
			out.write(length);
		} else {
			int count = 0;
			for (int rest = length; rest > 0; rest >>>= 8)
				count++;
			out.write(0x80 | count);
			for (int i = count - 1; i >= 0; i--)
				out.write(length >>> (8 * i));
		}
		out.write(value, 0, length);
		return out.toByteArray();
	}
}
