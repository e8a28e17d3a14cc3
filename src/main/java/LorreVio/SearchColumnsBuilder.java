/*
 * Emits one context row per searchable table derived from the schema of the requested nsversion: a
 * record type, its repeating lists (record_list) and their repeating list items
 * (record_list_item). populate sorts the record types and indexes the search records and search
 * row basics. Then, for each table, it sets the name, namespace and list parameters, calls
 * bindSearchColumns and advances with nextRow. bindSearchColumns picks the matching search record
 * and either publishes join column lists or, through the recursive writeColumns, writes one set of
 * '#' parameters per column. populate sets listName, listItemName and context before the other
 * methods read them.
 */
package LorreVio;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Builds SearchColumns schema data
public class SearchColumnsBuilder extends XmlBaseHandler implements RequestHandler {
        
    // list and list item parsed from the table name
    private String listName = "";
    /**
     * Empty means no list was named; populate only assigns these when tablename contains '_'.
     */
    private String listItemName = ""; 
	
	@Override
	public String getSearchType () {
		return "";
	}

	@Override
	public void populate (RequestContext context) throws ServiceException { 
		
		// store context for use throughout, basically all methods have to pass a
		// lot of information through one by one due to the recursive nature and thus this makes it easier
		this.context = context; 
		setContext(context);
	
		// a "table" either has to be simple recordtype or recordtype_list or recordtype_list_listitem
		String tableName = context.getParam("tablename");
	
		String[] names;
	
		// An underscore at index 0 is not a split point. "Rec_lines_item" gives tableName "Rec",
		// listName "lines" and listItemName "item"; parts after the third are ignored.
		if (!TextUtils.isEmpty(tableName) && tableName.indexOf('_') > 0) {
			// want to only load qualifying record
			names = TextUtils.split(tableName, '_');
			if (names.length >= 2) {
				tableName = names[0];
				listName = names[1];		
				if (names.length >= 3)
					listItemName = names[2];
			}
		}
	
		// collect candidate record types
		Vector records = new Vector();
	
		// collect search definitions
		Hashtable schema = SchemaLoader.loadSchema(context.getParam("nsversion"));
		
		// hashtables for keeping search record definitions
		Hashtable searchRecords = new Hashtable();
		Hashtable searchRowBasics= new Hashtable();

		XmlTypeInfo typeInfo;
		
		// Complex types whose ref is named "Record" become candidates (all of them, or only the
		// one matching tableName ignoring case), kept sorted by name. Because && binds tighter
		// than ||, a type whose name ends in "SearchRowBasic" is indexed as a row basic even
		// without a ref.
		for (Enumeration en = schema.keys(); en.hasMoreElements(); ) {
		
			typeInfo = (XmlTypeInfo) schema.get(en.nextElement());
			if (typeInfo.ref != null && typeInfo.ref.name.equals("Record")) {
			
				if (!(typeInfo instanceof XmlComplexType))
					continue;
	
				if (TextUtils.isEmpty(tableName) || tableName.equalsIgnoreCase(typeInfo.name))
					insertSorted(records, typeInfo);
			}
			else
			if (typeInfo.ref != null && typeInfo.ref.name.startsWith("SearchRecord"))	
				searchRecords.put(typeInfo.name, typeInfo);
			else
			if (typeInfo.ref != null && typeInfo.ref.name.startsWith("SearchRowBasic") || typeInfo.name.endsWith("SearchRowBasic"))	
				searchRowBasics.put(typeInfo.name, typeInfo);
		}

		XmlTypeInfo subTypeInfo;
		XmlComplexType recordType;
		for (int q = 0; q < records.size(); q++) {

			recordType = (XmlComplexType) records.elementAt(q);
				
			// The record's own table is written only when no list was named.
			if (TextUtils.isEmpty(this.listName)) {
				this.context.setParam("tablename", recordType.name);
				this.context.setParam("namespaceuri", recordType.namespaceUri);
				this.context.setParam("schemafile", recordType.schemaFile);
				this.context.setParam("namespaceprefix", recordType.namespacePrefix);
				bindSearchColumns(recordType, searchRecords, searchRowBasics, schema);
				this.context.nextRow();
			}

			// Lists are visited when listing every table or when a list was named.
			if (TextUtils.isEmpty(tableName) || !TextUtils.isEmpty(this.listName)) {
				// list tables are created as [recordtype]_list
					
				for (int i = 0; i < recordType.elements.size(); i++) {
                    
					subTypeInfo = recordType.elements.elementAt(i);
						
					// Elements without a repeating node are not lists.
					subTypeInfo = findRepeatingNode(subTypeInfo, 0);
					if (subTypeInfo == null)
						continue;
			
					// Reads as (list matches and no item named) or no table named. A named list
					// gets its row only when no item follows it, while listing all tables writes
					// every list.
					if (this.listName.equalsIgnoreCase(recordType.elements.elementAt(i).name) && TextUtils.isEmpty(this.listItemName) || TextUtils.isEmpty(tableName)) {
	
						this.context.setParam("tablename", recordType.name + "_" + recordType.elements.elementAt(i).name);
						this.context.setParam("namespaceuri", recordType.namespaceUri);
						this.context.setParam("schemafile", recordType.schemaFile);
						this.context.setParam("namespaceprefix", recordType.namespacePrefix);
						this.context.setParam("listname", recordType.elements.elementAt(i).name);

						bindSearchColumns(recordType, searchRecords, searchRowBasics, schema);
						this.context.nextRow();
					}
					// list items are also created as [recordtype]_list_listItem
					if (subTypeInfo.ref != null && subTypeInfo.ref instanceof XmlComplexType) {
					
						// Items are looked up among the elements of the repeating node's complex
						// ref, not of the list element itself.
						for (int j = 0; j < ((XmlComplexType) subTypeInfo.ref).elements.size(); j++) {
						
							// A list item becomes its own table only if it repeats as well, and with a
							// table name only the list item it names.
							if (findRepeatingNode(((XmlComplexType) subTypeInfo.ref).elements.elementAt(j), 0) != null &&
								(TextUtils.isEmpty(tableName) || this.listName.equalsIgnoreCase(recordType.elements.elementAt(i).name) && this.listItemName.equalsIgnoreCase(((XmlComplexType) subTypeInfo.ref).elements.elementAt(j).name))) {
								
								// For list "lines" with item "item" of record "Rec", tablename
								// becomes "Rec_lines_item" and listname becomes "lines_item".
								this.context.setParam("tablename", recordType.name + "_" + recordType.elements.elementAt(i).name + "_" + ((XmlComplexType) subTypeInfo.ref).elements.elementAt(j).name);
								this.context.setParam("namespaceuri", recordType.namespaceUri);
								this.context.setParam("schemafile", recordType.schemaFile);
								this.context.setParam("namespaceprefix", recordType.namespacePrefix);
								this.context.setParam("listname", recordType.elements.elementAt(i).name + "_" + ((XmlComplexType) subTypeInfo.ref).elements.elementAt(j).name);
							
								bindSearchColumns(recordType, searchRecords, searchRowBasics, schema);
								this.context.nextRow();
							}
						}
					}
				}			
			}
		}
  	}

