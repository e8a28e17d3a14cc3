/*
 * Maps a numeric code to a fixed message, falling back to generic text: get(7) gives "error 7".
 */
package LorreVio;

import java.util.Map;

/**
 * The messages of the numeric error codes.
 */
final class ErrorMessages
{
	private static final Map<Integer, String> MESSAGES = Map.of(105, "no source to read from");

	private ErrorMessages()
	{
	}

	static String get(int code)
	{
		return MESSAGES.getOrDefault(code, "error " + code);
	}
}
