/*
 * Round-trips a NEW_TOKEN frame through a PacketBuffer and checks its bytes and text form.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NewTokenTest
{
	@Test
	void tokenRoundTripsThroughTheFrameReader()
	{
		NewToken sent = new NewToken();
		sent.token = new byte[] {1, 2, 3, (byte) 0xFF};
		PacketBuffer buffer = new PacketBuffer();
		sent.writeTo(buffer);
		// The PING after it shows the read stops at the token's own length.
		new Frame.Ping().encode(buffer);

		PacketBuffer reader = new PacketBuffer(buffer.toByteArray());
		NewToken read = (NewToken) Frame.read(reader);
		assertArrayEquals(sent.token, read.token);
		assertInstanceOf(Frame.Ping.class, Frame.read(reader));
		assertEquals("NEW_TOKEN: (TokenLen: 4, Token: 010203ff)", read.toString());
	}
}