	/**
	 * Follows refs and unwraps complex types that hold a single element with maxOccurs set. It
	 * returns the first node whose maxOccurs is set and not "1", or null when the chain ends
	 * first; a starting node named ...Address never counts. Example: an element without maxOccurs
	 * that refers to a complex type whose only element has maxOccurs "unbounded" returns that
	 * inner element.
	 */
	private XmlTypeInfo findRepeatingNode (XmlTypeInfo typeInfo, int depth) throws ServiceException {

		if (typeInfo.name.endsWith("Address"))
			return null;

		// returns the node that repeats (a list), following refs and
		// single-element wrappers, or null if there is none
		boolean found = false;
		
		while (!found) {
	
			if (!TextUtils.isEmpty(typeInfo.maxOccurs) && !typeInfo.maxOccurs.equals("1")) 
				found = true;
			else
			if (typeInfo.ref != null) 
				typeInfo = typeInfo.ref;
			else {
			
				if (typeInfo instanceof XmlComplexType && ((XmlComplexType) typeInfo).elements.size() == 1 && !TextUtils.isEmpty(((XmlComplexType) typeInfo).elements.elementAt(0).maxOccurs))
					typeInfo = ((XmlComplexType) typeInfo).elements.elementAt(0);
				else
					break;
			}
		}
		
		if (found)
			return typeInfo;
		
		return null;
	}

