/*
 * Builds flat, indexed request-context values from a streamed search-result XML document, with the
 * reader calling back into startElement, onText and endElement. As elements arrive, the handler
 * keeps the current path in two forms: one in original case, the other lowercase for matching. It
 * builds an XmlNode tree for each element on a row path, and it reads paging values from fixed
 * paths under searchPrefix. It also gathers status warnings, which can become a ServiceFault. A
 * finished row is stored later, when the next element starts or the parse ends. At that point
 * storeRecord flattens the row, or renders it with buildXml, buildFlatXml or buildRowXml, into
 * context values and commits a row. Any failure is kept in the error field and rethrown by
 * startParse or finishParse. The setters must be called before a parse starts.
 */
package LorreVio;

/**
 * Parses search results into XmlNode records and stores their values in the request context.
 */
public class SearchResultHandler extends XmlBaseHandler implements XmlHandlerCallbacks
{
    /**
     * Recreated by initialize and startParse, with this handler registered, so each parse starts
     * with a fresh reader.
     */
    private XmlStreamReader xmlReader;
    /**
     * The last element is always the row being built, and findRecord, storeRecord and the
     * end-of-parse steps all read it.
     */
    private java.util.Vector<XmlNode> records = null; // one node per parsed row
    /**
     * Lowercase full element paths, compared with currentPathLower. findRecord also uses them as
     * prefixes to find where a row's child path begins.
     */
    private java.util.Vector<String> rowPaths = new java.util.Vector<String>();
    /**
     * Lowercase paths whose elements, and whose direct children, are read as status warnings.
     * Paths ending in /status/statusdetail count as well, even when they are not listed here.
     */
    private java.util.Vector<String> errorPaths = new java.util.Vector<String>();
    /**
     * Held lowercase by setArrayTags. An entry can be a bare node name or an underscore-joined
     * path of capitalised names, such as "address_phones".
     */
    private java.util.Vector<String> arrayTags = new java.util.Vector<String>();
    /**
     * When this is empty at parse start, it is replaced by the rowPaths vector itself, so the two
     * fields then point to the same object.
     */
    private java.util.Vector<String> rowStartPaths = new java.util.Vector<String>();
    /**
     * Each node is named by the warning's type attribute, "WARN" by default, and gets its text
     * from a message child.
     */
    private java.util.Vector<XmlNode> warnings = new java.util.Vector<XmlNode>();
    private java.util.Hashtable<String, String> valueFilter = null;
    /**
     * Reset to null whenever a new row starts. With useTypes on, it is then resolved from the
     * first attribute value that a lookup succeeds for.
     */
    private XmlTypeInfo typeInfo = null;
    /**
     * Collects text since the last end tag. endElement clears it after every closing element.
     */
    private StringBuilder textBuffer = new StringBuilder();
    private String successPath = "";
    ///internal fields
    private String pendingText = "";
    /**
     * Both path fields gain "/" plus the prefix-stripped tag in startElement and lose it in
     * endElement, so they always have the same depth.
     */
    private String currentPath = ""; // original case
    private String currentPathLower = "";// lowercase version
    private String matchedRowPath = "";
    private String searchId = "";
    /**
     * Paging elements match by exact path, this prefix plus a lowercase name, so the value must be
     * lowercase and end with "/".
     */
    private String searchPrefix = "/envelope/body/searchresponse/searchresult/";
    private String tagPrefix = "";
    private String selectedChild = "";
    /**
     * Appended to a buildFlatXml element name whose path is an array tag. For example, "Phones"
     * becomes "PhonesAggregate", or stays "Phones" when the suffix is empty.
     */
    private String aggregateSuffix = "Aggregate";
    private String operationId = "";
    /**
     * Holds the first failure. Once it is set, text is ignored, no further values are stored, and
     * no new warnings are taken.
     */
    private java.lang.Exception error = null;
    private boolean useTypes = false;
    private boolean inErrorDetail = false;
    /**
     * Set when a row's start element closes. The row is stored and the flag cleared only when the
     * next element opens; the end of a parse stores it without clearing the flag.
     */
    private boolean rowEndPending = false;
    
    private boolean storeResults = false;
    private boolean outputXml = false;
    /**
     * True from a matching row element's start until its end tag. Row elements nested inside are
     * then treated as plain children.
     */
    private boolean inMatchedRow = false;
    private boolean warningsAsErrors = false;
    /**
     * Also turns off capitalize, so names keep their case, and it makes buildXml renderings carry
     * attribute prefixes.
     */
    private boolean keepPrefixes = false;
    private boolean useSearchId = true;

    private boolean removePrefixes = false;
    /**
     * Parsed from the response by endElement. pageIndex is one-based: row limits count (pageIndex
     * - 1) * pageSize rows before this page.
     */
    private int totalRecords = 0;
    private int pageSize = 0;
    private int totalPages = 0;
    private int pageIndex = 0; 
    
    /**
     * Counts rows taken on this page, including rows that maxRows kept from being stored.
     */
    private int rowsOnPage = 0;
    /**
     * Zero or negative means no limit. Otherwise it caps the total rows stored across all pages.
     */
    private int maxRows = 0;
    
    /**
     * Creates a new SearchResultHandler.
     * @param requestContext the context for the current request.
     * @throws ServiceException Thrown if any errors occur
     */
    public SearchResultHandler(RequestContext requestContext) throws ServiceException
    {
        // The field is inherited from XmlBaseHandler. Every later value store and commit goes
        // through this context.
        this.context = requestContext;
        this.context.getStringTable().setMustIntern(true);
        // A shared key index is used only when the request carries one as an attribute.
        if (requestContext.getAttribute("sharedkeyindex") != null)
            this.context.getStringTable().setSharedKeyIndex((java.util.HashMap)requestContext.getAttribute("sharedkeyindex"));
        
        // The parameter is read only when it is non-empty, so warningsAsErrors stays false unless
        // it is given.
        if (!TextUtils.isEmpty(requestContext.getParameter("countwarningsaserrors")))
            this.warningsAsErrors = TextUtils.toBoolean(requestContext.getParameter("countwarningsaserrors"), false);
        
        if (!TextUtils.isEmpty(requestContext.getParameter("removeprefixesfromexactxml")))
            this.removePrefixes = TextUtils.toBoolean(requestContext.getParameter("removeprefixesfromexactxml"), this.removePrefixes);
        // Only the aggregate suffix is configurable this way.
        applyConfig(requestContext.getSettings());
    }
    
