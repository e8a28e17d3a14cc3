/*
 * A growable byte array with one position shared by reads and writes, and a limit marking how far
 * data goes. Writes advance the limit and grow the storage; reads stop at the limit. It encodes
 * and decodes QUIC variable-length integers, and PacketKeys uses it to build the HKDF label.
 */
package LorreVio;

import java.util.Arrays;

// A byte buffer with a position for QUIC packets and frames. Variable-length integers follow
// RFC 9000 section 16: the two high bits of the first byte give the length (1, 2, 4 or 8 bytes).
class PacketBuffer
{
	/**
	 * The largest value that fits in 62 bits, the payload of the 8-byte form.
	 */
	public static final long MAX_VAR_INT = (1L << 62) - 1L;

	private byte[] data;
	private int limit;
	private int position;

	public PacketBuffer()
	{
		this.data = new byte[64];
	}

	public PacketBuffer(byte[] bytes)
	{
		// Wraps the given array without copying it, so writes land in that array until the buffer
		// grows; reading starts at 0.
		this.data = bytes;
		this.limit = bytes.length;
	}

	public int position()
	{
		return this.position;
	}

	public void position(int newPosition)
	{
		// The position may move back, to rewrite or reread, but never past the limit.
		if (newPosition < 0 || newPosition > this.limit)
		{
			throw new IllegalArgumentException("Position out of range: " + newPosition);
		}

		this.position = newPosition;
	}

	public int remaining()
	{
		return this.limit - this.position;
	}

	// The backing bytes; valid from 0 to the end of what was written or given.
	public byte[] array()
	{
		return this.data;
	}

	public byte[] toByteArray()
	{
		return Arrays.copyOf(this.data, this.limit);
	}

	public void writeByte(int value)
	{
		this.ensureCapacity(1);
		this.data[this.position++] = (byte) value;
		// Writing before the limit overwrites bytes and never shrinks the limit.
		this.limit = Math.max(this.limit, this.position);
	}

	public void writeBytes(byte[] bytes)
	{
		this.ensureCapacity(bytes.length);
		System.arraycopy(bytes, 0, this.data, this.position, bytes.length);
		this.position += bytes.length;
		this.limit = Math.max(this.limit, this.position);
	}

	public void writeVarInt(long value)
	{
		if (value < 0L || value > MAX_VAR_INT)
		{
			throw new IllegalArgumentException("Value out of variable-length integer range: " + value);
		}

		int length = varIntLength(value);
		// The length tag sits in the two high bits. For example, 300 needs 2 bytes: the tag is 1
		// << 6 = 0x40, the first byte is 0x40 | 1 = 0x41, and the low byte 0x2C follows.
		int lengthBits = Integer.numberOfTrailingZeros(length) << 6;
		this.writeByte(lengthBits | (int) (value >>> (8 * (length - 1))));
		for (int index = length - 2; index >= 0; --index)
		{
			this.writeByte((int) (value >>> (8 * index)));
		}
	}

	public static int varIntLength(long value)
	{
		if (value <= 63L)
		{
			return 1;
		}

		if (value <= 16383L)
		{
			return 2;
		}

		return value <= 1073741823L ? 4 : 8;
	}

	public int readByte()
	{
		if (this.position >= this.limit)
		{
			throw new IllegalArgumentException("Read past the end of the buffer");
		}

		return this.data[this.position++] & 0xFF;
	}

	public long readVarInt()
	{
		int first = this.readByte();
		// The two high bits give 0 to 3, so the length is 1, 2, 4 or 8. For example, 0x41 0x2C
		// gives 1, then (1 << 8) | 0x2C = 300.
		int length = 1 << (first >> 6);
		long value = first & 0x3F;
		for (int index = 1; index < length; ++index)
		{
			value = (value << 8) | this.readByte();
		}

		return value;
	}

	// A variable-length integer that counts bytes that follow in this buffer.
	public long readLength()
	{
		long length = this.readVarInt();
		// A length larger than the bytes left fails here, before the caller tries to read them.
		if (length > this.remaining())
		{
			throw new IllegalArgumentException("Length " + length + " exceeds the " + this.remaining() + " bytes left");
		}

		return length;
	}

	public byte[] readBytes(int count)
	{
		if (count < 0 || count > this.remaining())
		{
			throw new IllegalArgumentException("Cannot read " + count + " bytes, " + this.remaining() + " left");
		}

		byte[] bytes = Arrays.copyOfRange(this.data, this.position, this.position + count);
		this.position += count;
		return bytes;
	}

	private void ensureCapacity(int count)
	{
		if (this.position + count > this.data.length)
		{
			// Doubles the storage, or grows to the exact need when doubling is not enough: 64
			// bytes with 100 more needed at position 0 grows to 128.
			this.data = Arrays.copyOf(this.data, Math.max(this.data.length * 2, this.position + count));
		}
	}
}