	// returns true if type contains List somewhere in its entirety
	private boolean containsList (XmlTypeInfo typeInfo) throws ServiceException {

		// Same walk as findRepeatingNode, but the starting column (count 0) is never tested
		// itself. The walk answers true at the first deeper node repeating more than once and
		// false at the first deeper node with maxOccurs "1". Example: a column with maxOccurs "1"
		// referring to an "unbounded" type gives true.
		boolean found = false;
		int count = 0;
		while (!found) {
			
			// only nodes below the column itself are checked
			if (count > 0 && !TextUtils.isEmpty(typeInfo.maxOccurs) && !typeInfo.maxOccurs.equals("1")) {
				found = true;
				break;
		    } 
			else
			if (count > 0 && typeInfo.maxOccurs.equals("1")) {
				found = false;
				break;
			}
			else
			if (typeInfo.ref != null) 
				typeInfo = typeInfo.ref;
			else {
			
				if (typeInfo instanceof XmlComplexType && ((XmlComplexType) typeInfo).elements.size() == 1 && !TextUtils.isEmpty(((XmlComplexType) typeInfo).elements.elementAt(0).maxOccurs)) {
					typeInfo = ((XmlComplexType) typeInfo).elements.elementAt(0);
				}
				else
					break;
			}
			count++;
		}
		return found;
	}
	