    /**
     * Starts parsing a search results xml document.
     * @param xml An xml string representing a search result document.
     * @param rowPaths A vector of strings containing fully qualified node paths.  When these nodes are found, records are generated and stored.
     * @throws ServiceException Thrown if any errors occur
     */
    public void startSearch(String xml, java.util.Vector<String> rowPaths) throws ServiceException
    {
        // Uses no value filter and stores results, so every row under rowPaths is written to the
        // context.
        this.startParse(xml, rowPaths, null, true);     
    }
    
    /**
     * Initializes the handler for parsing an xml document.
     * @param rowPaths A vector of strings containing fully qualified node paths.  When these nodes are found, records are generated and stored.
     * @param valueFilter A hashtable of name-value pairs to filter records to.  Only records matching these pairs will stored.
     * @param storeResults Whether or not xml records should be stored in the request context.
     */
    public void initialize(java.util.Vector<String> rowPaths, java.util.Hashtable<String, String> valueFilter, boolean storeResults)
    {
        // Sets up the same state as startParse but parses nothing. Input then comes through
        // onCharacters, and finishParse completes the parse.
        this.xmlReader = new XmlStreamReader();
        this.xmlReader.setHandler(this);
        this.records = new java.util.Vector<XmlNode>();
        this.forgetEarlierParse();
        this.storeResults = storeResults;
        this.rowPaths = rowPaths;
        // This happens only if setRowStartPaths left the list empty; both fields then share one
        // vector.
        if (this.rowStartPaths.size() == 0)
            this.rowStartPaths = this.rowPaths;
        this.valueFilter = valueFilter;
        this.xmlReader.setHandler(this);
        this.xmlReader.setShared(false);

        xmlReader.setValidating(false);
        xmlReader.setConfig("CacheContent=False");
    }
    
    /** Nothing of an earlier parse carries over: its pending row, error, row count or path. */
    private void forgetEarlierParse()
    {
        // Paging values, searchId, operationId, warnings and typeInfo are left as they were.
        this.rowEndPending = false;
        this.error = null;
        this.rowsOnPage = 0;
        this.inMatchedRow = false;
        this.currentPath = "";
        this.currentPathLower = "";
    }

    /**
     * Parses a string of xml.
     * @param xml A string of xml to parse.
     * @param rowPaths A vector of strings containing fully qualified node paths.  When these nodes are found, records are generated and stored.
     * @param valueFilter A hashtable of name-value pairs to filter records to.  Only records matching these pairs will stored.
     * @param storeResults Whether or not xml records should be stored in the request context.
     * @throws ServiceException Thrown if any errors occur
     */
    public void startParse(String xml, java.util.Vector<String> rowPaths, java.util.Hashtable<String, String> valueFilter, boolean storeResults) throws ServiceException
    {
        ////allow SearchResultHandler to be used for multiple executions without the need to instantiate a new object.
                this.xmlReader = new XmlStreamReader();
                this.xmlReader.setHandler(this);
            this.records = new java.util.Vector<XmlNode>();
            this.forgetEarlierParse();
            this.storeResults = storeResults;
            this.rowPaths = rowPaths;
            if (this.rowStartPaths.size() == 0)
                this.rowStartPaths = this.rowPaths;
            this.valueFilter = valueFilter;
            this.xmlReader.setHandler(this);
            this.xmlReader.setShared(false);
            
            xmlReader.setValidating(false);
            xmlReader.setConfig("CacheContent=False");
            
            // The reader drives startElement, onText and endElement during this call, so every row
            // except the last is stored before it returns.
            xmlReader.parse(xml);
        
        //don't lose the last node.
        if (rowEndPending)
        {
            // The test counts the rows already seen. For example, with pageIndex 2, pageSize 10,
            // rowsOnPage 3 and maxRows 15, thirteen rows come before this one, so it is stored;
            // with maxRows 13 it is not.
            if ((maxRows <=0) || (maxRows > 0 && maxRows > (pageIndex - 1) * pageSize + rowsOnPage)) ////dont store rows beyond maxRows.
                storeRecord(records.lastElement());
            // The row is counted even when the limit kept it from being stored.
            rowsOnPage++;
        }
        
        // A ServiceException is rethrown unchanged. Any other failure is wrapped with code "500"
        // and its message.
        if (error != null)
        {
            if (error instanceof ServiceException)
                throw (ServiceException)error;
            else
                throw new ServiceException("500", TextUtils.getErrorMessage(error));
        }
    }
    
    /**
     * Stores the paging parameters and the operation id in the request context.
     */
    private void addPagingParameters() throws ServiceException
    {
        // All four paging values must be non-zero. A non-empty searchId is needed only while
        // useSearchId is set.
        if (this.totalRecords != 0 && this.pageSize != 0 && this.totalPages != 0 && this.pageIndex != 0 &&
            (this.useSearchId && !TextUtils.isEmpty(this.searchId) || !this.useSearchId))
        {
            // This branch covers a maxRows cap within the result, or the last page. Here the next
            // page is announced only when the cap reaches past this page.
            if ((this.maxRows > 0 && maxRows <= this.totalRecords) || this.totalPages <= this.pageIndex)
            {
                // For example, with maxRows 25, pageSize 10 and pageIndex 2, 25 > 20, so pageIndex
                // 3 is written. On page 3 nothing is written. With maxRows 0 on the last page, 0 >
                // pageIndex * pageSize fails, so nothing is written.
                if (maxRows <= this.totalRecords && maxRows > pageIndex * pageSize)
                {
                    if (this.useSearchId)
                        this.context.setValue("searchId", this.searchId);
                    // Writes the next page number, not the current one.
                    this.context.setValue("pageIndex", "" + (this.pageIndex + 1));
                    this.context.setValue("totalPages", "" + this.totalPages);
                }
            }
            else
            {
                // More pages remain and no cap applies, so the next page is always announced.
                if (this.useSearchId)
                    this.context.setValue("searchId", this.searchId);
                this.context.setValue("pageIndex", "" + (this.pageIndex + 1));
                this.context.setValue("totalPages", "" + this.totalPages);
            }
        }
        // Written whenever the response carried an operation id, whatever the paging outcome.
        if (!TextUtils.isEmpty(this.operationId))
            this.context.setValue("operationid", this.operationId);
    }
        
    public void onCharacters(char[] data, int start, int end)
    {
        // Passes each chunk to the reader for incremental parsing. The callbacks may run during
        // this call.
        xmlReader.input(data, start, end);
    }
    
