/*
 * Parses a NetSuite XSD resource with DOM into a table of named types, caching one table per
 * version. loadSchema creates a loader for an uncached file and calls read, which walks the
 * top-level declarations. readElement, readAttribute, readSimpleType and readComplexContent build
 * XmlTypeInfo objects, and every type, base or ref they meet is queued by refer. Once all
 * top-level declarations are read, the queue is resolved against the collected types and global
 * elements, so a declaration may name one that appears later in the file.
 */
package LorreVio;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the SOAP schema of a service version into XmlTypeInfo, XmlComplexType and XmlEnumType.
 * The schema ships with the code as the resource "netsuite_[version].xsd" beside this class.
 */
public final class SchemaLoader {

	/**
	 * isSchemaElement treats only nodes in this namespace as schema declarations.
	 */
	static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

	// schemas already read, by file name
	private static final Hashtable<String, Hashtable<String, XmlTypeInfo>> schemas = new Hashtable<String, Hashtable<String, XmlTypeInfo>>();

	private final String schemaFile;
	private String targetNamespace = "";
	private String targetPrefix = "";
	private final Hashtable<String, XmlTypeInfo> types = new Hashtable<String, XmlTypeInfo>();
	private final Hashtable<String, XmlTypeInfo> globalElements = new Hashtable<String, XmlTypeInfo>();

	// declarations whose type, base or element ref still has to be looked up
	private final Vector<XmlTypeInfo> pending = new Vector<XmlTypeInfo>();
	/**
	 * Runs parallel to pending: entry i tells whether pending entry i refers to a global element
	 * rather than a type.
	 */
	private final Vector<Boolean> pendingIsElement = new Vector<Boolean>();

	private SchemaLoader (String schemaFile) {
		this.schemaFile = schemaFile;
	}

	/**
	 * Gives the named types (complex and simple) of the schema for nsversion (for example "2022_2"),
	 * keyed "namespaceUri:name". Every ref that names a type or element of the schema is resolved.
	 * The same table is handed out on each call for a version; it must not be changed.
	 */
	public static Hashtable<String, XmlTypeInfo> loadSchema (String nsversion) throws ServiceException {

		String file = "netsuite_" + nsversion + ".xsd";

		// The lock is held through the whole read, so concurrent first calls for a version parse
		// it only once, while calls for any version wait meanwhile.
		synchronized (schemas) {
			Hashtable<String, XmlTypeInfo> schema = schemas.get(file);
			if (schema == null) {
				schema = new SchemaLoader(file).read();
				schemas.put(file, schema);
			}
			return schema;
		}
	}

