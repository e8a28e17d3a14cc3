/*
 * Models QUIC frames. read takes the variable-length type and builds the matching subclass, which
 * then decodes the rest of the frame. Each subclass's encode writes its own type. isAckEliciting
 * is true unless a subclass overrides it.
 */
package LorreVio;

// A QUIC frame (RFC 9000 section 12.4). encode writes the frame with its type; decode reads what
// follows the type, which read() has already taken to pick the frame.
abstract class Frame
{
	/**
	 * Only Ping sets frameType here; other frames leave it at 0.
	 */
	public int frameType;

	public boolean isAckEliciting()
	{
		return true;
	}

	public abstract void decode(PacketBuffer buffer);

	public abstract void encode(PacketBuffer buffer);

	// Reads one frame from a packet payload: the type, then the rest by the frame of that type.
	public static Frame read(PacketBuffer buffer)
	{
		long type = buffer.readVarInt();
		Frame frame;
		if (type == 0L)
		{
			frame = new Padding();
		}
		else if (type == 1L)
		{
			frame = new Ping();
		}
		else if (type == 2L)
		{
			frame = new AckFrame();
		}
		else if (type == 7L)
		{
			frame = new NewToken();
		}
		else
		{
			// Any type other than 0, 1, 2 and 7 stops decoding with an unchecked exception.
			throw new IllegalArgumentException("Unsupported frame type: " + type);
		}

		frame.decode(buffer);
		return frame;
	}

	// PADDING (type 0x00): a run of zero bytes, kept as one frame of that many bytes.
	static class Padding extends Frame
	{
		/**
		 * Starts at 1 because the zero type byte, already consumed by read, is part of the
		 * padding.
		 */
		public int length = 1;

		@Override
		public boolean isAckEliciting()
		{
			return false;
		}

		@Override
		public void decode(PacketBuffer buffer)
		{
			// Peeks at the backing array so that the first nonzero byte, the next frame's type,
			// stays unread. Five zero bytes give length 5: one read by read, four here.
			while (buffer.remaining() > 0 && buffer.array()[buffer.position()] == 0)
			{
				buffer.readByte();
				++this.length;
			}
		}

		@Override
		public void encode(PacketBuffer buffer)
		{
			// The first zero written serves as the type byte, so no separate type is written.
			buffer.writeBytes(new byte[this.length]);
		}

		@Override
		public String toString()
		{
			return "PADDING: (Length: " + this.length + ")";
		}
	}

	// PING (type 0x01): no content; only asks for an acknowledgment.
	static class Ping extends Frame
	{
		public Ping()
		{
			this.frameType = 1;
		}

		@Override
		public void decode(PacketBuffer buffer)
		{
		}

		@Override
		public void encode(PacketBuffer buffer)
		{
			// A PING is its type byte alone.
			buffer.writeByte(1);
		}

		@Override
		public String toString()
		{
			return "PING";
		}
	}
}
