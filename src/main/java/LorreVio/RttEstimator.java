/*
 * Keeps the minimum RTT and an exponentially smoothed RTT, both updated from each ACK sample.
 */
package LorreVio;

// Round-trip time estimate of a connection (RFC 9002 section 5), in milliseconds. Until the first
// sample the smoothed RTT is 0: nothing has been measured yet.
class RttEstimator
{
	private boolean hasSample;
	private double minRtt;
	private double smoothedRtt;

	public int getSmoothedRtt()
	{
		return (int) Math.round(this.smoothedRtt);
	}

	// One RTT sample (RFC 9002 section 5.3): latestRtt in milliseconds, the ACK delay taken from
	// the frame and scaled by the peer's ack_delay_exponent.
	public void onAckReceived(long latestRtt, AckFrame ack, int ackDelayExponent)
	{
		if (!this.hasSample)
		{
			this.hasSample = true;
			this.minRtt = latestRtt;
			this.smoothedRtt = latestRtt;
			return;
		}

		this.minRtt = Math.min(this.minRtt, latestRtt);
		long ackDelay = AckFrame.decodeAckDelay(ack.ackDelay, ackDelayExponent);
		double adjustedRtt = latestRtt;
		// The ACK delay is removed only when the result would stay at or above minRtt.
		if (latestRtt >= this.minRtt + ackDelay)
		{
			adjustedRtt = latestRtt - ackDelay;
		}

		// The old estimate weighs 7/8: from 100 ms, an adjusted sample of 60 ms gives 87.5 + 7.5 =
		// 95 ms.
		this.smoothedRtt = 7.0D / 8.0D * this.smoothedRtt + 1.0D / 8.0D * adjustedRtt;
	}
}