	private Hashtable<String, XmlTypeInfo> read () throws ServiceException {

		Element root;
		// The name has no leading slash, so the resource is looked up in this class's package.
		try (InputStream in = SchemaLoader.class.getResourceAsStream(this.schemaFile)) {
			if (in == null)
				throw new ServiceException("500", "No SOAP schema is available for this version: " + this.schemaFile);

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		}
		catch (ServiceException e) {
			// Rethrown unchanged so the missing-resource message is not wrapped by the generic
			// catch below.
			throw e;
		}
		catch (Exception e) {
			throw new ServiceException("500", "Cannot read the SOAP schema " + this.schemaFile + ": " + e.getMessage());
		}

		this.targetNamespace = root.getAttribute("targetNamespace");
		// The prefix bound to the target namespace as seen from the root, or empty when none is
		// bound there.
		String prefix = root.lookupPrefix(this.targetNamespace);
		this.targetPrefix = prefix == null ? "" : prefix;

		// Only direct children of the root are visited; nested declarations are reached through
		// the read methods.
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {

			if (!isSchemaElement(n))
				continue;

			Element el = (Element) n;
			String kind = el.getLocalName();
			XmlTypeInfo info;

			if (kind.equals("complexType")) {
				XmlComplexType complexType = new XmlComplexType();
				// The name is set before the type is stored, since it forms the key
				// "namespace:name".
				declare(complexType, el.getAttribute("name"));
				readComplexContent(complexType, el);
				this.types.put(this.targetNamespace + ":" + complexType.name, complexType);
			}
			else
			if (kind.equals("simpleType")) {
				info = readSimpleType(el);
				declare(info, el.getAttribute("name"));
				this.types.put(this.targetNamespace + ":" + info.name, info);
			}
			else
			if (kind.equals("element")) {
				info = readElement(el);
				// Global elements are kept apart from types; they serve only to resolve element
				// refs and are not returned.
				this.globalElements.put(this.targetNamespace + ":" + info.name, info);
			}
		}

		// built-in types keep a null ref, and so does a name the schema does not declare
		for (int i = 0; i < this.pending.size(); i++) {

			XmlTypeInfo info = this.pending.elementAt(i);
			if (XSD_NAMESPACE.equals(info.refNamespace))
				continue;

			String key = info.refNamespace + ":" + info.refName;
			// An element ref also copies the referenced element's type prefix and name, so the
			// referring declaration reads as if it were typed directly.
			if (this.pendingIsElement.elementAt(i).booleanValue()) {
				info.ref = this.globalElements.get(key);
				if (info.ref != null) {
					info.typePrefix = info.ref.typePrefix;
					info.typeName = info.ref.typeName;
				}
			}
			else
				info.ref = this.types.get(key);
		}
		return this.types;
	}

	// an element declaration: typed by name, by an inline type, or a ref to a global element
	private XmlTypeInfo readElement (Element el) {

		XmlTypeInfo info;
		Element inlineComplex = child(el, "complexType");
		Element inlineSimple = child(el, "simpleType");

		if (inlineComplex != null) {
			XmlComplexType complexType = new XmlComplexType();
			readComplexContent(complexType, inlineComplex);
			info = complexType;
		}
		else
		if (inlineSimple != null)
			info = readSimpleType(inlineSimple);
		else
			info = new XmlTypeInfo();

		// A ref element has no name attribute, so getAttribute gives an empty name here until the
		// ref's local name replaces it below.
		declare(info, el.getAttribute("name"));
		// DOM getAttribute yields an empty string, not null, when minOccurs or maxOccurs is
		// absent.
		info.minOccurs = el.getAttribute("minOccurs");
		info.maxOccurs = el.getAttribute("maxOccurs");

		if (el.hasAttribute("ref")) {
			info.name = localName(el.getAttribute("ref"));
			refer(info, el, el.getAttribute("ref"), true);
		}
		else
		if (el.hasAttribute("type")) {
			setType(info, el.getAttribute("type"));
			refer(info, el, el.getAttribute("type"), false);
		}
		return info;
	}

	private XmlTypeInfo readAttribute (Element el) {

		Element inlineSimple = child(el, "simpleType");
		XmlTypeInfo info = inlineSimple != null ? readSimpleType(inlineSimple) : new XmlTypeInfo();

		declare(info, el.getAttribute("name"));
		if (el.hasAttribute("type")) {
			setType(info, el.getAttribute("type"));
			refer(info, el, el.getAttribute("type"), false);
		}
		return info;
	}

	// a restriction with enumeration facets gives an XmlEnumType; its base becomes the type
	private XmlTypeInfo readSimpleType (Element el) {

		Element restriction = child(el, "restriction");
		// A simple type without a restriction, such as a list or union, gives a plain XmlTypeInfo
		// with no base.
		if (restriction == null)
			return new XmlTypeInfo();

		Vector<String> values = new Vector<String>();
		for (Node n = restriction.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (isSchemaElement(n) && n.getLocalName().equals("enumeration"))
				values.add(((Element) n).getAttribute("value"));
		}

		XmlTypeInfo info;
		// Only a restriction with at least one enumeration facet becomes an XmlEnumType; the
		// values keep document order.
		if (values.isEmpty())
			info = new XmlTypeInfo();
		else {
			XmlEnumType enumType = new XmlEnumType();
			enumType.values = values;
			info = enumType;
		}

		if (restriction.hasAttribute("base")) {
			setType(info, restriction.getAttribute("base"));
			refer(info, restriction, restriction.getAttribute("base"), false);
		}
		return info;
	}

