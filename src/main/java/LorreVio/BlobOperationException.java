/*
 * BlobStorageClient rethrows the SDK's storage errors as this unchecked CodedError, keeping the
 * status as its code.
 */
package LorreVio;

/**
 * A failed Azure Blob operation: a code (604 and 608 for a bad path or an existing item, the HTTP
 * status for an error the service answers) and a message.
 */
class BlobOperationException extends CodedError {
  public BlobOperationException(int code, String message) {
    super(code, message);
  }
}