    /**
    *   Stores a pending row, rethrows any parse error and sets up paging state.
    */
    public void finishParse() throws ServiceException
    {
        ///don't lose a pending row.
        if (rowEndPending)
        {
            // This is the same row-limit test as in startParse and startElement.
            if ((maxRows <=0) || (maxRows > 0 && maxRows > (pageIndex - 1) * pageSize + rowsOnPage)) ////dont store rows beyond maxRows.
                storeRecord(records.lastElement());
            rowsOnPage++;
        }
        
        if (error != null)
        {
            if (error instanceof ServiceException)
                throw (ServiceException)error;
            else
                throw new ServiceException("500", TextUtils.getErrorMessage(error));
        }
        // When the first page gave no stored-row count, more pages exist, and XML output is off,
        // the handler moves on to page 2.
        if (rowsOnPage == 0 && !outputXml && pageIndex == 1 && totalPages > 1)
        {
            if (!TextUtils.isEmpty(this.searchId))
            {
                // Both the "pageprovider" and "statestore" attributes must be set on the context.
                // A missing one fails with a NullPointerException.
                PageProvider pp = (PageProvider)this.context.getAttribute("pageprovider");
                PageState pageState = new PageState();
                pageState.totalPages = this.totalPages;
                pageState.searchId = this.searchId;
                ((StateStore)this.context.getAttribute("statestore")).put("pageobj", pageState);
                
                // The saved page state is what tells the provider which search and page count to
                // continue.
                pp.buildPages("2");
            }
        }
                
    }
    
    @Override
    public void onError (int errno, String message)
    {
	}
    
    /**
     * The reader requires the callbacks from here to onEndPrefixMapping, but record building needs
     * none of them, so they do nothing.
     */
    @Override
    public void onComment(java.lang.String comment){}
    @Override
    public void onEntityReference(String name){}
    @Override
    public void onAttributeList(String tagName, String[] attributes){}
    @Override
    public void onIgnorableWhitespace(String whitespace){}
    @Override
    public void onSkippedEntity(String name){}
    @Override
    public void onNotation(String name){}
    @Override
    public void onStartPrefixMapping(String prefix, String uri){}
    @Override
    public void onEndPrefixMapping(String prefix, String uri){}

    @Override
    public void startElement (String namespaceURI, String localName, String qName, boolean isEmpty)
    {
        
        XmlNode record = null;
        // Matching uses only the local name. The prefix is kept apart through prefixOf.
        String tagName = this.stripPrefix(qName);
        //store last completed row.
        if (this.rowEndPending)
        {
            // The pending row must be stored before the path grows, because storing reads the last
            // record and the paging fields.
            if ((maxRows <=0) || (maxRows > 0 && maxRows > (pageIndex - 1) * pageSize + rowsOnPage)) ////dont store rows beyond maxRows.
                storeRecord(records.lastElement());
            rowsOnPage++;
            this.rowEndPending = false;
        }
        this.currentPath += "/" + tagName;
        this.currentPathLower += "/" + tagName.toLowerCase();
        // A new record starts here and the cached type is dropped, so each row resolves its own
        // type.
        if (this.rowStartPaths.contains(this.currentPathLower))
        {
            this.records.add(new XmlNode());
            this.typeInfo = null;
        }
        
        // This is skipped inside a matched row, so a nested element on a row path becomes a child
        // node, not a new row.
        if (!inMatchedRow && this.rowPaths.contains(this.currentPathLower))
        {
            boolean matchesFilter = true;
            
            if (this.valueFilter != null)
            {
                // Each filter key must match an attribute name, ignoring case, and its value must
                // match exactly. The first attribute with that name decides. For example, with
                // {type=Item}, TYPE="Item" passes, type="item" fails, and a missing attribute
                // fails.
                java.util.Enumeration<String> filterKeys = this.valueFilter.keys();
                while (filterKeys.hasMoreElements())
                {
                    String filterKey = filterKeys.nextElement();
                    String filterVal = this.valueFilter.get(filterKey);
                    matchesFilter = false;
                    for (int a = 0, len = this.xmlReader.getAttributeCount(); a < len; a++)
                    {
                        if (filterKey.equalsIgnoreCase(this.xmlReader.getAttributeName(a)))
                        {
                            if (filterVal.equals(this.xmlReader.getAttributeValue(a)))
                                matchesFilter = true;
                            break;
                        }
                    }
                    if (!matchesFilter)
                        break; //short circuit for loop
                }
            
            }
            
            if (matchesFilter)
            {
                //the name-value pairs of this row match all of the filters - so process all child records.
                inMatchedRow = true;
                this.matchedRowPath = this.currentPathLower;
                // This uses the record created at the row start path. When rowStartPaths is
                // rowPaths, that record was added just above.
                record = this.records.lastElement();
                record.name = tagName;
                record.prefix = this.prefixOf(qName);
            }
        }
        else if (!inMatchedRow && this.successPath.equals(this.currentPathLower))
        {
            // The isSuccess attribute is copied to the current record as "issuccess". The name
            // must match exactly.
            for (int a = 0, len = this.xmlReader.getAttributeCount(); a < len; a++)
            {
                if (this.xmlReader.getAttributeName(a).equals("isSuccess") && this.records.size() > 0)
                {
                    this.records.lastElement().attributes.put("issuccess", this.xmlReader.getAttributeValue(a));
                    break;
                }
            }
        }
        if (this.inMatchedRow)
        {
            // For "/a/row/item/name", the parent path "/a/row/item" is handed to findRecord. The
            // new child node is attached to the node it returns.
            if (record == null)
            {
                ///record is not populated yet so need to initialize it.  i.e. this is not the tagged row element.
                record = this.findRecord(this.currentPathLower.substring(0, this.currentPathLower.length() - tagName.length() - 1), this.currentPath.substring(0, this.currentPath.length() - tagName.length() - 1));
                XmlNode child = new XmlNode();
                child.name = tagName;
                child.prefix = this.prefixOf(qName);
                record.children.add(child);
                record = child;
            }
            //set attributes
            for (int a = 0, len = this.xmlReader.getAttributeCount(); len > 0 && a < len; a++)
            {
                //ignore namespace declarations
                if (this.xmlReader.getAttributePrefix(a).equals("xmlns"))
                    continue;
                String key = this.xmlReader.getAttributeName(a);
                String val = this.xmlReader.getAttributeValue(a);
                record.attributes.put(key, val);
                if (keepPrefixes)
                    record.attributePrefixes.put(key, this.xmlReader.getAttributePrefix(a));
                //check for a type definition
                if (this.useTypes && typeInfo == null) 
                {
                    try
                    {
                        // Only the text after the first colon is resolved. For example, the value
                        // "ns:Customer" is looked up as "Customer".
                        this.typeInfo = TypeResolver.resolveType(val.substring(val.indexOf(':') + 1), this.context.getParameter("nsversion"), false);
                        
                    }
                    catch(Exception ex){} //couldn't load type dont worry about it.
                    
                }

            }
        }
        // A warning node is opened at the status element itself. Its message and code children are
        // handled in endElement.
        if (error == null && (this.errorPaths.contains(this.currentPathLower) || this.currentPathLower.endsWith("/status/statusdetail"))  && error == null)
        {
            XmlNode warning = new XmlNode();
            String warningType = "WARN"; 
            for (int a = 0, len = this.xmlReader.getAttributeCount(); a < len; a++)
            {
                if (this.xmlReader.getAttributeName(a).equals("type"))
                {
                    warningType = this.xmlReader.getAttributeValue(a);
                    break;
                }
            }
            warning.name = warningType;
            warnings.add(warning);
            // Returning here is harmless because this is the last step of the method.
            return;
        }
    }
    