	/**
	 * Adds the elements and attributes declared in a complex type. An extension or restriction
	 * names the base type, which becomes the ref; its own additions are read the same way.
	 */
	private void readComplexContent (XmlComplexType complexType, Element el) {

		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {

			if (!isSchemaElement(n))
				continue;

			Element c = (Element) n;
			String kind = c.getLocalName();

			// Nested groups are flattened: the elements of every sequence, choice and all group
			// land in one list, with nothing marking which came from a choice.
			if (kind.equals("sequence") || kind.equals("choice") || kind.equals("all"))
				readParticles(complexType, c);
			else
			if (kind.equals("attribute"))
				complexType.attributes.add(readAttribute(c));
			else
			if (kind.equals("complexContent") || kind.equals("simpleContent"))
				readComplexContent(complexType, c);
			else
			if (kind.equals("extension") || kind.equals("restriction")) {
				// The base type's own elements are not copied in; they stay reachable through the
				// ref once it is resolved.
				setType(complexType, c.getAttribute("base"));
				refer(complexType, c, c.getAttribute("base"), false);
				readComplexContent(complexType, c);
			}
		}
	}

	private void readParticles (XmlComplexType complexType, Element group) {

		for (Node n = group.getFirstChild(); n != null; n = n.getNextSibling()) {

			if (!isSchemaElement(n))
				continue;

			Element c = (Element) n;
			if (c.getLocalName().equals("element"))
				complexType.elements.add(readElement(c));
			else
			if (c.getLocalName().equals("sequence") || c.getLocalName().equals("choice") || c.getLocalName().equals("all"))
				readParticles(complexType, c);
		}
	}

	private void declare (XmlTypeInfo info, String name) {
		info.name = name;
		info.namespaceUri = this.targetNamespace;
		info.namespacePrefix = this.targetPrefix;
		info.schemaFile = this.schemaFile;
	}

	private static void setType (XmlTypeInfo info, String qualifiedName) {
		// For "xsd:string" the prefix is "xsd" and the name "string"; without a colon indexOf
		// gives -1, so the prefix is empty and substring(0) keeps the whole name.
		int colon = qualifiedName.indexOf(':');
		info.typePrefix = colon < 0 ? "" : qualifiedName.substring(0, colon);
		info.typeName = qualifiedName.substring(colon + 1);
	}

	// records the namespace and name a declaration refers to, for resolving once all are read
	private void refer (XmlTypeInfo info, Element at, String qualifiedName, boolean isElement) {
		int colon = qualifiedName.indexOf(':');
		// A null prefix asks DOM for the default namespace in scope at this element; a prefix
		// bound nowhere ends as an empty namespace.
		String uri = at.lookupNamespaceURI(colon < 0 ? null : qualifiedName.substring(0, colon));
		info.refNamespace = uri == null ? "" : uri;
		info.refName = localName(qualifiedName);
		this.pending.add(info);
		this.pendingIsElement.add(Boolean.valueOf(isElement));
	}

	private static String localName (String qualifiedName) {
		// With no colon indexOf is -1, so the whole string is kept.
		return qualifiedName.substring(qualifiedName.indexOf(':') + 1);
	}

	private static boolean isSchemaElement (Node n) {
		// Elements such as annotation also pass, but the callers' kind checks ignore them.
		return n.getNodeType() == Node.ELEMENT_NODE && XSD_NAMESPACE.equals(n.getNamespaceURI());
	}

	private static Element child (Element el, String localName) {
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (isSchemaElement(n) && n.getLocalName().equals(localName))
				return (Element) n;
		}
		return null;
	}
}
