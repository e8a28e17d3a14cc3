/*
 * Routes Frame's decode and encode to a token's own readFrom and writeTo, so a token subclass
 * implements only those two.
 */
package LorreVio;

// A frame that carries a token. writeTo writes the frame with its type; readFrom reads what
// follows the type.
abstract class BaseToken extends Frame
{
	public int type;

	public abstract void readFrom(PacketBuffer reader);

	public abstract void writeTo(PacketBuffer writer);

	@Override
	public void decode(PacketBuffer buffer)
	{
		this.readFrom(buffer);
	}

	@Override
	public void encode(PacketBuffer buffer)
	{
		this.writeTo(buffer);
	}
}
