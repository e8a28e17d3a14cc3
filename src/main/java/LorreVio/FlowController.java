/*
 * Tracks flow-control credit for one connection in both directions. On the send side, onBytesSent
 * adds up bytes, updateSendWindow only ever raises the limit, getAvailableWindow reports the
 * credit left, and shouldSendBlocked reports exhaustion once per distinct limit. On the receive
 * side, onBytesRead adds up bytes and stamps the first read. computeWindowUpdate returns a new
 * limit once a quarter or less of the window remains. Before that, autoTuneWindow may double the
 * window size, capped at maxReceiveWindowSize, when reads come fast relative to the smoothed RTT.
 */
package LorreVio;

class FlowController {
  protected long bytesSent = 0L;
  protected long sendWindow = 0L;
  protected long blockedOffset = 0L;
  protected long bytesRead = 0L;
  protected long bytesAcked = 0L;
  protected long receiveWindow = 0L;
  protected long receiveWindowSize = 0L;
  protected long maxReceiveWindowSize = 0L;
  protected long lastWindowUpdateTime = 0L;
  protected long lastWindowUpdateBytesRead = 0L;
  protected QuicConnection connection = null;
  protected RttEstimator rttEstimator = null;


  public FlowController(QuicConnection conn) {
    connection = conn;
    rttEstimator = connection.getRttEstimator();
  }


  public long getBlockedOffset() {
    return blockedOffset;
  }

  /**
   * Returns true once per distinct send limit while credit is exhausted; storing the limit in
   * blockedOffset suppresses repeats until updateSendWindow raises it.
   */
  public boolean shouldSendBlocked() {

    if ((getAvailableWindow() == 0L)


        &&

        (sendWindow != blockedOffset)) {
      blockedOffset = sendWindow;


      return true;
    }


    return false;
  }

  /**
   * Clamps at zero, since bytesSent can pass sendWindow.
   */
  public long getAvailableWindow() {
    if (bytesSent > sendWindow) {
      return 0L;
    }


    return sendWindow - bytesSent;
  }

  /**
   * Offsets that are not higher are ignored, so the send limit only grows; with a limit of 1000,
   * an offset of 800 leaves it at 1000.
   */
  public void updateSendWindow(long offset) {

    if (offset > sendWindow) {
      sendWindow = offset;


      log("On update send window");
    }
  }

  public void onBytesSent(long bytes) {
    bytesSent += bytes;
  }

  /**
   * The first read, while bytesRead is still 0, sets the time and byte baseline that
   * autoTuneWindow measures from.
   */
  public void onBytesRead(long bytes) {
    if (bytesRead == 0L)
    {
      recordWindowUpdate(System.currentTimeMillis());
    }

    bytesRead += bytes;
  }



  /**
   * Returns 0 when no update is due; otherwise returns bytesRead plus the possibly tuned size, so
   * 600 bytes read with a size of 1000 gives a limit of 1600.
   */
  public long computeWindowUpdate()
  {

    if (!shouldUpdateWindow())
    {
      return 0L;
    }


    autoTuneWindow();


    receiveWindow = (bytesRead + receiveWindowSize);

    return receiveWindow;
  }


  /**
   * An update is due once remaining credit is a quarter of the size or less; with a limit of 1600
   * and a size of 1000, that happens after 1350 bytes are read.
   */
  protected boolean shouldUpdateWindow()
  {

    return receiveWindow - bytesRead <= receiveWindowSize * 0.25D;
  }

  /**
   * Tunes only after more than half the size has been read since the baseline and once an RTT
   * estimate exists. For example, size 1000 with 600 bytes read in 100 ms at RTT 50 gives a
   * fraction of 0.6 and a threshold of 4*0.6*50 = 120 ms; 100 is below 120, so the size doubles to
   * 2000 unless the cap is lower.
   */
  protected void autoTuneWindow()
  {

    long bytesReadDelta = bytesRead - lastWindowUpdateBytesRead;

    if (bytesReadDelta <= receiveWindowSize / 2L) {

      return;
    }

    int smoothedRtt = rttEstimator.getSmoothedRtt();

    if (smoothedRtt == 0) {

      return;
    }

    float fractionRead = (float)bytesReadDelta / (float)receiveWindowSize;

    long now = System.currentTimeMillis();

    if (now - lastWindowUpdateTime < 4.0F * fractionRead * smoothedRtt) {

      receiveWindowSize = Math.min(2L * receiveWindowSize, maxReceiveWindowSize);
    }



    // The baseline is reset whether or not the size changed, but not on the early returns above.
    recordWindowUpdate(now);
  }

  protected void recordWindowUpdate(long time)
  {
    lastWindowUpdateTime = time;
    lastWindowUpdateBytesRead = bytesRead;
  }

  public void log(String message)
  {
    if (connection.isLoggingEnabled()) {
      connection.log("[FLOW CONTROL] " + message + ", " + toString());
    }
  }


  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("BytesSent(").append(bytesSent).append("), ");
    sb.append("SendWindow(").append(sendWindow).append("), ");
    sb.append("BlockedOffset(").append(blockedOffset).append("), ");
    sb.append("BytesRead(").append(bytesRead).append("), ");
    sb.append("ReceiveWindow(").append(receiveWindow).append("), ");
    sb.append("ReceiveWindowSize(").append(receiveWindowSize).append(")");


    return sb.toString();
  }
}