	/**
	 * Uses the context's searchname when both it and tablename are set, otherwise the record name.
	 * Search records are preferred in the order SearchAdvanced, Search, SearchBasic.
	 */
	private void bindSearchColumns (XmlComplexType typeInfo, Hashtable<String, XmlTypeInfo> searchRecords, Hashtable<String, XmlTypeInfo> searchRowBasics, Hashtable<String, XmlTypeInfo> schema) throws ServiceException {

		Hashtable basicFields = new Hashtable();
		Hashtable rowFields = new Hashtable();
		String searchName = "";
		String searchType = ""; 

		if (!TextUtils.isEmpty(this.context.getParam("tablename")) && !TextUtils.isEmpty(this.context.getParam("searchname")))
			searchName = this.context.getParam("searchname");
	
		if (searchName.equals(""))	
			searchName = typeInfo.name;

		boolean hasBasic = searchRecords.containsKey(searchName + "SearchBasic");
		XmlComplexType searchColumns = null, searchCriteria = null;
		
		if (searchRecords.containsKey(searchName + "SearchAdvanced")) 
			searchType = "SearchAdvanced";
		else
		if (searchRecords.containsKey(searchName + "Search"))
			searchType = "Search";
		else
		if (hasBasic)	
			searchType = "SearchBasic";
    	
		// transaction and item record types without their own search use the shared advanced search
		String overrideSearchName = "";
		
		// Applies only when the record has no search record of its own. Transaction types, checked
		// first, map to TransactionSearchAdvanced, and item types map to ItemSearchAdvanced.
		if (TextUtils.isEmpty(searchType)) {
			
			for (String type : RecordTypes.transactionTypes) {
			
				if (type.equals(typeInfo.name)) {
					overrideSearchName = "TransactionSearchAdvanced";
					break;
				}
			}
			
			if (overrideSearchName.equals("") )	{
			
				for (String type : RecordTypes.itemTypes) {
			
					if (type.equals(typeInfo.name)) {
						overrideSearchName = "ItemSearchAdvanced";
						break;
					}
				}
			}
		}
		
		// Column and criteria types are resolved only for advanced searches, from each element's
		// ref or else by the schema key refNamespace:refName. A plain Search therefore leaves both
		// join lists empty.
		if (!TextUtils.isEmpty(overrideSearchName) || "SearchAdvanced".equals(searchType)) {

			XmlTypeInfo element;
			
			String searchRecordName = overrideSearchName;
			if (TextUtils.isEmpty(overrideSearchName))
				searchRecordName = searchName + searchType;
			
			XmlComplexType searchRecord = (XmlComplexType) searchRecords.get(searchRecordName);

			for (int i = 0; i < searchRecord.elements.size(); i++) {

				element = searchRecord.elements.elementAt(i);

				if (element.name.equals("columns")) {
	 				if (element.ref != null) 
						searchColumns = (XmlComplexType) element.ref;
					else 
						searchColumns = (XmlComplexType) schema.get(element.refNamespace + ":" + element.refName);
				}
				else
				if (element.name.equals("criteria")) {
					
	 				if (element.ref != null) 
						searchCriteria = (XmlComplexType) element.ref;
					else 
						searchCriteria = (XmlComplexType) schema.get(element.refNamespace + ":" + element.refName);
				}
			}
		}

		// Comma-joined names and ref type names, skipping "basic": elements basic, a and b with
		// types T1 and T2 give "a,b" and "T1,T2".
		String joinNames = "";
		String joinTypes = "";
		String joinCriteriaNames = "";
		String joinCriteriaTypes = "";
		XmlTypeInfo field;

		if (searchColumns != null) {
			
			for (int j = 0; j < searchColumns.elements.size(); j++) {
				field = searchColumns.elements.elementAt(j);
				if (!field.name.equals("basic")) {
					if (!TextUtils.isEmpty(joinNames)) {
						joinNames += ",";
						joinTypes += ",";
					}
					joinNames += field.name;
					joinTypes += field.refName;
				}
			}
		}

		if (searchCriteria != null) {
			
			for (int j = 0; j < searchCriteria.elements.size(); j++) {

				field = searchCriteria.elements.elementAt(j);
				if (!field.name.equals("basic")) {
					if (!TextUtils.isEmpty(joinCriteriaNames)) {
						joinCriteriaNames += ",";
						joinCriteriaTypes += ",";
					}
					joinCriteriaNames += field.name;
					joinCriteriaTypes += field.refName;
				}
			}
		}

		// "main" table
		if (!TextUtils.isEmpty(searchName) && !TextUtils.isEmpty(searchType))
			this.context.setParam("searchname", searchName + searchType);

		// pushtableonly defaults to false. When true, only the join lists are published and no
		// column parameters are written.
		boolean searchTableOnly = TextUtils.toBoolean(this.context.getParam("pushtableonly"), false);
			
		if (!searchTableOnly) {
			
			// Lookup tables keyed by lowercased field name. Both stay empty unless a SearchBasic
			// exists, and row fields also need a SearchRowBasic.
			if (hasBasic) {
			
				XmlComplexType basic = (XmlComplexType) searchRecords.get(searchName + "SearchBasic");
			
				for (int j = 0; j < basic.elements.size(); j++) {
					field = basic.elements.elementAt(j);
					basicFields.put(field.name.toLowerCase(), field);
				}
					
				if (searchRowBasics.containsKey(searchName + "SearchRowBasic")) {
				
					basic = (XmlComplexType) searchRowBasics.get(searchName + "SearchRowBasic");
			
					for (int j = 0; j < basic.elements.size(); j++) {
				
						field = basic.elements.elementAt(j);
						rowFields.put(field.name.toLowerCase(), field);
					}
				}
			}

			// Attributes are written before elements, both from the empty top-level path.
			writeColumns(typeInfo.attributes, "attribute", "", false, basicFields, rowFields, "", "", "");
			writeColumns(typeInfo.elements, "element", "", false, basicFields, rowFields, "", "", "");
		} 
		else {
			this.context.setParam("joinColumnNames", joinNames);
			this.context.setParam("joinColumnTypes", joinTypes);
			this.context.setParam("joinCriteriaNames", joinCriteriaNames);
			this.context.setParam("joinCriteriaTypes", joinCriteriaTypes);
		}		
	}

