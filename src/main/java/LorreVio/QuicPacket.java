/*
 * Base of the long-header packet kinds; subclasses supply the packet number space and implement
 * write and read. The payload helpers expect start to be the offset of the packet's first byte in
 * the buffer, since they mask bytes[start] in place. On send, frames are encoded to plaintext and
 * sealed with the still-unmasked header as associated data. Header protection then masks the first
 * byte's low bits and the packet number bytes, and on receive those steps run in reverse.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// A long-header QUIC packet (RFC 9000 section 17.2). writeHeader/readHeader cover the first byte,
// version and connection ids; writePayload/readPayload the Length, packet number and the
// AEAD-protected frames, with header protection (RFC 9001 section 5).
abstract class QuicPacket
{
	// Packet numbers are always written in the 4-byte form.
	private static final int PACKET_NUMBER_LENGTH = 4;
	/**
	 * The AEAD tag that seal adds, counted in the Length field.
	 */
	private static final int TAG_LENGTH = 16;
	private static final int SAMPLE_LENGTH = 16;
	private static final int MAX_CONNECTION_ID_LENGTH = 20;

	public int packetType;
	public long packetNumber;
	// Bytes of the whole packet on the wire, set by write and read.
	public int length;
	/**
	 * Version 1 unless readHeader overwrites it.
	 */
	public int version = 1;
	/**
	 * Empty by default, which writeHeader writes as a zero length byte.
	 */
	public byte[] destinationConnectionId = new byte[0];
	public byte[] sourceConnectionId = new byte[0];
	public List<Frame> frames = new ArrayList<>();

	public abstract int getPacketNumberSpace();

	public abstract void write(PacketBuffer buffer, PacketKeys keys);

	public abstract void read(PacketBuffer buffer, PacketKeys keys);

	public boolean isAckEliciting()
	{
		for (Frame frame : this.frames)
		{
			if (frame.isAckEliciting())
			{
				return true;
			}
		}

		return false;
	}

	public void writeHeader(PacketBuffer buffer)
	{
		// The low two bits of the first byte give the packet number length less one.
		buffer.writeByte(this.packetType | (PACKET_NUMBER_LENGTH - 1));
		// Written big-endian in four bytes.
		writeUnsigned(buffer, this.version, 4);
		buffer.writeByte(this.destinationConnectionId.length);
		buffer.writeBytes(this.destinationConnectionId);
		buffer.writeByte(this.sourceConnectionId.length);
		buffer.writeBytes(this.sourceConnectionId);
	}

	public void readHeader(PacketBuffer buffer)
	{
		// Header form, fixed bit and packet type are not header-protected.
		int firstByte = buffer.readByte();
		// Only the top four bits are compared, because the low four are header-protected on the
		// wire until readPayload removes the mask.
		if ((firstByte & 0xF0) != (this.packetType & 0xF0))
		{
			throw new IllegalArgumentException("Not a packet of type " + Integer.toHexString(this.packetType) + ": first byte " + Integer.toHexString(firstByte));
		}

		this.version = (int) readUnsigned(buffer, 4);
		this.destinationConnectionId = readConnectionId(buffer);
		this.sourceConnectionId = readConnectionId(buffer);
	}

	public void writePayload(PacketBuffer buffer, int start, PacketKeys.Key key)
	{
		PacketBuffer plain = new PacketBuffer();
		for (Frame frame : this.frames)
		{
			frame.encode(plain);
		}

		byte[] plaintext = plain.toByteArray();
		// Length covers the packet number, the frames and the tag: 30 bytes of frames give 4 + 30
		// + 16 = 50, written as a variable-length integer.
		buffer.writeVarInt(PACKET_NUMBER_LENGTH + plaintext.length + TAG_LENGTH);
		// Remembered because the packet number bytes are masked after sealing.
		int packetNumberOffset = buffer.position();
		writeUnsigned(buffer, this.packetNumber, PACKET_NUMBER_LENGTH);
		// The associated data is the whole header from start through the packet number, before any
		// masking.
		byte[] header = Arrays.copyOfRange(buffer.array(), start, buffer.position());
		// The Length written above requires seal to return the plaintext length plus TAG_LENGTH
		// bytes.
		buffer.writeBytes(key.seal(this.packetNumber, header, plaintext));

		// The sample starts 4 bytes past the packet number start, whatever its length.
		byte[] bytes = buffer.array();
		// With a 4-byte packet number the sample starts at the first sealed byte. It needs 16
		// bytes there, which the tag alone provides.
		byte[] mask = key.headerMask(Arrays.copyOfRange(bytes, packetNumberOffset + 4, packetNumberOffset + 4 + SAMPLE_LENGTH));
		// Long header: only the low four bits of the first byte are masked.
		bytes[start] ^= (byte) (mask[0] & 0x0F);
		for (int index = 0; index < PACKET_NUMBER_LENGTH; ++index)
		{
			// mask[1] to mask[4] cover the packet number bytes in order.
			bytes[packetNumberOffset + index] ^= mask[1 + index];
		}
	}

	public void readPayload(PacketBuffer buffer, int start, PacketKeys.Key key)
	{
		int payloadLength = (int) buffer.readLength();
		// Below 20 bytes the payload cannot hold the 4-byte offset plus the 16-byte sample.
		if (payloadLength < 4 + SAMPLE_LENGTH)
		{
			throw new IllegalArgumentException("Packet too short for a header protection sample: " + payloadLength);
		}

		int packetNumberOffset = buffer.position();
		byte[] bytes = buffer.array();
		byte[] mask = key.headerMask(Arrays.copyOfRange(bytes, packetNumberOffset + 4, packetNumberOffset + 4 + SAMPLE_LENGTH));
		// The packet number length is known only after unmasking: the low two bits plus one,
		// giving 1 to 4 bytes.
		int packetNumberLength = ((bytes[start] ^ mask[0]) & 0x03) + 1;
		// A copy from start through the packet number, unmasked in place to serve as associated
		// data, while the buffer itself stays masked.
		byte[] header = Arrays.copyOfRange(bytes, start, packetNumberOffset + packetNumberLength);
		header[0] ^= (byte) (mask[0] & 0x0F);
		long number = 0L;
		for (int index = 0; index < packetNumberLength; ++index)
		{
			int position = packetNumberOffset - start + index;
			header[position] ^= mask[1 + index];
			// Big-endian, so the bytes 00 00 01 02 give 258.
			number = (number << 8) | (header[position] & 0xFF);
		}

		// Skips the packet number at its real length, then reads the rest of the payload as
		// ciphertext and tag.
		buffer.position(packetNumberOffset + packetNumberLength);
		byte[] plaintext = key.open(number, header, buffer.readBytes(payloadLength - packetNumberLength));
		this.packetNumber = number;
		PacketBuffer plain = new PacketBuffer(plaintext);
		// A fresh list replaces any frames held before.
		this.frames = new ArrayList<>();
		while (plain.remaining() > 0)
		{
			this.frames.add(Frame.read(plain));
		}
	}

	public void appendHeader(StringBuilder sb)
	{
		sb.append("Version(").append(Integer.toHexString(this.version)).append("), ");
		sb.append("DCID(").append(ByteUtil.toHex(this.destinationConnectionId)).append("), ");
		sb.append("SCID(").append(ByteUtil.toHex(this.sourceConnectionId)).append("), ");
		// length shows whatever value the field was last given.
		sb.append("Length(").append(this.length).append(")");
	}

	public void appendFrames(StringBuilder sb)
	{
		sb.append(", Frames: ").append(this.frames);
	}

	private static byte[] readConnectionId(PacketBuffer buffer)
	{
		// Checked before reading, so a length above 20 throws instead of consuming bytes.
		int idLength = buffer.readByte();
		if (idLength > MAX_CONNECTION_ID_LENGTH)
		{
			throw new IllegalArgumentException("Connection id longer than 20 bytes: " + idLength);
		}

		return buffer.readBytes(idLength);
	}

	private static void writeUnsigned(PacketBuffer buffer, long value, int byteCount)
	{
		for (int index = byteCount - 1; index >= 0; --index)
		{
			// Most significant byte first: 0x01020304 in four bytes is written as 01 02 03 04.
			buffer.writeByte((int) (value >>> (8 * index)));
		}
	}

	private static long readUnsigned(PacketBuffer buffer, int byteCount)
	{
		long value = 0L;
		for (int index = 0; index < byteCount; ++index)
		{
			// Big-endian accumulation, the reverse of writeUnsigned.
			value = (value << 8) | buffer.readByte();
		}

		return value;
	}
}
