/*
 * Builds column metadata rows for one table and commits each through the inherited row. readSchema
 * first tries a per-table script. If the script exists, scanRecords pages through live rows so the
 * first row's keys can filter the script's columns. The script then supplies column definitions
 * and possibly a custom field type. Without that type, fixed columns are added and stored custom
 * fields are queried by record type. With it, fields of that type are queried, or customizations
 * are fetched. Results come back through onRecord, whose branch depends on the fetching and
 * customizationMode flags.
 */
package LorreVio;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class RecordMetadataReader extends TypeResolver implements SchemaProvider, RecordListener, PageSource
{
	/**
	 * This is the row key that holds the internal id when columns are named by label.
	 */
	public static String internalIdKey = "other:internalid";
	private String currentRecordType = null;
	private String recordKind = null;
	private List<SettingsSource> customFields = null;
	/**
	 * fetchCustomFields sets this; it makes onRecord keep only fields that apply to recordKind and
	 * store a value.
	 */
	private boolean customizationMode = false;
	/**
	 * This is false only when UseInternalNamesForCustomizations is off and LabelBypass is on;
	 * columns with an internal id are then named from labels resolved through labelMap.
	 */
	private boolean useInternalNames = true;
	/**
	 * This is true only while scanRecords runs, so that onRecord captures keyIndex instead of
	 * adding columns.
	 */
	private boolean fetching = false;
	/**
	 * Holds the map of the first scanned row, looked up by lowercased column name; while it is
	 * null, no script column is filtered out.
	 */
	private HashMap keyIndex = null;
	/**
	 * Holds lowercased column names already recorded, passed to SuiteQl.resolveLabel when a column
	 * is named from its description.
	 */
	private Hashtable<String, String> labelMap = new Hashtable<>();
	/**
	 * Counts the rows the scan may still fetch; fetchNextPage lowers it by 1000 per non-empty
	 * page.
	 */
	private int rowsRemaining;
	/**
	 * Offset of the next scan page, advanced by 1000 per non-empty page.
	 */
	private int rowOffset = 0;
	private PageReader searchCursor;
	private QueryResult pageResult;

	@Override
	public String getLabel()
	{
		return "";
	}

	@Override
	protected void prepare(RequestContext context) throws ServiceException
	{
	}

	@Override
	public void readSchema(RequestContext context) throws ServiceException
	{
		this.initialize(context);
		String customFieldType = null;
		String recordTypeFilter = null;
		boolean hasOAuthSecret = !TextUtils.isEmpty(this.config.get("oauthaccesstokensecret"));
		boolean includeCustomFields = this.config.getBoolean("IncludeCustomFieldColumns", true);
		if (!this.config.getBoolean("UseInternalNamesForCustomizations", true) && this.config.getBoolean("LabelBypass", false))
		{
			this.useInternalNames = false;
		}

		try
		{
			ScriptLoader loader = new ScriptLoader(this.config, null);
			// The scan must come before the script rows are walked, because the column filter
			// below depends on keyIndex.
			if (loader.load(context.getString("tablename") + "_internal.rsd") != null)
			{
				this.scanRecords(context);
				for (SettingsSource field : loader.readRows(loader.load(context.getString("tablename") + "_internal.rsd")))
				{
					// A row with other:isinternal describes the table itself, giving the custom
					// field type, the record type filter and the name; recordKind is the suffix
					// onRecord matches against appliesto fields.
					if (!TextUtils.isEmpty(field.get("other:isinternal")))
					{
						customFieldType = field.get("other:customfieldtype");
						recordTypeFilter = field.get("other:recordtype");
						this.currentRecordType = field.get("info:name");
						if (this.currentRecordType.equals("calendarevent"))
						{
							this.recordKind = "event";
						}
						else if (this.currentRecordType.equals("supportcase"))
						{
							this.recordKind = "case";
						}
						else if (this.currentRecordType.equals("searchcampaign"))
						{
							this.recordKind = "campaign";
						}
						else if (this.currentRecordType.equals("calendarevent"))
						{
							this.recordKind = "event";
						}
						else if (this.currentRecordType.equals("searchcampaign"))
						{
							this.recordKind = "campaign";
						}
						else if (this.currentRecordType.equals("supportcase"))
						{
							this.recordKind = "case";
						}
						else
						{
							// Other names are used unchanged, so customer leads onRecord to read
							// appliestocustomer.
							this.recordKind = this.currentRecordType;
						}
					}
					else if (!TextUtils.isEmpty(field.get("info:datatype")))
					{
						String columnName = field.get("info:name");
						// A script column is skipped when the scan captured a row that lacks it,
						// or when RowScanDepth is 0 and the column is amountlinked on
						// transactionLine.
						if (this.keyIndex != null && !this.keyIndex.containsKey(columnName.toLowerCase()) || this.config.getInt("RowScanDepth", 1000) == 0 && TextUtils.equalsIgnoreCase(columnName, "amountlinked") && TextUtils.equalsIgnoreCase(this.currentRecordType, "transactionLine"))
						{
							continue;
						}

						this.addColumnMetadata(this.currentRecordType, field.get("info:name"), field.get("info:description"), field.get("other:internaltype"), field.get("info:datatype"), field.get("info:scale"), field.get("info:precision"), field.get("info:columnsize"), TextUtils.toBoolean(field.get("info:iskey"), false));
					}
				}
			}
		}
		catch (ServiceException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// ServiceException passes through unchanged, while any other failure is wrapped in
			// ServiceFault.
			throw new ServiceFault(e);
		}

		boolean isCustomList = false;
		String query;
		// When the script gave no custom field type, the table is looked up in the catalog and
		// receives its fixed columns, and the query asks for stored custom fields of its record
		// type id.
		if (TextUtils.isEmpty(customFieldType))
		{
			RecordInfo record = RecordCatalog.lookup(this.config, context.getString("tablename"), true);
			String category = record.get(RecordKeys.category);
			this.currentRecordType = record.getName();
			query = "{\"q\":" + TextUtils.quote("SELECT fieldvaluetype, name, scriptid FROM customfield WHERE isstored='T' AND recordtype=" + record.get(RecordKeys.typeId)) + "}";
			if (TextUtils.matches(category, "customlist", true))
			{
				this.addListColumns(this.currentRecordType);
				// Custom lists get only the fixed list columns, and the query built above is not
				// run for them.
				isCustomList = true;
			}
			else
			{
				this.addStandardColumns(this.currentRecordType);
			}
		}
		else
		{
			if (!includeCustomFields)
			{
				return;
			}

			// ENTITY and EVENT fields are fetched as customizations only when an OAuth token
			// secret is configured; without one, these types add no custom columns.
			if ((customFieldType.equals("ENTITY") || customFieldType.equals("EVENT")) && hasOAuthSecret)
			{
				this.fetchCustomFields(customFieldType);
				return;
			}

			if (customFieldType.equals("ENTITY") || customFieldType.equals("EVENT"))
			{
				return;
			}

			query = "{\"q\":" + TextUtils.quote("SELECT fieldvaluetype, name, scriptid FROM customfield WHERE isstored='T' AND fieldtype='" + customFieldType + "'" + (TextUtils.isEmpty(recordTypeFilter) ? "" : " AND recordtype=" + recordTypeFilter)) + "}";
		}

		if (!isCustomList)
		{
			SuiteQl.prepareQuery(this.params, this.config, query);
			int pageSize = 1000;
			int offset = 0;
			boolean hasMore = true;

			// Pages of 1000 are requested at increasing offsets, and each returned row reaches
			// onRecord and becomes a column; the loop ends at the first failed or empty page.
			while (hasMore)
			{
				this.params.put("url", SuiteQl.buildUrl(this.config.get("AccountId"), pageSize, offset));
				QueryResult result = new QueryResult();
				execute(result, context, this.params, this);
				if (result.succeeded() && result.getRowCount() > 0)
				{
					offset += pageSize;
				}
				else
				{
					hasMore = false;
				}
			}

		}
	}

	// Pages through the table's rows; the first row received fills keyIndex.
	private void scanRecords(RequestContext context) throws ServiceException
	{
		ConnectionContext connection = (ConnectionContext) context.getObject("connection");
		this.searchCursor = new PageReader(connection, this);
		// Scan depth defaults to 1000 rows and is capped at 100000.
		this.rowsRemaining = this.config.getInt("RowScanDepth", 1000);
		this.pageResult = new QueryResult();
		if (this.rowsRemaining > 100000)
		{
			this.rowsRemaining = 100000;
		}

		String query = "{\"q\":" + TextUtils.quote("SELECT * FROM " + context.getString("tablename")) + " }";
		SuiteQl.prepareQuery(this.params, this.config, query);
		int pageSize = 1000;

		try
		{
			this.params.put("url", SuiteQl.buildUrl(this.config.get("AccountId"), pageSize, 0));
			this.fetching = true;

			while (this.rowsRemaining > 0)
			{
				this.params.put("url", SuiteQl.buildUrl(this.config.get("AccountId"), pageSize, this.rowOffset));
				if (this.keyIndex != null)
				{
					// Once captured, keyIndex is exposed to the context under keyindex for later
					// pages.
					context.setAttribute("keyindex", this.keyIndex);
				}

				try
				{
					this.searchCursor.readPage();
					// The scan stops once the cursor's recorded failures reach
					// MaximumRequestRetries, which defaults to 4.
					if (this.searchCursor.getFailures().size() == this.config.getInt("MaximumRequestRetries", 4))
					{
						break;
					}
				}
				catch (QueryException queryError)
				{
					throw new ServiceFault(TextUtils.describe(queryError));
				}
				catch (Exception e)
				{
					throw new ServiceFault(e);
				}
			}
		}
		catch (Exception ignored)
		{
			// Any error ends the scan without failing readSchema, and keyIndex keeps whatever was
			// captured before it.
			;
		}

		// This is reset on every path, so later records go to the column-adding branches of
		// onRecord.
		this.fetching = false;
	}

	public void addStandardColumns(String table) throws ServiceException
	{
		// Only id is a key here, whereas addListColumns marks externalid as a key too.
		this.addColumn(table, "externalid", "The external id of the record.", "string", false, null);
		this.addColumn(table, "id", "The id of the record.", "Integer Number", true, null);
		this.addColumn(table, "name", "Name of the record.", "string", false, null);
		this.addColumn(table, "created", "The created date.", "Date/Time", false, null);
		this.addColumn(table, "lastmodified", "The last modified date.", "Date/Time", false, null);
		this.addColumn(table, "isinactive", "Indicates if the record is inactive.", "Check Box", false, null);
		this.addColumn(table, "owner", "The owner id of the record.", "Integer Number", false, null);
	}

	public void addListColumns(String table) throws ServiceException
	{
		this.addColumn(table, "externalid", "The external id of the record.", "string", true, null);
		this.addColumn(table, "id", "The id of the record.", "Integer Number", true, null);
		this.addColumn(table, "isinactive", "Indicates if the record is inactive.", "Check Box", false, null);
		this.addColumn(table, "name", "Name of the record.", "string", false, null);
		this.addColumn(table, "recordid", "The owner id of the record.", "Integer Number", false, null);
		this.addColumn(table, "scriptid", "The script id of the record.", "string", false, null);
	}

	public void addColumn(String table, String columnName, String description, String fieldType, boolean isKey, String internalId) throws ServiceException
	{
		// Types in this list, such as documents, help, images, inline HTML, long and rich text,
		// passwords and time of day, in both spellings, produce no row at all.
		if (!TextUtils.equalsIgnoreCase("Document", fieldType) && !TextUtils.equalsIgnoreCase("_document", fieldType) && !TextUtils.equalsIgnoreCase("Help", fieldType) && !TextUtils.equalsIgnoreCase("_help", fieldType) && !TextUtils.equalsIgnoreCase("Image", fieldType) && !TextUtils.equalsIgnoreCase("_image", fieldType) && !TextUtils.equalsIgnoreCase("Inline HTML", fieldType) && !TextUtils.equalsIgnoreCase("_inlineHTML", fieldType) && !TextUtils.equalsIgnoreCase("Long Text", fieldType) && !TextUtils.equalsIgnoreCase("_longText", fieldType) && !TextUtils.equalsIgnoreCase("Password", fieldType) && !TextUtils.equalsIgnoreCase("_password", fieldType) && !TextUtils.equalsIgnoreCase("Rich Text", fieldType) && !TextUtils.equalsIgnoreCase("_richText", fieldType) && !TextUtils.equalsIgnoreCase("Time Of Day", fieldType) && !TextUtils.equalsIgnoreCase("_timeOfDay", fieldType))
		{
			// When naming by label, a field without an internal id records its lowercased name in
			// labelMap. A field with one is renamed from its description through resolveLabel and
			// keeps the id under internalIdKey.
			if (!this.useInternalNames && TextUtils.isEmpty(internalId))
			{
				this.labelMap.put(columnName.toLowerCase(), "");
			}
			else if (!this.useInternalNames)
			{
				columnName = SuiteQl.resolveLabel(this.labelMap, description);
			}

			String dataType = this.toSqlType(fieldType);
			this.row.setValue("BaseCatalogName", this.config.getCatalog());
			this.row.setValue("BaseSchemaName", this.config.getSchema());
			this.row.setValue("IsKey", isKey ? "true" : "false");
			this.row.setValue("TableName", table);
			this.row.setValue("ColumnName", columnName);
			if (!this.useInternalNames && !TextUtils.isEmpty(internalId))
			{
				this.row.setValue(internalIdKey, internalId);
			}

			this.row.setValue("Description", description);
			this.row.setValue("SystemDataType", dataType);
			// Currency gets precision 17 and scale 5, and Decimal Number gets 20 and 9. Both map
			// to decimal, so the configured defaults below may override them.
			if (TextUtils.equalsIgnoreCase("Currency", fieldType))
			{
				this.row.setValue("NumericPrecision", "17");
				this.row.setValue("NumericScale", "5");
			}
			else if (TextUtils.equalsIgnoreCase("Decimal Number", fieldType))
			{
				this.row.setValue("NumericPrecision", "20");
				this.row.setValue("NumericScale", "9");
			}

			if (TextUtils.equalsIgnoreCase(dataType, "decimal"))
			{
				if (!TextUtils.isEmpty(this.config.get("DefaultDecimalPrecision")))
				{
					this.row.setValue("NumericPrecision", this.config.get("DefaultDecimalPrecision"));
				}

				if (!TextUtils.isEmpty(this.config.get("DefaultDecimalScale")))
				{
					this.row.setValue("NumericScale", this.config.get("DefaultDecimalScale"));
				}
			}

			this.row.commitRow();
		}
	}

	public void addColumnMetadata(String table, String columnName, String description, String internalType, String dataType, String scale, String precision, String columnSize, boolean isKey) throws ServiceException
	{
		// Script columns keep their script names; labelMap only records them for later
		// resolveLabel calls in addColumn.
		if (!this.useInternalNames)
		{
			this.labelMap.put(columnName.toLowerCase(), "");
		}

		this.row.setValue("BaseCatalogName", this.config.getCatalog());
		this.row.setValue("BaseSchemaName", this.config.getSchema());
		this.row.setValue("IsKey", isKey ? "true" : "false");
		this.row.setValue("TableName", table);
		this.row.setValue("ColumnName", columnName);
		this.row.setValue("Description", description);
		this.row.setValue("SystemDataType", dataType);
		if (!TextUtils.isEmpty(scale))
		{
			this.row.setValue("NumericScale", scale);
		}

		if (!TextUtils.isEmpty(precision))
		{
			this.row.setValue("NumericPrecision", precision);
		}

		// The Decimal Number defaults apply only when the script gives no column size, and they
		// replace any scale and precision the script set just above.
		if (!TextUtils.isEmpty(columnSize))
		{
			this.row.setValue("ColumnSize", columnSize);
		}
		else if (TextUtils.equalsIgnoreCase("Decimal Number", internalType))
		{
			this.row.setValue("NumericPrecision", "20");
			this.row.setValue("NumericScale", "9");
		}

		// A datetime internal type replaces the script's data type.
		if (TextUtils.equalsIgnoreCase("datetime", internalType))
		{
			this.row.setValue("SystemDataType", internalType);
		}

		// Configured decimal defaults are applied last and override the script values.
		if (TextUtils.equalsIgnoreCase(dataType, "decimal"))
		{
			if (!TextUtils.isEmpty(this.config.get("DefaultDecimalPrecision")))
			{
				this.row.setValue("NumericPrecision", this.config.get("DefaultDecimalPrecision"));
			}

			if (!TextUtils.isEmpty(this.config.get("DefaultDecimalScale")))
			{
				this.row.setValue("NumericScale", this.config.get("DefaultDecimalScale"));
			}
		}

		this.row.commitRow();
	}

	@Override
	public void onRecord(SettingsSource record) throws ServiceException
	{
		// During a scan, only the first record is kept, as keyIndex. In query mode, each custom
		// field becomes a column named by its lowercased scriptid and described by its name. In
		// customization mode, only fields that apply to recordKind and store values are added,
		// using their label and fieldtype.
		if (this.fetching)
		{
			if (this.keyIndex == null)
			{
				this.keyIndex = record.toMap();
			}
		}
		else if (!this.customizationMode)
		{
			this.addColumn(this.currentRecordType, record.get("scriptid").toLowerCase(), record.get("name"), record.get("fieldvaluetype"), false, record.get("scriptid"));
		}
		else if (TextUtils.toBoolean(record.get("appliesto" + this.recordKind), false) && TextUtils.toBoolean(record.get("storevalue"), false))
		{
			this.addColumn(this.currentRecordType, record.get("scriptid").toLowerCase(), record.get("label"), record.get("fieldtype"), false, record.get("scriptid"));
		}

	}

	public String toSqlType(String fieldType)
	{
		String sqlType = "string";
		// Example: _listRecord maps to long and Percent to double, while any unlisted type stays
		// string.
		if (!TextUtils.equalsIgnoreCase(fieldType, "Check Box") && !TextUtils.equalsIgnoreCase(fieldType, "_checkBox"))
		{
			if (!TextUtils.equalsIgnoreCase(fieldType, "Currency") && !TextUtils.equalsIgnoreCase(fieldType, "_currency") && !TextUtils.equalsIgnoreCase(fieldType, "Decimal Number") && !TextUtils.equalsIgnoreCase(fieldType, "_decimalNumber"))
			{
				if (!TextUtils.equalsIgnoreCase(fieldType, "Date") && !TextUtils.equalsIgnoreCase(fieldType, "_date"))
				{
					if (!TextUtils.equalsIgnoreCase(fieldType, "Integer Number") && !TextUtils.equalsIgnoreCase(fieldType, "_integerNumber") && !TextUtils.equalsIgnoreCase(fieldType, "List/Record") && !TextUtils.equalsIgnoreCase(fieldType, "_listRecord"))
					{
						if (TextUtils.equalsIgnoreCase(fieldType, "Percent") || TextUtils.equalsIgnoreCase(fieldType, "_percent"))
						{
							sqlType = "double";
						}
						else if (TextUtils.equalsIgnoreCase(fieldType, "Date/Time") || TextUtils.equalsIgnoreCase(fieldType, "_datetime"))
						{
							sqlType = "datetime";
						}
					}
					else
					{
						sqlType = "long";
					}
				}
				else
				{
					sqlType = "date";
				}
			}
			else
			{
				sqlType = "decimal";
			}
		}
		else
		{
			sqlType = "boolean";
		}

		return sqlType;
	}

	public void fetchCustomFields(String customFieldType) throws ServiceException
	{
		String customizationType;
		if (customFieldType.equals("ENTITY"))
		{
			customizationType = "entityCustomField";
		}
		else
		{
			customizationType = "crmCustomField";
		}

		String accountHost = this.config.get("AccountId");
		if (!TextUtils.isEmpty(accountHost))
		{
			// Example: the account id 123_SB1 becomes the host label 123-sb1.
			accountHost = accountHost.toLowerCase().replace('_', '-');
		}

		// This makes onRecord filter the returned records by appliesto and storevalue.
		this.customizationMode = true;
		this.params.put("customizationtype", customizationType);
		this.params.put("includeinactives", "false");
		this.params.put("webservicesurl", "https://" + accountHost + ".suitetalk.api.netsuite.com");
		execute(new CustomizationQuery(), this.row, this.params, this);
	}

	@Override
	public void fetchNextPage() throws Exception
	{
		execute(this.pageResult, this.row, this.params, this);
		// A failed or empty page ends the scan by zeroing rowsRemaining. With a depth of 2500,
		// pages at offsets 0, 1000 and 2000 bring it to -500, which ends the loop.
		if (this.pageResult.succeeded() && this.pageResult.getRowCount() > 0)
		{
			this.rowOffset += 1000;
			this.rowsRemaining -= 1000;
		}
		else
		{
			this.rowsRemaining = 0;
		}
	}

	@Override
	public List<SettingsSource> getPendingRecords() throws Exception
	{
		return null;
	}
}