	/**
	 * Writes one set of colType-prefixed '#' parameters per column, then recurses into referenced
	 * and inline complex types. path holds parent names, each followed by '.' before attributes or
	 * ',' before elements, so an element x inside column a is named "a,x". Criteria and
	 * search-column values come from the lookup tables by lowercased path plus name, or else from
	 * the parent's values passed in.
	 */
	private void writeColumns (Vector<XmlTypeInfo> cols, String colType, String path, boolean onList, Hashtable<String, XmlTypeInfo> basicFields, Hashtable<String, XmlTypeInfo> rowFields, String searchColumn, String criteriaType, String criteriaName) throws ServiceException {
	
		XmlTypeInfo col, field;
		XmlComplexType subTypeInfo;
		
		for (int i = 0; i < cols.size(); i++) {
			
			String foundCriteriaType = "";
			String foundCriteriaName = "";
			String foundSearchColumn = "";

			col = cols.elementAt(i);
			this.context.setParam(colType + "#", path + col.name);
			// The type prefix is joined with ':' only when it is not empty.
			this.context.setParam(colType + "type#", (col.typePrefix.equals("") ? "" : col.typePrefix + ":") + col.typeName);
			this.context.setParam(colType + "minoccurs#", col.minOccurs);
			this.context.setParam(colType + "maxoccurs#", col.maxOccurs);
			
			// now check for criteria translation
			field = findSearchField(path, col, basicFields);
			
			if (field != null) {
				
				// if match set those as the override type
				foundCriteriaType = field.typeName;
				foundCriteriaName = field.name;
				
				this.context.setParam(colType + "criteriatype#", foundCriteriaType);
				this.context.setParam(colType + "criteriacolumnname#", foundCriteriaName);
			}
			else {
				// otherwise inherit the parent's values
				this.context.setParam(colType + "criteriatype#", criteriaType);
				this.context.setParam(colType + "criteriacolumnname#", criteriaName);
			}

			// now check for SearchRowX translation
			field = findSearchField(path, col, rowFields);
			if (field != null) {
				
				// if match set those as the override type
				foundSearchColumn = field.name;
				this.context.setParam(colType + "searchcolumn#", foundSearchColumn);
			}
			else
				this.context.setParam(colType + "searchcolumn#", searchColumn);
				
			// a repeating column marks this and the following columns as on a list,
			// unless it is the list or list item the table is named after
			if (!TextUtils.isEmpty(col.maxOccurs) && !col.maxOccurs.equals("1") && 
				(TextUtils.isEmpty(this.listName) || !this.listName.equalsIgnoreCase(col.name) && !path.endsWith(this.listName + ",")) &&
			    (TextUtils.isEmpty(this.listItemName) || !this.listItemName.equalsIgnoreCase(col.name) && !path.endsWith(this.listItemName + ",")))
				onList = true;

			this.context.setParam(colType + "onlist#", "" + onList);
						
			// Enum values of the column and of its ref are joined with ", ", and both may add to
			// the same list.
			StringBuilder values = new StringBuilder();
			
			XmlEnumType enumType;
			
			if (col instanceof XmlEnumType) {
				
				enumType = (XmlEnumType) col;
				
				for (int j = 0; j < enumType.values.size(); j++) {
					if (values.length() == 0)
						values.append(enumType.values.elementAt(j));
					else
						values.append(", " + enumType.values.elementAt(j));
				}
			}
			
			if (col.ref != null && col.ref instanceof XmlEnumType) {
				
				enumType = (XmlEnumType) col.ref;
				
				for (int j = 0; j < enumType.values.size(); j++) {
				
					if (values.length() == 0)
						values.append(enumType.values.elementAt(j));
					else
						values.append(", " + enumType.values.elementAt(j));
				}
			}
				
			this.context.setParam(colType + "values#", values.toString());
				
			boolean containsList = containsList(col);
			this.context.setParam(colType + "containslist#", "" + containsList);
			
			// recurse on referenced complex types
			boolean followRefs = true;
			XmlTypeInfo curNode = col;
			boolean subOnList = onList;
			
			// Follows a chain of complex refs, writing each level's attributes and elements under
			// the column's own name. Once a referenced type repeats, subOnList stays true for all
			// deeper levels. The walk stops at the first missing or non-complex ref.
			while (followRefs) {
				
				if (curNode.ref != null)
				{
					if (curNode.ref instanceof XmlComplexType) {
					
						subTypeInfo = (XmlComplexType) curNode.ref;
	
						if (!TextUtils.isEmpty(subTypeInfo.maxOccurs) && !subTypeInfo.maxOccurs.equals("1"))
							subOnList = true;
	
						writeColumns(subTypeInfo.attributes, colType, path + col.name + ".", subOnList, basicFields, rowFields, foundSearchColumn, foundCriteriaType, foundCriteriaName);
						writeColumns(subTypeInfo.elements, colType, path + col.name + ",", subOnList, basicFields, rowFields, foundSearchColumn, foundCriteriaType, foundCriteriaName);
						curNode = subTypeInfo;
					} 
					else {
						followRefs = false;
						break;
					}
				}
				else {
					followRefs = false;
					break;
				}
			}
				
			// An inline complex column is expanded under its own name with the column's onList.
			if (col instanceof XmlComplexType) {
				
				subTypeInfo = (XmlComplexType) col;
				
				writeColumns(subTypeInfo.attributes, colType, path + subTypeInfo.name + ".", onList, basicFields, rowFields, foundSearchColumn, foundCriteriaType, foundCriteriaName);
				writeColumns(subTypeInfo.elements, colType, path + subTypeInfo.name + ",", onList, basicFields, rowFields, foundSearchColumn, foundCriteriaType, foundCriteriaName);		
			}
		}
	}

