/*
 * Frame of type 7 carrying an opaque token: readFrom reads a length and then that many bytes, and
 * writeTo emits the type byte, a varint length and the bytes.
 */
package LorreVio;

class NewToken extends BaseToken {

	public byte[] token;
	
	public NewToken () {
		this.type = 7;
	}

	@Override
	public void readFrom (PacketBuffer reader) {
		int tokenLen = (int) reader.readLength();
		token = reader.readBytes(tokenLen);
	}
	
	@Override
	public void writeTo (PacketBuffer writer) {
		writer.writeByte(7);
		writer.writeVarInt(token.length);
		writer.writeBytes(token);
	}
	
	@Override
	public String toString () {
		return "NEW_TOKEN: (TokenLen: " + token.length + ", Token: " + ByteUtil.toHex(token) + ")";
	}
}
