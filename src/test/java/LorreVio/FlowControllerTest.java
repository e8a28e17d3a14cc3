/*
 * Drives a QuicConnection's flow controller and RTT estimator through its packet-sent and
 * ack-received callbacks, checking receive-window updates, ack delay in RTT samples and when a
 * blocked signal is due.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class FlowControllerTest
{
	/**
	 * Sends one packet holding only a PING and acknowledges it at timeAcked, giving one raw sample
	 * of timeAcked minus timeSent; ackDelay is encoded with exponent 3 for the frame.
	 */
	private static void sendAndAck(QuicConnection connection, long packetNumber, long timeSent, long timeAcked, long ackDelay)
	{
		ZeroRttPacket packet = new ZeroRttPacket();
		packet.packetNumber = packetNumber;
		packet.frames = List.of(new Frame.Ping());
		connection.onPacketSent(packet, timeSent);
		AckFrame ack = new AckFrame();
		ack.ackRanges = new long[] {0, packetNumber};
		ack.ackDelay = (int) AckFrame.encodeAckDelay(ackDelay, 3);
		connection.onAckReceived(ack, packet.getPacketNumberSpace(), timeAcked);
	}

	@Test
	void receiveWindowGrowsWhenReadsOutpaceTheRtt()
	{
		QuicConnection connection = new QuicConnection(1000, 4000, 0);
		FlowController flow = connection.getFlowController();
		flow.onBytesRead(800);
		// No RTT measured yet: the window size stays 1000.
		assertEquals(1800, flow.computeWindowUpdate());

		sendAndAck(connection, 0, 1000, 1050, 0);
		assertEquals(50, connection.getRttEstimator().getSmoothedRtt());
		flow.onBytesRead(800);
		// 1600 bytes read so far plus a window of 2000, twice the 1000 used before any RTT; the
		// next call has nothing new and gives 0.
		assertEquals(1600 + 2000, flow.computeWindowUpdate());
		assertEquals(0, flow.computeWindowUpdate());
	}

	@Test
	void rttSamplesLeaveOutTheAckDelay()
	{
		QuicConnection connection = new QuicConnection(1000, 4000, 0);
		sendAndAck(connection, 0, 1000, 1050, 0);
		sendAndAck(connection, 1, 2000, 2090, 40);
		// Both samples come to 50 once the 40 of ack delay is taken from the raw 90, so the
		// average stays put.
		assertEquals(50, connection.getRttEstimator().getSmoothedRtt());
	}

	@Test
	void blockedOncePerSendLimitAndSendWindowNeverShrinks()
	{
		FlowController flow = new QuicConnection(1000, 4000, 500).getFlowController();
		flow.onBytesSent(500);
		assertTrue(flow.shouldSendBlocked());
		assertFalse(flow.shouldSendBlocked());

		// A limit below the 500 already granted is ignored, so nothing is left to send and no
		// second blocked signal is due.
		flow.updateSendWindow(300);
		assertEquals(0, flow.getAvailableWindow());
		assertFalse(flow.shouldSendBlocked());

		flow.updateSendWindow(800);
		flow.onBytesSent(300);
		assertTrue(flow.shouldSendBlocked());
		assertEquals(800, flow.getBlockedOffset());
	}
}