    @Override
    public void endElement (String namespaceURI, String localName, String qName, boolean isEmpty)
    {
        // Paging, text and warning handling all read currentPathLower before it is popped below.
        String tagName = this.stripPrefix(qName);
        if (this.error == null)
        {
            // The paging checks match exact paths. Non-numeric text makes Integer.parseInt throw
            // NumberFormatException out of this callback.
            if (this.currentPathLower.equals(this.searchPrefix + "searchid"))
                this.searchId = this.textBuffer.toString();
            else if (this.currentPathLower.equals(this.searchPrefix + "totalrecords"))
                this.totalRecords = Integer.parseInt(this.textBuffer.toString());
            else if (this.currentPathLower.equals(this.searchPrefix + "pagesize"))
                this.pageSize = Integer.parseInt(this.textBuffer.toString());
            else if (this.currentPathLower.equals(this.searchPrefix + "totalpages"))
                this.totalPages = Integer.parseInt(this.textBuffer.toString());
            else if (this.currentPathLower.equals(this.searchPrefix + "pageindex"))
                this.pageIndex = Integer.parseInt(this.textBuffer.toString());
            else if (this.currentPathLower.equals(this.searchPrefix + "operationid"))
                this.operationId = this.textBuffer.toString();            

            // Text goes to the node that findRecord finds for the full current path, which is the
            // element being closed.
            if (this.inMatchedRow)
            {
                if (this.textBuffer != null && this.textBuffer.length() > 0)
                    this.findRecord(this.currentPathLower, this.currentPath).text = textBuffer.toString();
            }

            //the row is stored when the next element starts or the parse finishes.
            if (this.rowStartPaths.contains(this.currentPathLower))
                this.rowEndPending = true;
        }
        
        // After the pop, the path is the parent's. So the warning check below fires for children
        // of a status element, such as ".../status/statusdetail/message".
        this.currentPath = this.currentPath.substring(0, this.currentPath.lastIndexOf('/'));
        this.currentPathLower = this.currentPathLower.substring(0, this.currentPathLower.lastIndexOf('/'));
        
        if (this.error == null && (this.errorPaths.contains(this.currentPathLower) || this.currentPathLower.endsWith("/status/statusdetail"))  && this.textBuffer.length() > 0 && error == null)
        {
            XmlNode warning;
            // Inside error detail, a fresh node is used, so each message or code becomes its own
            // record child.
            if (warnings.size() > 0 && !inErrorDetail)
                warning = warnings.lastElement();
            else
                warning = new XmlNode();
            // Outside error detail, message text is normalised onto the latest warning.
            if(tagName.equals("message"))
            {
                warning = warnings.lastElement();
                warning.text = TextUtils.normalizeText(this.textBuffer.toString());
            }            
            ///error messages and codes are stored as regular record nodes.
            if (inErrorDetail)
            {
                if (tagName.equals("message"))
                {
                    warning.name = "ErrorMessage";
                    warning.text = TextUtils.normalizeText(this.textBuffer.toString());
                    records.lastElement().children.add(warning);
                }
                else if (tagName.equals("code"))
                {
                    warning.name = "ErrorCode";
                    warning.text = TextUtils.normalizeText(this.textBuffer.toString());
                    records.lastElement().children.add(warning);
                }
            }
            else if(tagName.equals("message") && (warning.name.equals("ERROR") || this.warningsAsErrors && warning.name.equals("WARN")))
            {
                this.error = new ServiceFault(TextUtils.normalizeText(warning.text));
            }            
        }        
        // Each closing element gets all text gathered since the previous end tag.
        this.textBuffer.delete(0, this.textBuffer.length());
        if (this.inMatchedRow && !this.currentPathLower.startsWith(this.matchedRowPath)) ///i.e. the end-Element just closed the matched row, so set inMatchedRow = false.
        {
            this.matchedRowPath = "";
            this.inMatchedRow = false;
        }
    }

    @Override
    public void onText(String text)
    {
        // Text is dropped once a failure is recorded.
        if (this.error == null && this.textBuffer != null)
            this.textBuffer.append(text);
    }

    private String stripPrefix(String qName)
    {
        // Only the part after the first colon is kept. For example, "ns:Name" becomes "Name", and
        // a name with no colon is returned unchanged.
        return qName.indexOf(':') != -1 ? qName.substring(qName.indexOf(':') + 1) : qName;
    }

    private String prefixOf(String qName)
    {
        // Everything before the first colon, or "" when there is none.
        return qName.indexOf(':') != -1 ? qName.substring(0, qName.indexOf(':')) : "";
    }

    
    /**
     * Uses the first row path that is a strict prefix of pathLower. The original-case path after
     * that prefix is split into segments. The walk then follows each segment down the last child
     * with that exact name and stops at the first mismatch. For example, row path "/r/row" and
     * "/R/Row/Item/Name" give the segments Item and Name. If nothing matches, the walk returns the
     * current record.
     */
    private XmlNode findRecord(String pathLower, String originalPath)
    {
        String[] pathSegments = {};
        for (int a = 0, len = this.rowPaths.size(); a < len; a++)
        {
            String currentRowPath = this.rowPaths.elementAt(a);
            if (pathLower.startsWith(currentRowPath) && currentRowPath.length() < pathLower.length())
            {
                pathSegments = TextUtils.split(originalPath.substring(currentRowPath.length() + 1), "/");
                break;
            }
        }
        XmlNode parent = null;
        // With no records, parent stays null, and null is returned when there are no segments.
        if (records.size() > 0)
            parent = records.lastElement(); ///current record being processed.
        for (int a = 0, len = pathSegments.length; a < len && parent.children.size() > 0; a++)
        {
            XmlNode lastChild = parent.children.lastElement();
            if (!lastChild.name.equals(pathSegments[a]))
                break;
            parent = lastChild;
        }
        
        return parent;
    }

