/*
 * A CodedError carrying a code and message; describe only delegates to TextUtils.describe.
 */
package LorreVio;

/**
 * A filter string that cannot be parsed: a code (335 for an error in the filter) and a message.
 */
class FilterException extends CodedError {

	FilterException(int code, String message) {
		super(code, message);
	}

	/**
	 * Says in a few words what went wrong, as TextUtils.describe does.
	 */
	static String describe(Throwable exception) {
		return TextUtils.describe(exception);
	}
}
