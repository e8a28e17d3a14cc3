/*
 * Represents a 0-RTT packet with a fixed packet type. It encrypts or decrypts through the base
 * class header and payload helpers, using the write or read key. After each write or read, length
 * holds the bytes spanned from the buffer position before the header.
 */
package LorreVio;

class ZeroRttPacket extends QuicPacket {
  public ZeroRttPacket()
  {
    // 0xD0: long header with the 0-RTT packet type
    packetType = 208;
  }


  @Override
  public int getPacketNumberSpace()
  {
    return 2;
  }

  @Override
  public void write(PacketBuffer buffer, PacketKeys keys)
  {

    int start = buffer.position();
    writeHeader(buffer);
    writePayload(buffer, start, keys.getWriteKey());
    length = buffer.position() - start;
  }

  @Override
  public void read(PacketBuffer buffer, PacketKeys keys) {
    int start = buffer.position();
    readHeader(buffer);
    readPayload(buffer, start, keys.getReadKey());
    length = buffer.position() - start;
  }

  @Override
  public String toString()
  {
    final StringBuilder sb = new StringBuilder();
    sb.append("[0-RTT      ] ");
    appendHeader(sb);
    sb.append(", PkNum(" + packetNumber + ")");
    appendFrames(sb);
    return sb.toString();
  }
}