    /**
     * Returns the records that were loaded during the document parsing.
     * @return Vector with a list of records.
     */
    public java.util.Vector getRecords()
    {
        // The vector is new but holds the same node objects. Changing the nodes changes the
        // handler's records.
        java.util.Vector<XmlNode> clonedVector = new java.util.Vector<XmlNode>(records.size());
        for (XmlNode o : records)
            clonedVector.add(o);
        return clonedVector;
    }
    
    /**
     * Entries are compared with lowercase paths, so they must be lowercase.
     */
    public void setErrorPaths (java.util.Vector<String> errorPaths)
    {
        this.errorPaths = errorPaths;
    }
    
    /**
     * Rows start at these lowercase paths. When left empty, rowPaths is used.
     */
    public void setRowStartPaths(java.util.Vector<String> rowStartPaths)
    {
        this.rowStartPaths = rowStartPaths;
    }
    
    /**
     * When set, message and code elements under status paths are added to the current record as
     * "ErrorMessage" and "ErrorCode" children.
     */
    public void setInErrorDetail(boolean inErrorDetail)
    {
        this.inErrorDetail = inErrorDetail;
    }
    
    /**
     * When set, each row is stored as one "ResponseXML" value, not as flattened fields.
     */
    public void setOutputXml(boolean outputXml)
    {
        this.outputXml = outputXml;
    }

    public void setMaxRows(int maxRows)
    {
        this.maxRows = maxRows;
    }

    /**
     * Must be lowercase and end with "/", since lowercase element names are appended to it.
     */
    public void setSearchPrefix(String searchPrefix)
    {
        this.searchPrefix = searchPrefix;
    }
    
    /**
     * Used only by buildRowXml, to prefix the outermost opened element.
     */
    public void setTagPrefix(String tagPrefix)
    {
        this.tagPrefix = tagPrefix;
    }
    
    public void setUseSearchId(boolean useSearchId)
    {
        this.useSearchId = useSearchId;
    }

    public void setKeepPrefixes(boolean keepPrefixes)
    {
        this.keepPrefixes = keepPrefixes;
    }


    public void setUseTypes(boolean useTypes)
    {
        this.useTypes = useTypes;
    }
    
    private void storeRecord(XmlNode record)
    {
        if (storeResults)
        {
            try
            {
                if (this.error == null)
                {
                    int selectedIndex = -1;
                    // Picks the first row child whose name equals selectedChild exactly.
                    if (!TextUtils.isEmpty(selectedChild))
                    {
                        for (int a = 0; a < record.children.size(); a++)
                        {
                            if (record.children.elementAt(a).name.equals(selectedChild))
                            {
                                selectedIndex = a;
                                break;
                            }
                        }
                    }
                    if (selectedIndex >= 0)
                    {
                        XmlNode selectedNode = record.children.elementAt(selectedIndex);
                        // Narrows the row's type to the selected child's type for the rendering
                        // that follows.
                        if (this.typeInfo != null)
                            this.typeInfo = TypeResolver.getChildType(this.typeInfo, selectedNode.name);
                        // Each grandchild under the selected child is stored and committed as its
                        // own context row. For example, three items give three rows, and no items
                        // give no row.
                        for (int a = 0; a < selectedNode.children.size(); a++)
                            this.storeNestedRecord(record, selectedIndex, a);
                    }
                    
                    else if (outputXml)
                    {
                        StringBuilder sb = new StringBuilder();
                        // start is useTypes, prefixes are removed, and there is no indentation. So
                        // without types the row's own tag is left out and only its children are
                        // written.
                        buildXml(record, sb, "", this.useTypes, true, false, this.typeInfo);
                        storeValue("ResponseXML", sb.toString(), 0);
                        this.context.setValue("totalrecords", "" + this.totalRecords);
                        addPagingParameters();
                        this.context.commitRow();
                    }
                    ///if select child was specified, but didn't match anything, then don't process the row results.
                    else if (!TextUtils.isEmpty(selectedChild))
                    {
                        // Cancels the increment the caller makes after storing, so a row with no
                        // selected child does not count toward page or limit totals.
                        this.rowsOnPage--; //don't include in the count.
                    }
                    else
                    {
                        this.storeNestedRecord(record, -1, -1); ///i.e. no child records were selected.
                    }
                }
            }
            catch (java.lang.Exception e)
            {
                // Kept and rethrown by startParse or finishParse, not thrown from inside the
                // reader callback.
                this.error = e;
            }
        }
    }
    
