/*
 * A plain tree of parsed elements whose public fields are filled and read directly.
 */
package LorreVio;

/**
 * One parsed element: its name and prefix, attributes, text and child elements.
 */
public class XmlNode
{
    public String name = "";
    public String prefix = "";
    /**
     * Unlike name and prefix, text starts null, so an element with no text differs from one with
     * empty text.
     */
    public String text = null;
    public java.util.Hashtable<String, String> attributes = new java.util.Hashtable<String, String>();
    public java.util.Hashtable<String, String> attributePrefixes = new java.util.Hashtable<String, String>();
    public java.util.Vector<XmlNode> children = new java.util.Vector<XmlNode>();
}
