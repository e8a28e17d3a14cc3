/*
 * Checks that AckFrame ranges survive an encode and Frame.read round trip through PacketBuffer,
 * that decode refuses an impossible range count, and that ack delays convert both ways.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AckFrameTest
{
	@Test
	void rangesRoundTripAndAnswerIsAcked()
	{
		AckFrame sent = new AckFrame();
		// Three inclusive low and high pairs: 95..100, 80..90 and 10..20; the asserts hit both
		// ends and the gaps 93 and 50.
		sent.ackRanges = new long[] {95, 100, 80, 90, 10, 20};
		PacketBuffer buffer = new PacketBuffer();
		sent.encode(buffer);

		AckFrame read = (AckFrame) Frame.read(new PacketBuffer(buffer.toByteArray()));
		assertArrayEquals(sent.ackRanges, read.ackRanges);
		assertTrue(read.isAcked(100) && read.isAcked(85) && read.isAcked(10));
		assertFalse(read.isAcked(93) || read.isAcked(50) || read.isAcked(101) || read.isAcked(9));
	}

	@Test
	void impossibleRangeCountIsRefused()
	{
		PacketBuffer buffer = new PacketBuffer();
		// Four varints, the third 2^40; decode must refuse this input with
		// IllegalArgumentException.
		buffer.writeVarInt(100);
		buffer.writeVarInt(0);
		buffer.writeVarInt(1L << 40);
		buffer.writeVarInt(0);
		AckFrame frame = new AckFrame();
		PacketBuffer reader = new PacketBuffer(buffer.toByteArray());
		assertThrows(IllegalArgumentException.class, () -> frame.decode(reader));
	}

	@Test
	void ackDelayIsMicrosecondsScaledByExponent()
	{
		// RFC 9000 section 19.3: 10 ms is 10000 microseconds, sent as 10000 / 2^3.
		assertEquals(1250L, AckFrame.encodeAckDelay(10L, 3));
		// Decoding reverses it: 1250 * 2^3 = 10000 microseconds, which is 10 ms again.
		assertEquals(10L, AckFrame.decodeAckDelay(1250L, 3));
	}
}
