/*
 * Plain data: each declaration's fields are filled in as the schema is read, and ref links it to
 * the declaration it refers to. XmlComplexType and XmlEnumType extend it with child declarations
 * or enumeration values.
 */
package LorreVio;

/**
 * One declaration read from the SOAP schema: an element, an attribute or a named type.
 * Strings are never null; a value the schema leaves out is "".
 */
public class XmlTypeInfo {

	// declared name, for example "entityId" or "Customer"
	public String name = "";

	// namespace the declaration belongs to (the schema's target namespace), the prefix the
	// schema binds to it and the schema file it was read from
	public String namespaceUri = "";
	public String namespacePrefix = "";
	public String schemaFile = "";

	// the declared type as written: an element's or attribute's "type", a type's "base";
	// "xsd:string" gives typePrefix "xsd" and typeName "string"
	public String typePrefix = "";
	public String typeName = "";

	// occurrences as written on an element, "" where the schema leaves them out
	public String minOccurs = "";
	/**
	 * Kept as written text, so "unbounded" stays a string and a missing bound stays "", not a
	 * number.
	 */
	public String maxOccurs = "";

	// namespace URI and local name of what the declaration refers to (its type, its base, or the
	// global element an element "ref" names), and that declaration itself once resolved; ref
	// stays null for built-in XML Schema types
	public String refNamespace = "";
	public String refName = "";
	public XmlTypeInfo ref = null;
}
