package LorreVio;

/**
 * Looks up the SOAP schema's types (read by SchemaLoader) by name, and the types of their child
 * elements.
 */
public class TypeResolver
{
    /**
     * The named type of the schema for nsversion, found by its name without namespace. When
     * required is set, a name the schema does not declare fails; otherwise it gives null.
     */
    public static XmlTypeInfo resolveType(String typeName, String nsversion, boolean required) throws ServiceException
    {
        java.util.Hashtable<String, XmlTypeInfo> schema = SchemaLoader.loadSchema(nsversion);
        for (java.util.Map.Entry<String, XmlTypeInfo> entry : schema.entrySet())
        {
            if (entry.getValue().name.equals(typeName) && entry.getKey().endsWith(":" + typeName))
                return entry.getValue();
        }
        if (required)
            throw new ServiceException("500", "The SOAP schema " + nsversion + " declares no type " + typeName + ".");
        return null;
    }

    /**
     * The type of the child element named childName of a type, looked for in the type's own
     * elements, then in those of the types it extends. A child of a built-in type gives a type
     * info naming that type (namespacePrefix "xsd", typeName such as "string"). Null when the type
     * has no such child.
     */
    public static XmlTypeInfo getChildType(XmlTypeInfo type, String childName)
    {
        for (XmlTypeInfo current = type; current != null; current = current.ref)
        {
            if (!(current instanceof XmlComplexType))
                continue;
            for (XmlTypeInfo element : ((XmlComplexType)current).elements)
            {
                if (!element.name.equals(childName))
                    continue;
                if (element instanceof XmlComplexType)
                    return element;
                XmlTypeInfo declared = element.ref;
                while (declared != null && !(declared instanceof XmlComplexType) && declared.ref != null)
                    declared = declared.ref;
                if (declared != null)
                    return declared;
                XmlTypeInfo builtIn = new XmlTypeInfo();
                builtIn.name = element.name;
                builtIn.namespacePrefix = element.typePrefix;
                builtIn.typeName = element.typeName;
                return builtIn;
            }
        }
        return null;
    }
}
