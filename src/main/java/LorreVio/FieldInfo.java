/*
 * An immutable holder of a field's name, set once by the constructor.
 */
package LorreVio;

/**
 * A field (column) of a record.
 */
class FieldInfo
{
	private final String name;

	public FieldInfo(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}
}