    private void storeNestedRecord(XmlNode record, int selectedIndex, int childIndex) throws ServiceException
    {
        ///flatten the result attributes into args for storing in context.
            java.util.Enumeration<String> attKeys = record.attributes.keys();
            while (attKeys.hasMoreElements())
            {
                // Row attributes become context values named "searchRow_key" when the row is named
                // "record" (any case), otherwise "RowName_key".
                String key = this.stripPrefix(attKeys.nextElement());
                String value = record.attributes.get(key);
                if (TextUtils.equalsIgnoreCase(record.name, "record"))
                    this.context.setValue("searchRow_" + key, value);
                else
                    this.context.setValue(this.stripPrefix(record.name) + "_" + key, value);
            }
        
        // Shared by all children of this row, so repeated tags get increasing indexes within the
        // row.
        java.util.Hashtable<String, Integer> recordCounts = new java.util.Hashtable<String, Integer>();
        
        int numNodes = record.children.size();
        
        for (int a = 0; a < numNodes; a++)
        {
            XmlNode node = record.children.elementAt(a);
            // In the selected slot, the node is replaced by the grandchild for this output row.
            if (a == selectedIndex)
                node = node.children.elementAt(childIndex); ////de reference one level down.

            // Here an array tag is matched on the bare lowercase node name.
            if (this.arrayTags.contains(node.name.toLowerCase()))
            {
                //the repeating sub node is contained in the arrayTags vector - store it as an
                //xml snippet for extracting to an array later.
                StringBuilder sb = new StringBuilder();
                // With keepPrefixes, the array is written as indented XML. A "customFieldList"
                // node is written flat. Other arrays are written in row layout.
                if (this.keepPrefixes)
                {
                    buildXml(node, sb, "            ", this.useTypes, this.removePrefixes, true
                        , typeInfo != null ? TypeResolver.getChildType(typeInfo, node.name) : null);
                }
                else if (node.name.equals("customFieldList"))
                    buildFlatXml(node, sb, "", "", new java.util.Hashtable<String,Integer>(), false);
                else
                    buildRowXml(node, sb, "", "", "", new java.util.Hashtable<String,Integer>(), true, this.stripPrefix(node.name));
                // The array snippet is stored at index 0 under the node's name.
                this.storeValue(node.name, sb.toString(), 0);
            }
            else
            {
                //a node that doesn't repeat, store it as record fields.
                flattenRecord(node, new java.util.Hashtable<String,String>(), (a == selectedIndex) ? this.selectedChild + "_" : "", recordCounts);
            }
        }

        // Every committed row also carries the result count and any paging values.
        this.context.setValue("totalrecords", "" + this.totalRecords);
        addPagingParameters();
        this.context.commitRow();
        
    }

    
    /**
     * When start is false, the element's own tag, attributes and text are left out and only its
     * children are written. Children are always written in full. Indentation grows by two spaces
     * per level and is written only when indented is set.
     */
    private void buildXml(XmlNode record, StringBuilder sb, String indent, boolean start, boolean removePrefix, boolean indented, XmlTypeInfo typeInfo)
    {
        
        // Attributes are written only for an emitted start tag. Their prefixes come from
        // attributePrefixes, which is filled only when keepPrefixes is set.
        String attributeText = "";
        
        if (record.attributes.size() > 0 && start)
        {
            java.util.Enumeration<String> keys = record.attributes.keys();
            while (keys.hasMoreElements())
            {
                String key = keys.nextElement();
                String val = record.attributes.get(key);
                String prefixName = record.attributePrefixes.get(key);
                attributeText += " " + ((removePrefix == false && !TextUtils.isEmpty(prefixName)) ? prefixName + ":" : "") + key + "=\"" + TextUtils.escapeXml(val) + "\"";
            }
        }
        // A type attribute is added only for "xsd" types, for example type="string" or
        // xsd:type="string" depending on removePrefix.
        if (typeInfo != null)
        {
            if (typeInfo.namespacePrefix.equals("xsd"))
                attributeText += " " + ((removePrefix == true) ? "" : typeInfo.namespacePrefix + ":") + "type=\"" + typeInfo.typeName + "\"";
        }
        String recName = (removePrefix == true || TextUtils.isEmpty(record.prefix) ? "" : record.prefix + ":") + record.name;
        if (start)
            sb.append((indented ? indent : "") + "<" + recName + attributeText + ">");

        boolean hasChildren = record.children.size() > 0;
        if (hasChildren)
        {
            for (int a = 0, len = record.children.size(); a < len; a++)
            {
                // Each child starts on a new line, even when indentation is off.
                sb.append("\r\n");
                XmlNode child = record.children.get(a);
                buildXml(child, sb, "  " + indent, true, removePrefix, indented, typeInfo != null ? TypeResolver.getChildType(typeInfo, child.name) : null);
            }
            if (indented)
                sb.append("\r\n");
            if (start)
                sb.append((indented ? indent : "") + "</" + recName +  ">");
        }
        else if (start)
        {
            // A leaf's text and closing tag go on the open tag's line. For example, indent "  "
            // with text "3" gives "  <Qty>3</Qty>".
            sb.append((TextUtils.isEmpty(record.text) ? "" : TextUtils.escapeXml(record.text)) + "</" + recName + ">");
        }

    }
    
    /**
     * Stores each leaf under its underscore-joined capitalised path, lowercased on storage. For
     * example, "address" with type=home and child "city" gives "Address_City" at index 0. Along
     * with it goes the inherited "Address_type"=home at the same index, stored as "address_city"
     * and "address_type".
     */
    private void flattenRecord(XmlNode record, java.util.Hashtable<String, String> values, String prefix, java.util.Hashtable<String, Integer> recordCounts) throws ServiceException
    {
        String tagName = capitalize(this.stripPrefix(record.name));
        
        //get the next index for the main record - based on how many items of type 'tagName' have been put before within the current prefix.
        int recordIndex = this.nextIndex(recordCounts, prefix, tagName, true);
        
        prefix = prefix + tagName;
                
        // A copy, so that values collected for this subtree never leak to siblings that share the
        // caller's map.
        java.util.Hashtable<String, String> inheritedValues = (java.util.Hashtable<String, String>)values.clone();
        java.util.Hashtable<String, String> childValues = new java.util.Hashtable();
        
        java.util.Enumeration<String> keys = record.attributes.keys();
        while (keys.hasMoreElements())
        {
            String key = keys.nextElement();
            String value = record.attributes.get(key);
            childValues.put(prefix + "_" + this.stripPrefix(key), value);
        }
        
        // A leaf stores its text, every ancestor attribute passed down, and its own attributes,
        // all at one index. So each indexed entry carries its context.
        if (record.children.size() == 0)
        {
            storeValue(prefix, record.text, recordIndex);
            java.util.Enumeration<String> childValuesKeys = inheritedValues.keys();
            while (childValuesKeys.hasMoreElements())
            {
                String key = childValuesKeys.nextElement();
                storeValue(key, inheritedValues.get(key), recordIndex);
            }
            childValuesKeys = childValues.keys();
            while (childValuesKeys.hasMoreElements())
            {
                String key = childValuesKeys.nextElement();
                this.storeValue(key, childValues.get(key), recordIndex);
            }

        }
        else
        {
            String prefixLowercase = prefix.toLowerCase();
            for (int a = 0, len = record.children.size(); a < len; a++)
            {
                XmlNode child = record.children.elementAt(a);
                // Here an array tag is matched on the path key, such as "address_phones".
                if (this.arrayTags.contains(prefixLowercase + "_" + child.name.toLowerCase()))
                {
                    StringBuilder sb = new StringBuilder();
                    if (this.keepPrefixes)
                    {
                        buildXml(child, sb, "            ", this.useTypes, this.removePrefixes, true, typeInfo != null ? TypeResolver.getChildType(typeInfo, child.name) : null);
                        this.nextIndex(recordCounts, prefix, capitalize(child.name), true);
                    }
                    else
                        buildFlatXml(child, sb, "", prefix + "_", recordCounts, true);
                    // The counter is created if missing, since unboxing a missing entry would
                    // throw.
                    if (!recordCounts.containsKey(prefix + "_" + capitalize(child.name)))
                        this.nextIndex(recordCounts, prefix, capitalize(child.name), true);
                    int index = recordCounts.get(prefix + "_" + capitalize(child.name));
                    
                    this.storeValue(prefix + "_" + child.name, sb.toString(), index);
                }
                else
                {
                    
                    // This node's attributes are passed down so that the child's leaves store
                    // them.
                    this.flattenRecord(child, childValues, prefix + "_", recordCounts);
                    // After a non-leaf child, this node's own attribute values are stored again at
                    // this node's index.
                    if (child.children.size() > 0)
                    {
                            java.util.Enumeration<String> childValuesKeys = childValues.keys();
                            while (childValuesKeys.hasMoreElements())
                            {
                                String key = childValuesKeys.nextElement();
                                this.storeValue(key, childValues.get(key), recordIndex);
                            }
                    }
                }
            }
        }
    }
    
