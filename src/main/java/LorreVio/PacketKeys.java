/*
 * Derives, from two traffic secrets, the AES-128-GCM key, the IV and the header protection key for
 * each direction. It seals and opens packet payloads with the packet header as associated data,
 * and computes header protection masks. expandLabel does all key derivation with HMAC-SHA256.
 */
package LorreVio;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Packet protection keys of one connection side for AEAD_AES_128_GCM (RFC 9001 section 5): the
// write direction from this side's secret, the read direction from the peer's.
class PacketKeys
{
	private final Key writeKey;
	private final Key readKey;

	public PacketKeys(byte[] writeSecret, byte[] readSecret)
	{
		this.writeKey = new Key(writeSecret);
		this.readKey = new Key(readSecret);
	}

	public Key getWriteKey()
	{
		return this.writeKey;
	}

	public Key getReadKey()
	{
		return this.readKey;
	}

	// HKDF-Expand-Label of TLS 1.3 (RFC 8446 section 7.1) with SHA-256 and an empty context.
	static byte[] expandLabel(byte[] secret, String label, int length)
	{
		// The label carries the "tls13 " prefix that the TLS 1.3 label format requires.
		byte[] fullLabel = ("tls13 " + label).getBytes(StandardCharsets.US_ASCII);
		PacketBuffer info = new PacketBuffer();
		// The info bytes are a 2-byte output length, a 1-byte label length, the label, and a
		// zero-length context.
		info.writeByte(length >> 8);
		info.writeByte(length);
		info.writeByte(fullLabel.length);
		info.writeBytes(fullLabel);
		info.writeByte(0);
		try
		{
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret, "HmacSHA256"));
			byte[] output = new byte[length];
			// The first block chains from an empty previous block; each following block is the
			// HMAC of the previous block, the info and a one-byte counter.
			byte[] block = new byte[0];
			for (int offset = 0, counter = 1; offset < length; offset += block.length, ++counter)
			{
				mac.update(block);
				mac.update(info.toByteArray());
				mac.update((byte) counter);
				block = mac.doFinal();
				// The last block is cut to what is still needed, so 16 or 12 bytes take just one
				// 32-byte block.
				System.arraycopy(block, 0, output, offset, Math.min(block.length, length - offset));
			}

			return output;
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException("HMAC-SHA256 unavailable", e);
		}
	}

	// The packet key, IV and header protection key of one direction (RFC 9001 section 5.1).
	static class Key
	{
		public final byte[] key;
		public final byte[] iv;
		public final byte[] headerKey;

		Key(byte[] secret)
		{
			this.key = expandLabel(secret, "quic key", 16);
			this.iv = expandLabel(secret, "quic iv", 12);
			this.headerKey = expandLabel(secret, "quic hp", 16);
		}

		public byte[] seal(long packetNumber, byte[] header, byte[] plaintext)
		{
			try
			{
				return this.crypt(Cipher.ENCRYPT_MODE, packetNumber, header, plaintext);
			}
			catch (GeneralSecurityException e)
			{
				throw new IllegalStateException("AES-GCM unavailable", e);
			}
		}

		public byte[] open(long packetNumber, byte[] header, byte[] ciphertext)
		{
			try
			{
				return this.crypt(Cipher.DECRYPT_MODE, packetNumber, header, ciphertext);
			}
			catch (AEADBadTagException e)
			{
				throw new IllegalArgumentException("Packet " + packetNumber + " failed authentication", e);
			}
			catch (GeneralSecurityException e)
			{
				throw new IllegalStateException("AES-GCM unavailable", e);
			}
		}

		// The header protection mask: AES-ECB of the 16-byte sample (RFC 9001 section 5.4.3).
		public byte[] headerMask(byte[] sample)
		{
			try
			{
				// ECB with no padding gives a 16-byte mask only when the sample is exactly 16
				// bytes; other sizes give other lengths or fail.
				Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(this.headerKey, "AES"));
				return cipher.doFinal(sample);
			}
			catch (GeneralSecurityException e)
			{
				throw new IllegalStateException("AES unavailable", e);
			}
		}

		// The nonce is the IV with the packet number XORed into its low bytes (RFC 9001 section 5.3).
		private byte[] crypt(int mode, long packetNumber, byte[] header, byte[] input) throws GeneralSecurityException
		{
			// Works on a clone, so the stored IV stays the same for every packet.
			byte[] nonce = this.iv.clone();
			for (int index = 0; index < 8; ++index)
			{
				// The packet number is XORed, big-endian, into the last 8 bytes of the 12-byte IV:
				// packet 1 flips only the lowest bit of the last byte.
				nonce[nonce.length - 1 - index] ^= (byte) (packetNumber >>> (8 * index));
			}

			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// A 128-bit tag: sealing appends 16 bytes to the output, and opening checks and strips
			// them, throwing AEADBadTagException on a mismatch.
			cipher.init(mode, new SecretKeySpec(this.key, "AES"), new GCMParameterSpec(128, nonce));
			// The header is authenticated but not encrypted, so opening needs exactly the header
			// bytes that were sealed.
			cipher.updateAAD(header);
			return cipher.doFinal(input);
		}
	}
}