	// given column info in XmlTypeInfo returns its corresponding search field for criteria and row
	private XmlTypeInfo findSearchField (String path, XmlTypeInfo col, Hashtable<String, XmlTypeInfo> fields) {
	
		// Matches by lowercased path plus name. A boolean whose name starts with "is" also tries
		// the name without it, so "isInactive" matches the key "inactive".
		XmlTypeInfo field = null;
		
		String fieldName = (path + col.name).toLowerCase();
		
		if (fields.containsKey(fieldName)) 
			field = fields.get(fieldName);
		else
		if (col.typeName.equals("boolean") && col.name.startsWith("is")) {
		
			String trimmedName = (path + col.name.substring(2)).toLowerCase();
			
			if (fields.containsKey(trimmedName)) 
				field = fields.get(trimmedName);
		}
		return field;
	}

	/**
	 * Inserts before the first element whose lowercased name sorts after the new one, keeping
	 * ascending case-insensitive order; equal names go after existing ones.
	 */
	private void insertSorted (Vector<XmlTypeInfo> v, XmlTypeInfo newElement) {
		boolean added = false;
		XmlTypeInfo element;
		
		for (int i = 0; i < v.size(); i++) {
			element = v.elementAt(i);
			if (newElement.name.toLowerCase().compareTo(element.name.toLowerCase()) < 0) {
				v.insertElementAt(newElement, i);
				added = true;
				break;
			}
		}
		if (!added)
			v.add(newElement);
	}
}
