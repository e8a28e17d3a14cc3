/*
 * Tracks sent packets per packet number space, so that incoming ACK frames can retire them and
 * yield RTT samples for the RttEstimator. onPacketSent must run for a packet before its ACK
 * arrives, because an ACK only finds packets still held in the map. A packet is removed the first
 * time an ACK covers it, so a repeated ACK finds nothing and takes no sample. The FlowController
 * is built with this connection, and its windows are set directly in the constructor.
 */
package LorreVio;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

// A QUIC connection's flow control and RTT state. It creates its FlowController with the receive
// windows it advertises and the send window its peer allows, and feeds the RTT estimator from the
// ACK frames that acknowledge its packets.
class QuicConnection
{
	// The peer's ack_delay_exponent transport parameter, at its default (RFC 9000 section 18.2).
	private static final int ACK_DELAY_EXPONENT = 3;
	private static final Logger LOGGER = Logger.getLogger(QuicConnection.class.getName());

	private final RttEstimator rttEstimator = new RttEstimator();
	private final FlowController flowController;
	// Packets sent and not yet acknowledged, by packet number space, then packet number.
	private final List<TreeMap<Long, SentPacket>> sentPackets = List.of(new TreeMap<>(), new TreeMap<>(), new TreeMap<>());

	public QuicConnection(long receiveWindow, long maxReceiveWindow, long sendWindow)
	{
		// FlowController receives this connection before its window fields are assigned.
		this.flowController = new FlowController(this);
		this.flowController.receiveWindow = receiveWindow;
		// The current receive window and its size start equal; the maximum is kept separately.
		this.flowController.receiveWindowSize = receiveWindow;
		this.flowController.maxReceiveWindowSize = maxReceiveWindow;
		this.flowController.sendWindow = sendWindow;
	}

	public RttEstimator getRttEstimator()
	{
		return this.rttEstimator;
	}

	public FlowController getFlowController()
	{
		return this.flowController;
	}

	public boolean isLoggingEnabled()
	{
		return LOGGER.isLoggable(Level.FINE);
	}

	public void log(String message)
	{
		LOGGER.fine(message);
	}

	public void onPacketSent(QuicPacket packet, long timeSent)
	{
		// Indexed by packet number space 0 to 2, the three maps List.of holds; any other space
		// throws. Sending the same packet number again replaces the earlier send time.
		this.sentPackets.get(packet.getPacketNumberSpace()).put(packet.packetNumber, new SentPacket(timeSent, packet.isAckEliciting()));
	}

	// An ACK frame received in the given packet number space at timeReceived (milliseconds). An RTT
	// sample is taken when the largest acknowledged packet is newly acknowledged and an
	// ack-eliciting packet is among those newly acknowledged (RFC 9002 section 5.1).
	public void onAckReceived(AckFrame ack, int packetNumberSpace, long timeReceived)
	{
		Map<Long, SentPacket> sent = this.sentPackets.get(packetNumberSpace);
		// Looked up before the loop, because the loop removes the entry.
		SentPacket largest = sent.get(ack.getLargestAcked());
		boolean ackEliciting = false;
		// Checks every unacknowledged packet in the space, so the cost grows with the number of
		// outstanding packets rather than with the ACK's ranges.
		for (Iterator<Map.Entry<Long, SentPacket>> iterator = sent.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry<Long, SentPacket> entry = iterator.next();
			if (ack.isAcked(entry.getKey()))
			{
				// Only newly acknowledged packets count, since packets acknowledged earlier were
				// already removed.
				ackEliciting |= entry.getValue().ackEliciting();
				iterator.remove();
			}
		}

		if (largest != null && ackEliciting)
		{
			// The sample is receipt time minus the send time of the largest acknowledged packet:
			// sent at 100 and acknowledged at 160 gives 60 ms. The ack delay is passed on with the
			// exponent for the estimator.
			this.rttEstimator.onAckReceived(timeReceived - largest.timeSent(), ack, ACK_DELAY_EXPONENT);
		}
	}

	private record SentPacket(long timeSent, boolean ackEliciting)
	{
	}
}
