/*
 * Checks ZeroRttPacket's packet protection by a round trip. writeClientPacket fills a packet with
 * a fixed number, connection ids and a PING plus three-byte PADDING frame, then writes it with one
 * PacketKeys. The reader builds its PacketKeys from the same two secrets in swapped order, so its
 * read key is the writer's write key. A flipped byte or unswapped keys must make read throw
 * IllegalArgumentException, and the last test checks the derived keys and one header mask against
 * fixed values.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import java.util.List;
import org.junit.jupiter.api.Test;

class ZeroRttPacketTest
{
	private static final byte[] EARLY_SECRET = HexFormat.of().parseHex("c0002e8dc0d66b261d98970b9c675985f1c757edf601b6547f4a34acba6df9a9");
	private static final byte[] OTHER_SECRET = HexFormat.of().parseHex("3c1d363544c85cd2c0ab6b32a666ab4960da78f39e81119206d91afd5109689a");

	private static byte[] writeClientPacket(ZeroRttPacket packet)
	{
		packet.packetNumber = 0x1234;
		packet.destinationConnectionId = HexFormat.of().parseHex("8394c8f03e515708");
		packet.sourceConnectionId = new byte[] {7};
		Frame.Padding padding = new Frame.Padding();
		padding.length = 3;
		packet.frames = List.of(new Frame.Ping(), padding);
		PacketBuffer buffer = new PacketBuffer();
		// The write key comes from the first secret, as the write-key checks in
		// keysMatchRfc9001AppendixA show, so a reader must pass that secret second.
		packet.write(buffer, new PacketKeys(EARLY_SECRET, OTHER_SECRET));
		return buffer.toByteArray();
	}

	@Test
	void packetWrittenWithClientKeysReadsBackWithServerKeys()
	{
		ZeroRttPacket sent = new ZeroRttPacket();
		byte[] bytes = writeClientPacket(sent);
		// write stores the packet's whole encoded size in length, which must equal the number of
		// bytes produced.
		assertEquals(bytes.length, sent.length);

		ZeroRttPacket read = new ZeroRttPacket();
		read.read(new PacketBuffer(bytes), new PacketKeys(OTHER_SECRET, EARLY_SECRET));
		assertEquals(0x1234, read.packetNumber);
		// Equal toString output shows that the header fields and both frames come back unchanged
		// after unprotection.
		assertEquals(sent.toString(), read.toString());
		assertTrue(read.toString().contains("PING, PADDING: (Length: 3)"));
	}

	@Test
	void flippedByteOrOtherKeysFailTheRead()
	{
		byte[] bytes = writeClientPacket(new ZeroRttPacket());
		PacketKeys server = new PacketKeys(OTHER_SECRET, EARLY_SECRET);
		// Index 2 lies in the header and the last index at the very end of the packet; a single
		// flipped bit in either place must make read throw rather than return altered data.
		for (int index : new int[] {2, bytes.length - 20, bytes.length - 1})
		{
			byte[] damaged = bytes.clone();
			damaged[index] ^= 1;
			assertThrows(IllegalArgumentException.class, () -> new ZeroRttPacket().read(new PacketBuffer(damaged), server));
		}

		PacketKeys wrongKeys = new PacketKeys(EARLY_SECRET, OTHER_SECRET);
		// These keys read with the second secret, which did not protect the packet, so the read
		// must fail.
		assertThrows(IllegalArgumentException.class, () -> new ZeroRttPacket().read(new PacketBuffer(bytes), wrongKeys));
	}

	@Test
	void keysMatchRfc9001AppendixA()
	{
		PacketKeys keys = new PacketKeys(EARLY_SECRET, OTHER_SECRET);
		HexFormat hex = HexFormat.of();
		assertEquals("1f369613dd76d5467730efcbe3b1a22d", hex.formatHex(keys.getWriteKey().key));
		assertEquals("fa044b2f42a3fd3b46fb255c", hex.formatHex(keys.getWriteKey().iv));
		assertEquals("9f50449e04a0e810283a1e9933adedd2", hex.formatHex(keys.getWriteKey().headerKey));
		assertEquals("cf3a5331653c364c88f0f379b6067e37", hex.formatHex(keys.getReadKey().key));
		assertEquals("0ac1493ca1905853b0bba03e", hex.formatHex(keys.getReadKey().iv));
		assertEquals("c206b8d9b9f0f37644430b490eeaa314", hex.formatHex(keys.getReadKey().headerKey));
		// Appendix A.2: the header protection mask of the client Initial's sample.
		assertEquals("437b9aec36", hex.formatHex(keys.getWriteKey().headerMask(hex.parseHex("d1b1c98dd7689fb8ec11d242b123dc9b")), 0, 5));
	}
}
