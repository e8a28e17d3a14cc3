/*
 * Carries no logic: values starts empty and is filled and read directly, in order.
 */
package LorreVio;

import java.util.Vector;

/**
 * A simple type restricted to an enumeration (named, or declared inline in an element or
 * attribute): its values in schema order.
 */
public class XmlEnumType extends XmlTypeInfo {

	public Vector<String> values = new Vector<String>();
}
