/*
 * Drives ChunkedInputStream with a source lambda that hands out one queued chunk per call and
 * returns 0 once the queue is empty. Reads of one byte, a whole array and an array slice must span
 * chunk edges and rebuild the text. A null source must fail with a coded error.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import org.junit.jupiter.api.Test;

class ChunkedInputStreamTest
{
	@Test
	void readsASourceOfSeveralChunksBackWholeThroughEveryRead() throws Exception
	{
		Deque<byte[]> chunks = new ArrayDeque<>();
		for (String chunk : List.of("abc", "defgh", "i", "jklmnop"))
		{
			chunks.add(chunk.getBytes(StandardCharsets.US_ASCII));
		}
		ChunkSource source = (buffer, max) -> {
			if (chunks.isEmpty())
			{
				return 0;
			}
			byte[] chunk = chunks.poll();
			System.arraycopy(chunk, 0, buffer, 0, chunk.length);
			return chunk.length;
		};
		ChunkedInputStream in = new ChunkedInputStream(source);
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// The reads take "a", "b", then "cdef" across the first two chunks, then the last 10 bytes
		// "ghijklmnop" across three chunks, though 17 were asked for.
		out.write(in.read());
		out.write(in.read());
		byte[] across = new byte[4];
		assertEquals(4, in.read(across));
		out.write(across);
		byte[] target = new byte[20];
		assertEquals(10, in.read(target, 3, 17));
		out.write(target, 3, 10);

		assertEquals("abcdefghijklmnop", out.toString(StandardCharsets.US_ASCII));
		// Once the source has returned 0, reads give -1, but a zero-length read still gives 0.
		assertEquals(-1, in.read());
		assertEquals(-1, in.read(target, 0, 5));
		assertEquals(0, in.read(target, 0, 0));
	}

	@Test
	void aMissingSourceFailsWithCode105()
	{
		ChunkedInputStream in = new ChunkedInputStream(null);
		CodedError error = assertThrows(CodedError.class, in::read);
		assertEquals(105, error.getCode());
		assertEquals("no source to read from", error.getMessage());
	}
}
