/*
 * A checked exception that carries a code string beside its message; the code is set at
 * construction and never changes.
 */
package LorreVio;

/**
 * The checked error an operation fails with: a code (such as "500" or "OAuth") and a message.
 */
class ServiceException extends Exception {
	private final String code;

	public ServiceException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return this.code;
	}
}