    private void buildFlatXml(XmlNode record, StringBuilder sb, String indent, String fullTagName, java.util.Hashtable<String, Integer> recordCounts, boolean recurse) throws ServiceException
    {
        // Element and attribute names are capitalised. The underscore path is used only to check
        // for an array tag and add aggregateSuffix.
        String tagName = capitalize(stripPrefix(record.name));
        
        fullTagName += tagName;
        
        // For example, path "Address_Phones" with "address_phones" among the array tags writes
        // "<PhonesAggregate>".
        if (arrayTags.contains(fullTagName.toLowerCase()))
            tagName += aggregateSuffix;
        
        java.util.Enumeration<String> keys = null;
        //...open the main record
        
        keys = record.attributes.keys();
        sb.append(indent + "<" + tagName);
        while (keys.hasMoreElements())
        {
            String key = keys.nextElement();
            String value = record.attributes.get(key);
            sb.append(" " + capitalize(key) + "=\"" + TextUtils.escapeXml(value) + "\"");
        }
        sb.append(">");
        
        int childrenLen = 0;
        // A leaf is written on one line with its escaped text. A parent puts each child two spaces
        // deeper on its own line and closes on a new line.
        if (record.children.size() == 0)
        {
            if (!TextUtils.isEmpty(record.text))
                sb.append(TextUtils.escapeXml(record.text));
            sb.append("</" + tagName + ">");
            return;
        }
        else
        {
            childrenLen = record.children.size();
            for (int a = 0; a < childrenLen; a++)
            {
                XmlNode child = record.children.elementAt(a);
                sb.append("\r\n");
                buildFlatXml(child, sb, "  " + indent, fullTagName + "_", recordCounts, false);
            }
            sb.append("\r\n" + indent + "</" + tagName + ">");
        }
  }
  
    /**
     * elementName is the element name written. Attributes become separate elements named
     * parentName_Attr. An element is opened only for a "Row", an array tag, or a node with text. A
     * leaf that meets none of these writes only its attributes.
     */
    private void buildRowXml(XmlNode record, StringBuilder sb, String indent, String fullTagName, String parentName, java.util.Hashtable<String, Integer> recordCounts, boolean recurse, String elementName) throws ServiceException
    {
        // fullTagName joins every level. parentName skips "Row" levels, so attribute elements are
        // named after the nearest non-row ancestor.
        String tagName = capitalize(this.stripPrefix(record.name));
        fullTagName += tagName;
        if (!elementName.equals("Row"))
            parentName += capitalize(this.stripPrefix(record.name));
        
        //unpack attributes into row fields.
        java.util.Enumeration<String> keys = record.attributes.keys();
        // Attributes are written as elements before this element's own tag. For example, id="5"
        // under parent "Lines" gives "<Lines_Id>5</Lines_Id>". Empty values are left out.
        while (keys.hasMoreElements())
        {
            String attribute = keys.nextElement();
            String value = record.attributes.get(attribute);
            if (!TextUtils.isEmpty(value))
                sb.append(indent + "<" + parentName + "_" + capitalize(attribute) + ">" + TextUtils.escapeXml(value) + "</" + parentName + "_" + capitalize(attribute) + ">\r\n");

        }
        boolean tagOpened = false;

        if (elementName.equals("Row") || arrayTags.contains(fullTagName.toLowerCase()) || !TextUtils.isEmpty(record.text))
        {
            // tagPrefix applies only at the outermost level, where fullTagName has no underscore
            // yet.
            if (fullTagName.indexOf('_') == -1 && !TextUtils.isEmpty(tagPrefix))   
                sb.append(indent + "<" + this.tagPrefix + "_" + capitalize(elementName) + ">");
            else
                sb.append(indent + "<" + capitalize(elementName) + ">");
            tagOpened = true;
        }
        
        int childrenLen = 0;
        if (record.children.size() == 0)
        { 
            // A leaf with no opened tag has written only its attribute elements, so nothing
            // remains to close.
            if (!tagOpened)
                return;
            if (!TextUtils.isEmpty(record.text))
                sb.append(TextUtils.escapeXml(record.text));
            sb.append("</" + capitalize(elementName) + ">");
            return;
        }
        else
        {
            childrenLen = record.children.size();
            for (int a = 0; a < childrenLen; a++)
            {
                // Children of a wrapping element each go on a new line, indented two spaces
                // further. The step is undone after each child.
                if ((elementName.equals("Row") || arrayTags.contains(fullTagName.toLowerCase())) && TextUtils.isEmpty(record.text))
                {
                    sb.append("\r\n");
                    indent += "  ";
                }
                XmlNode child = record.children.elementAt(a);

                // A nested array is stored on its own as an indexed value and is also written
                // inline below.
                if (recurse && arrayTags.contains(fullTagName.toLowerCase()  + "_" + child.name.toLowerCase()))
                {
                    StringBuilder tmpSb = new StringBuilder();
                    buildFlatXml(child, tmpSb, "", fullTagName + "_", recordCounts, true);
                    // nextIndex makes the counter first, since unboxing a missing value throws.
                    this.nextIndex(recordCounts, fullTagName, capitalize(child.name), true);
                    int index = recordCounts.get(fullTagName + "_" + capitalize(child.name));
                    
                    this.storeValue(fullTagName + "_" + child.name, tmpSb.toString(), index);
                    buildFlatXml(child, sb, indent, fullTagName + "_", recordCounts, false);
                    
                }
                else if (arrayTags.contains(fullTagName.toLowerCase()))
                {
                    // Each child of an array becomes a "Row" element with fresh counters.
                    buildRowXml(child, sb, indent, fullTagName + "_", parentName, new java.util.Hashtable<String,Integer>(), false, "Row");
                
                }
                else if (arrayTags.contains(fullTagName.toLowerCase() + "_" + child.name.toLowerCase()))
                {
                    ///the array is aggregated, so the tag ends in the aggregate suffix.
                        buildFlatXml(child, sb, indent, fullTagName + "_", recordCounts, false);
                }
                else
                    buildRowXml(child, sb, indent, fullTagName + "_", parentName + "_", new java.util.Hashtable<String,Integer>(), false, parentName + "_" + capitalize(this.stripPrefix(child.name)));
                    
                if ((elementName.equals("Row") || arrayTags.contains(fullTagName.toLowerCase())) && TextUtils.isEmpty(record.text))
                {
                    // Restores the indent that the matching step at the start of this pass added.
                    indent = indent.substring(0, indent.length() - 2);
                }
            }
            // The closing tag mirrors the opening: prefixed only at the outermost level and placed
            // on its own line.
            if ((elementName.equals("Row") || arrayTags.contains(fullTagName.toLowerCase())) && TextUtils.isEmpty(record.text))
            {
                if (fullTagName.indexOf('_') == -1 && !TextUtils.isEmpty(tagPrefix))   
                    sb.append("\r\n" + indent + "</" + this.tagPrefix + "_" + capitalize(elementName) + ">");
                else
                    sb.append("\r\n" + indent + "</" + capitalize(elementName) + ">");
            }
        }
    }
    
