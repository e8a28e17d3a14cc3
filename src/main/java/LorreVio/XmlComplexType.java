/*
 * Carries no logic: both public vectors start empty and are filled and read directly by other
 * code, with elements and attributes kept apart.
 */
package LorreVio;

import java.util.Vector;

/**
 * A complex type (named, or declared inline in an element) with its own elements and attributes
 * in schema order. A type that extends another keeps only what it adds; its ref is the base type.
 */
public class XmlComplexType extends XmlTypeInfo {

	public Vector<XmlTypeInfo> elements = new Vector<XmlTypeInfo>();
	public Vector<XmlTypeInfo> attributes = new Vector<XmlTypeInfo>();
}
