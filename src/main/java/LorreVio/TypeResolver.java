/*
 * A base for schema readers, plus static lookups in a loaded SOAP schema. Subclasses call
 * initialize first, which fills config, row and params and then calls the prepare hook. The two
 * execute overloads then send work, described by a given parameter table, either as a SuiteQL
 * request over HTTP or as a SOAP customization query. resolveType scans the schema that
 * SchemaLoader loads for an nsversion, and getChildType walks a type and the types it extends to
 * find the type of a child element.
 */
package LorreVio;

/**
 * Looks up the SOAP schema's types (read by SchemaLoader) by name, and the types of their child
 * elements. As a base, it gives the operations that read a table's types the connection's
 * properties (config), the parameters of the calls they make (params), the request context their
 * rows go to (row), and the calls: SuiteQL pages and SOAP customizations.
 */
public class TypeResolver
{
    protected ConnectionContext config = null;
    protected java.util.Hashtable<String, String> params = null;
    protected RequestContext row = null;

    /**
     * Takes the connection from the context's "connection" object and starts the parameters from
     * the context's nsversion; then prepare.
     */
    protected void initialize(RequestContext context) throws ServiceException
    {
        this.config = (ConnectionContext)context.getObject("connection");
        this.row = context;
        this.params = new java.util.Hashtable<String, String>();
        this.params.put("nsversion", context.getString("nsversion"));
        // prepare runs last, so an override can read config, row and params and add its own
        // parameters.
        prepare(context);
    }

    /** Called by initialize once the members are set. */
    protected void prepare(RequestContext context) throws ServiceException
    {
    }

    /**
     * Sends the SuiteQL request that params describe (body, url; see SuiteQl) over the context's
     * connection and reads the answer into result, handing each of its rows to the listener.
     */
    protected void execute(QueryResult result, RequestContext context, java.util.Hashtable<String, String> params, RecordListener listener) throws ServiceException
    {
        // The connection comes from the context argument, not from config, and the request is
        // owned by this resolver. body and url come from the params argument, not from the params
        // field.
        ConnectionContext connection = (ConnectionContext)context.getObject("connection");
        WebRequest request = new WebRequest(null, this);
        SuiteQlRequests.setBody(request, connection, params.get("body"));
        request.setParameter("url", params.get("url"));
        result.read(request, connection, listener);
    }

    /**
     * Reads the customizations that params name (customizationtype, includeinactives,
     * webservicesurl, nsversion) over SOAP, on the context's connection, handing each record to
     * the listener.
     */
    protected void execute(CustomizationQuery query, RequestContext context, java.util.Hashtable<String, String> params, RecordListener listener) throws ServiceException
    {
        java.util.Map<String, Object> objects = new java.util.HashMap<String, Object>();
        objects.put("connection", context.getObject("connection"));
        // The new context keeps the settings, credentials and retry count, but carries only the
        // given params and a single object, the connection; other objects of the caller's context
        // are not passed on.
        query.execute(new RequestContext(context.getSettings(), params, objects, context.getCredentials(), context.getMaxRetries()), listener);
    }

    /**
     * The named type of the schema for nsversion, found by its name without namespace. When
     * required is set, a name the schema does not declare fails; otherwise it gives null.
     */
    public static XmlTypeInfo resolveType(String typeName, String nsversion, boolean required) throws ServiceException
    {
        java.util.Hashtable<String, XmlTypeInfo> schema = SchemaLoader.loadSchema(nsversion);
        for (java.util.Map.Entry<String, XmlTypeInfo> entry : schema.entrySet())
        {
            // Both tests must hold: the value's name equals typeName and its key ends in ":" plus
            // typeName, so an unprefixed key "Record" does not match. When several prefixes
            // declare the name, Hashtable iteration order decides which is returned.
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
        // current.ref climbs from the type to the types it extends, and links that are not complex
        // are passed over. The first element named childName ends the search, so an element of the
        // type itself hides a same-named one of its base.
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
                // For an element that is not complex, ref is followed to the first complex type or
                // to the last link: element → simple A → simple B (no ref) gives B, while element
                // → A → complex C gives C.
                XmlTypeInfo declared = element.ref;
                while (declared != null && !(declared instanceof XmlComplexType) && declared.ref != null)
                    declared = declared.ref;
                if (declared != null)
                    return declared;
                // Reached only when the element has no ref. The fresh XmlTypeInfo copies the
                // element's name, typePrefix and typeName, e.g. prefix "xsd" with type "string".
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
