/*
 * Holds one acknowledgement frame as pairs of packet numbers and converts it to and from its
 * varint wire form. decode rebuilds absolute pairs from the largest number, the first range length
 * and each gap and length, and encode reverses that arithmetic. countFittingRanges sizes the same
 * encoding, and isAcked depends on the pairs falling from highest to lowest.
 */
package LorreVio;

import java.util.Arrays;

class AckFrame extends Frame
{
	public int ackDelay;
	/**
	 * Flattened pairs: [2i] is a range's smallest and [2i+1] its largest packet number, with
	 * indexes 0 and 1 holding the highest range.
	 */
	public long[] ackRanges;

	public AckFrame()
	{
		this.frameType = 2;
	}

	@Override
	public boolean isAckEliciting()
	{
		return false;
	}

	@Override
	public void decode(PacketBuffer buffer)
	{
		long largestAcked = buffer.readVarInt();
		this.ackDelay = (int) buffer.readVarInt();
		long rangeCountValue = buffer.readVarInt();
		// This bound keeps 2 + count * 2 within int range when totalLength is computed.
		if (rangeCountValue < 0L || rangeCountValue > (Integer.MAX_VALUE - 2) / 2)
		{
			throw new IllegalArgumentException("Invalid ACK range count: " + rangeCountValue);
		}

		int rangeCount = (int) rangeCountValue;
		int firstRange = (int) buffer.readVarInt();
		int totalLength = 2 + rangeCount * 2;
		// At most 64 slots are allocated up front, so a large claimed count costs nothing until
		// its ranges are actually read; the array grows in the loop.
		long[] ranges = new long[Math.min(totalLength, 64)];
		long smallest = largestAcked - firstRange;
		ranges[0] = smallest;
		ranges[1] = largestAcked;

		for (int index = 1; index <= rangeCount; ++index)
		{
			int gap = (int) buffer.readVarInt();
			int rangeLength = (int) buffer.readVarInt();
			// Example: first pair [95,100], then gap 2 and length 3 give largest 95 - 2 - 2 = 91
			// and smallest 88.
			long largest = smallest - gap - 2L;
			smallest = largest - rangeLength;
			if (index * 2 + 1 >= ranges.length)
			{
				// The array doubles, capped at totalLength; with 40 ranges (82 slots) it grows
				// from 64 to 82 at index 32.
				ranges = Arrays.copyOf(ranges, (int) Math.min(ranges.length * 2L, totalLength));
			}

			ranges[index * 2] = smallest;
			ranges[index * 2 + 1] = largest;
		}

		this.ackRanges = ranges;
	}

	@Override
	public void encode(PacketBuffer buffer)
	{
		buffer.writeByte(2);
		buffer.writeVarInt(this.ackRanges[1]);
		buffer.writeVarInt(this.ackDelay);
		buffer.writeVarInt(this.ackRanges.length / 2 - 1);
		buffer.writeVarInt((int) (this.ackRanges[1] - this.ackRanges[0]));

		for (int index = 2; index < this.ackRanges.length; index += 2)
		{
			// This inverts decode: pairs [95,100] and [88,91] give a gap of 95 - 91 - 2 = 2.
			long gap = this.ackRanges[index - 2] - this.ackRanges[index + 1] - 2L;
			long rangeLength = this.ackRanges[index + 1] - this.ackRanges[index];
			buffer.writeVarInt(gap);
			buffer.writeVarInt(rangeLength);
		}

	}

	@Override
	public String toString()
	{
		String ranges = "";
		if (this.ackRanges.length > 0)
		{
			for (int index = 0; index < this.ackRanges.length; index += 2)
			{
				ranges = ranges + "[" + this.ackRanges[index] + "," + this.ackRanges[index + 1] + "] ";
			}
		}

		return "ACK: (AckDelay: " + this.ackDelay + ", AckRangeCount:" + this.ackRanges.length / 2 + ", AckRanges:" + ranges + ")";
	}

	// Counts how many ranges fit before the encoded frame reaches 1200 bytes.
	public static int countFittingRanges(long[] ranges, long ackDelay)
	{
		int size = 1;
		size += PacketBuffer.varIntLength(ranges[1]);
		size += PacketBuffer.varIntLength(ackDelay);
		size += 8;
		size += PacketBuffer.varIntLength((int) (ranges[1] - ranges[0]));
		int rangeCount = 1;

		for (int index = 2; index < ranges.length; index += 2)
		{
			long gap = ranges[index - 2] - ranges[index + 1] - 2L;
			long rangeLength = ranges[index + 1] - ranges[index];
			size += PacketBuffer.varIntLength(gap);
			size += PacketBuffer.varIntLength(rangeLength);
			// The range whose fields bring the total to 1200 or more is not counted; the first
			// range always is.
			if (size >= 1200)
			{
				break;
			}

			++rangeCount;
		}

		return rangeCount;
	}

	public long getLargestAcked()
	{
		return this.ackRanges[1];
	}

	public static long decodeAckDelay(long value, int exponent)
	{
		// Example: value 125 with exponent 3 gives 125 * 8 / 1000 = 1, since integer division
		// truncates.
		return value * (1 << exponent) / 1000L;
	}

	public static long encodeAckDelay(long value, int exponent)
	{
		// This reverses decodeAckDelay: 1 with exponent 3 gives 1000 / 8 = 125.
		return value * 1000L / (1 << exponent);
	}

	public boolean isAcked(long packetNumber)
	{
		for (int index = 0; index < this.ackRanges.length; index += 2)
		{
			long smallest = this.ackRanges[index];
			long largest = this.ackRanges[index + 1];
			if (packetNumber >= smallest && packetNumber <= largest)
			{
				return true;
			}

			// Pairs run from highest to lowest, so a number above this range's largest lies in no
			// later range either; 93 against [95,100],[88,91] returns false at the second pair.
			if (packetNumber > largest)
			{
				return false;
			}
		}

		return false;
	}
}
