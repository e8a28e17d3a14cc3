/*
 * Exposes PathBuffer's inherited getValue under the name value.
 */
package LorreVio;

/**
 * The path holder of RemotePathHandler: a PathBuffer read through value().
 */
class TextHolder extends PathBuffer
{
	public String value()
	{
		return this.getValue();
	}
}
