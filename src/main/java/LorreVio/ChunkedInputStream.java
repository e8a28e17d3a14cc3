/*
 * Presents a ChunkSource as an InputStream by copying up to 131072 bytes at a time into an
 * internal buffer and serving reads from it. bufferPos and bufferCount mark the unread part, and a
 * refill that yields no bytes counts as end of stream.
 */
package LorreVio;

import java.io.IOException;
import java.io.InputStream;

class ChunkedInputStream extends InputStream
{
	private ChunkSource source = null;
	protected byte[] buffer = new byte[131072];
	protected int bufferPos;
	protected int bufferCount;

	ChunkedInputStream(ChunkSource source)
	{
		this.source = source;
	}

	@Override
	public int read() throws IOException
	{
		int endOfStream = -1;
		if (this.bufferPos >= this.bufferCount)
		{
			this.fillBuffer();
			if (this.bufferCount == 0)
			{
				return endOfStream;
			}
		}

		// Masking turns the signed byte into 0..255, so a stored byte of -1 is not mistaken for
		// end of stream.
		return this.buffer[this.bufferPos++] & 255;
	}

	@Override
	public int read(byte[] target) throws IOException
	{
		return this.read(target, 0, target.length);
	}

	@Override
	public int read(byte[] target, int offset, int length) throws IOException
	{
		if (target == null)
		{
			throw new NullPointerException();
		}
		else if (offset >= 0 && length >= 0 && length <= target.length - offset)
		{
			if (length == 0)
			{
				return 0;
			}
			else
			{
				int value = this.read();
				if (value == -1)
				{
					return -1;
				}
				else
				{
					target[offset] = (byte) value;

					int count;
					// Only the first byte's error reaches the caller; a later failure or end of
					// stream returns the count of bytes already copied.
					for (count = 1; count < length; ++count)
					{
						try
						{
							value = this.read();
							if (value == -1)
							{
								break;
							}

							target[offset + count] = (byte) value;
						}
						catch (IOException e)
						{
							break;
						}
					}

					return count;
				}
			}
		}
		else
		{
			throw new IndexOutOfBoundsException();
		}
	}

	protected void fillBuffer() throws CodedError
	{
		if (this.source == null)
		{
			throw new CodedError(105, ErrorMessages.get(105));
		}
		else
		{
			this.bufferPos = 0;
			// The counters are reset before reading, so a zero or negative result leaves
			// bufferCount at 0, which read() reports as end of stream.
			this.bufferCount = 0;
			int read = this.source.readChunk(this.buffer, 131072);
			if (read > 0)
			{
				this.bufferCount = read;
			}

		}
	}
}
