/*
 * Wraps one FieldInfo, fixed at construction, as the value stored in FieldRegistry's map.
 */
package LorreVio;

/**
 * The registry's entry for one field.
 */
class FieldEntry
{
	private final FieldInfo field;

	public FieldEntry(FieldInfo field)
	{
		this.field = field;
	}

	public FieldInfo getField()
	{
		return this.field;
	}
}
