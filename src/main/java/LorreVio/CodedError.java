package LorreVio;

/**
 * An unchecked error that carries a numeric code beside its message.
 */
class CodedError extends RuntimeException
{
	private final int code;

	CodedError(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return this.code;
	}
}