    /**
     * Returns the larger of the parent's own index and one past the tag's last index under that
     * parent. For example, the first City under Address 0 gets 0, the next City gets 1, and if
     * Address is 2 while City was last 0, it gets 2. The result is saved under "Parent_Tag".
     */
    private int nextIndex(java.util.Hashtable<String, Integer> recordCounts, String parentTag, String tag, boolean propagate)
    {
        int max = 0;

        // A trailing underscore is trimmed, so callers may pass "Address_" or "Address".
        if (parentTag.length() > 0 && parentTag.endsWith("_"))
            parentTag = parentTag.substring(0, parentTag.length() - 1);
        if (recordCounts.containsKey(parentTag))
            max = recordCounts.get(parentTag).intValue();
        
        if (recordCounts.containsKey(parentTag + "_" + tag))
        {
            int thisMax = recordCounts.get(parentTag + "_" + tag).intValue() + 1;
            if (thisMax > max)
                max = thisMax;
        }
        // Top-level tags stay at 0. Only repeated ErrorMessage or ErrorCode entries count up.
        if (!parentTag.equals(""))
        {
            recordCounts.put(parentTag + "_" + tag, max);
            
            if (propagate)
                propagateIndex(recordCounts, parentTag, max);
        }
        else if ((!tag.equals("ErrorMessage") && !tag.equals("ErrorCode")) || !recordCounts.containsKey(tag))
        {
            recordCounts.put(tag, max);
        }
        else
        {
            //repeated error messages and codes get the next index.
            max = recordCounts.get(tag) + 1;
            recordCounts.put(tag, max);
        }
        
        return max;
    }
    
    private void propagateIndex(java.util.Hashtable<String, Integer> recordCounts, String parentTag, int value)
    {
        // Only keys already present are raised. The recursion goes to the segment before the first
        // underscore, which is the root, not the immediate parent. For example, value 3 for "A_B"
        // raises "A" and "A_B" to at least 3.
        if (recordCounts.containsKey(parentTag))
        {
            if (parentTag.indexOf('_') > 0)
            {
                String grandParentTag = parentTag.substring(0, parentTag.indexOf('_'));
                propagateIndex(recordCounts, grandParentTag, value);
            }
            if (value > recordCounts.get(parentTag).intValue())
                recordCounts.put(parentTag, Integer.valueOf(value));
        }
    }
    
    private void storeValue(String key, String value, int index)
    {
        if (this.storeResults)
        {
            try
            {
                // Null values are skipped. Once a failure is recorded, nothing more is stored.
                if (this.error != null || value == null)
                    return;
                
                value = TextUtils.normalizeText(value);
                
                // The context key is the prefix-stripped, lowercased name. For example,
                // "Address_City" becomes "address_city".
                String fieldName = this.stripPrefix(key).toLowerCase();
                
                this.context.setIndexedValue(fieldName, value, index);

            }
            catch (java.lang.Exception e)
            {
                // The failure is kept and rethrown at the end of the parse, so storing stops
                // without leaving the reader callback.
                this.error = e;
            }
        }
    }

    /**
    * Indicates which elements should be processed as lists (repeating structures).
    * @param arrayTags vector of element names.
    */
    public void setArrayTags(java.util.Vector<String> arrayTags)
    {
        // Replaces any earlier list with a lowercase copy of the given names.
        this.arrayTags.clear();
        for (int a = 0, len = arrayTags.size(); a < len; a++)
            this.arrayTags.add(arrayTags.elementAt(a).toLowerCase());
    }
    
    public void setSelectedChild(String child)
    {
        // Compared exactly, including case, with row child names in storeRecord.
        this.selectedChild = child;
    }
    
    private String capitalize(String text)
    {
        // Only the first character changes, so "city" becomes "City" and "" stays "". With
        // keepPrefixes on, the name is returned unchanged.
        if (!this.keepPrefixes && text.length() > 0)
           text = text.substring(0,1).toUpperCase() + text.substring(1); ///uppercase first char of the tag name.
        return text;

    }
    
    public void applyConfig(SettingsSource config) throws ServiceException
    {
        // A non-empty false value clears the suffix. When the setting is absent, the current
        // suffix stays.
        if (!TextUtils.isEmpty(config.get("useaggregatepostfix")))
        {
            if (TextUtils.toBoolean(config.get("useaggregatepostfix"), true))
                this.aggregateSuffix = "Aggregate";
            else
                this.aggregateSuffix = "";
        
        }
    }
    
    public void setSuccessPath(String successPath)
    {
        // Compared with the lowercase current path, so it must be lowercase.
        this.successPath = successPath;
    }


}
