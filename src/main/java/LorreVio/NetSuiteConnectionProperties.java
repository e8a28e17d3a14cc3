package LorreVio;

/**
 * Supplies connection-property metadata as one flat String array, built on the first getProperties
 * call and then kept for the life of this object.
 */
class NetSuiteConnectionProperties implements PropertyMetadataProvider {

	/**
	 * Created when the class initializes. The constructor does no work, so building the table
	 * costs nothing until the first getProperties call.
	 */
	public static NetSuiteConnectionProperties instance = new NetSuiteConnectionProperties();

	/**
	 * Null until the first getProperties call and never cleared afterwards, so a non-null value is
	 * the only marker that the table has been built.
	 */
	private volatile String[] properties;

	/**
	 * Every call after the first returns the same array object, handed out without a copy. An
	 * element written by one caller is seen by every later caller of this instance.
	 */
	@Override
	public String[] getProperties() {
		// Nothing in this class resets the field once it is set, so the table contents are fixed
		// after the first call and later calls skip the build entirely.
		if (properties != null) {
			// This is the same array instance returned by every earlier call, so element changes
			// made by any caller persist here.
			return this.properties;
		}

		// @formatter:off
		// Flat table with 19 consecutive entries per property: the property name,
		// display name, data type, default value, allowed values and description,
		// followed by further attributes of the property.
		properties = new String [] {

				// Attributes for the AccountId property
				"AccountId", "Account Id", "String", "", "", "The company account your username is associated with on NetSuite.", "true", "Authentication", "true", "", "2",
				"1", "", "", "", "AccountId", "RequiredBasic", "", "",
				// Attributes for the AccountSupportsSuiteAnalyticsConnect property
				"AccountSupportsSuiteAnalyticsConnect", "Account Supports Suite Analytics Connect", "boolean", "false", "", "A boolean indicating if Connect Service Feature is enabled for the authenticated account.", "false", "", "true", "", "",
				"99", "", "", "", "AccountSupportsSuiteAnalyticsConnect", "", "", "",
				// Attributes for the AggregateColumnMode property
				"AggregateColumnMode", "Aggregate Column Mode", "String", "Ignore", "Ignore,List,ListAndRetrieve","Indicating how aggregate columns should be treated.", "false", "", "true", "", "",
				"99", "", "", "", "AggregateColumnMode", "", "", "",
				// Attributes for the ApplicationId property
				"ApplicationId", "Application Id", "String", "", "", "As of version 2020.1, requests to NetSuite require an application ID.", "false", "", "true", "", "",
				"99", "", "", "", "ApplicationId", "", "", "",
				// Attributes for the AuthKey property
				"AuthKey", "Auth Key", "String", "", "", "The authentication secret used to request and obtain the OAuth Access Token.", "false", "OAuth", "true", "SENSITIVE", "33",
				"10", "OAuthVersion=1.0", "", "OAUTHFIELD", "AuthKey", "", "", "",
				// Attributes for the AuthScheme property
				"AuthScheme", "Auth Scheme", "String", "Auto", "Basic,Token,OAuth,Auto", "The type of authentication to use when connecting to NetSuite.", "false", "Authentication", "true", "", "1",
				"1", "Schema=SuiteTalk,SuiteQL", "", "ASTERIABASIC", "AuthScheme", "RequiredBasic", "", "",
				// Attributes for the AuthToken property
				"AuthToken", "Auth Token", "String", "", "", "The authentication token used to request and obtain the OAuth Access Token.", "false", "OAuth", "true", "SENSITIVE", "32",
				"10", "OAuthVersion=1.0", "", "OAUTHFIELD", "AuthToken", "", "", "",
				// Attributes for the AutoCache property
				"AutoCache", "Auto Cache", "boolean", "false", "", "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .", "false", "Caching", "true", "", "1",
				"40", "", "", "", "AutoCache", "", "", "",
				// Attributes for the BrowsableSchemas property
				"BrowsableSchemas", "Browsable Schemas", "String", "", "", "This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.", "false", "Schema", "true", "", "2",
				"35", "", "", "", "BrowsableSchemas", "", "", "",
				// Attributes for the CacheLocation property
				"CacheLocation", "Cache Location", "String", "", "", "Specifies the path to the cache when caching to a file.", "false", "Caching", "true", "", "10",
				"40", "", "", "FOLDERSELECTOR", "CacheLocation", "", "", "",
				// Attributes for the CacheMetadata property
				"CacheMetadata", "Cache Metadata", "boolean", "false", "", "This property determines whether or not to cache the table metadata to a file store.", "false", "Caching", "true", "", "20",
				"40", "", "", "", "CacheMetadata", "", "", "",
				// Attributes for the CacheTolerance property
				"CacheTolerance", "Cache Tolerance", "int", "600", "", "The tolerance for stale data in the cache specified in seconds when using AutoCache .", "false", "Caching", "true", "", "15",
				"40", "", "", "", "CacheTolerance", "", "", "",
				// Attributes for the CallbackURL property
				"CallbackURL", "Callback URL", "String", "", "", "The OAuth callback URL to return to when authenticating. This value must match the callback URL you specify in your app settings.", "false", "OAuth", "true", "", "15",
				"10", "AuthScheme=OAuth,OAuth2,AzureAD", "", "ASTERIABASIC", "CallbackURL", "", "", "",
				// Attributes for the CustomFieldPermissions property
				"CustomFieldPermissions", "Custom Field Permissions", "String", "", "", "A comma separated list of custom field permissions. Gives more control than IncludeCustomFieldColumns .", "false", "", "true", "", "",
				"99", "", "", "", "CustomFieldPermissions", "", "", "",
				// Attributes for the FirewallPassword property
				"FirewallPassword", "Firewall Password", "String", "", "", "A password used to authenticate to a proxy-based firewall.", "false", "Firewall", "true", "PASSWORD", "5",
				"25", "", "", "", "FirewallPassword", "", "", "",
				// Attributes for the FirewallPort property
				"FirewallPort", "Firewall Port", "int", "0", "", "The TCP port for a proxy-based firewall.", "false", "Firewall", "true", "", "3",
				"25", "", "", "", "FirewallPort", "", "", "",
				// Attributes for the FirewallServer property
				"FirewallServer", "Firewall Server", "String", "", "", "The name or IP address of a proxy-based firewall.", "false", "Firewall", "true", "", "2",
				"25", "", "", "", "FirewallServer", "", "", "",
				// Attributes for the FirewallType property
				"FirewallType", "Firewall Type", "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5", "The protocol used by a proxy-based firewall.", "false", "Firewall", "true", "", "1",
				"25", "", "", "", "FirewallType", "", "", "",
				// Attributes for the FirewallUser property
				"FirewallUser", "Firewall User", "String", "", "", "The user name to use to authenticate with a proxy-based firewall.", "false", "Firewall", "true", "", "4",
				"25", "", "", "", "FirewallUser", "", "", "",
				// Attributes for the IncludeChildTables property
				"IncludeChildTables", "Include Child Tables", "boolean", "false", "", "A boolean indicating if child tables should be displayed.", "false", "Authentication", "true", "", "8",
				"1", "", "", "", "IncludeChildTables", "", "", "",
				// Attributes for the IncludeCustomFieldColumns property
				"IncludeCustomFieldColumns", "Include Custom Field Columns", "boolean", "true", "", "A boolean indicating if you would like to include custom field columns.", "false", "", "true", "", "",
				"99", "", "", "", "IncludeCustomFieldColumns", "", "", "",
				// Attributes for the IncludeCustomListTables property
				"IncludeCustomListTables", "Include Custom List Tables", "boolean", "false", "", "A boolean indicating if you would like to use tables based on custom lists.", "false", "", "true", "", "",
				"99", "", "", "", "IncludeCustomListTables", "", "", "",
				// Attributes for the IncludeCustomRecordTables property
				"IncludeCustomRecordTables", "Include Custom Record Tables", "boolean", "true", "", "A boolean indicating if you would like to use tables based on custom record types.", "false", "", "true", "", "",
				"99", "", "", "", "IncludeCustomRecordTables", "", "", "",
				// Attributes for the IncludeReferenceColumns property
				"IncludeReferenceColumns", "Include Reference Columns", "String", "InternalId, Name", "", "A comma separated list representing the columns to include when retrieving data from a field representing a record reference.", "false", "", "true", "", "",
				"99", "", "", "", "IncludeReferenceColumns", "", "", "",
				// Attributes for the Location property
				"Location", "Location", "String", "", "", "A path to the directory that contains the schema files defining tables, views, and stored procedures.", "false", "Schema", "true", "", "1",
				"35", "", "", "DEFAULT FOLDERSELECTOR", "Location", "", "", "",
				// Attributes for the Logfile property
				"Logfile", "Logfile", "String", "", "", "A filepath which designates the name and location of the log file.", "false", "Logging", "true", "", "1",
				"30", "", "", "FILESELECTOR", "Logfile", "", "", "",
				// Attributes for the LogModules property
				"LogModules", "Log Modules", "String", "", "", "Core modules to be included in the log file.", "false", "Logging", "true", "", "6",
				"30", "", "", "", "LogModules", "", "", "",
				// Attributes for the MaximumConcurrentSessions property
				"MaximumConcurrentSessions", "Maximum Concurrent Sessions", "int", "0", "", "The maximum number of concurrent sessions available for use in the connection.", "false", "", "true", "", "",
				"99", "", "", "", "MaximumConcurrentSessions", "", "", "",
				// Attributes for the MaxLogFileCount property
				"MaxLogFileCount", "Max Log File Count", "int", "-1", "", "A string specifying the maximum file count of log files.", "false", "Logging", "true", "", "11",
				"30", "", "", "", "MaxLogFileCount", "", "", "",
				// Attributes for the MaxLogFileSize property
				"MaxLogFileSize", "Max Log File Size", "String", "100MB", "", "A string specifying the maximum size in bytes for a log file (for example, 10 MB).", "false", "Logging", "true", "", "10",
				"30", "", "", "", "MaxLogFileSize", "", "", "",
				// Attributes for the MaxRows property
				"MaxRows", "Max Rows", "int", "-1", "", "Limits the number of rows returned when no aggregation or GROUP BY is used in the query. This takes precedence over LIMIT clauses.", "false", "", "true", "", "",
				"99", "", "", "", "MaxRows", "", "", "",
				// Attributes for the NetsuiteDateFormat property
				"NetsuiteDateFormat", "Netsuite Date Format", "String", "MM-dd-yyyy", "", "The preffered date format set in NetSuite UI.", "false", "", "true", "", "",
				"99", "", "", "", "NetsuiteDateFormat", "", "", "",
				// Attributes for the NetsuiteLongDateFormat property
				"NetsuiteLongDateFormat", "Netsuite Long Date Format", "String", "MMM dd, yyyy", "", "The preffered long date format set in NetSuite UI.", "false", "", "true", "", "",
				"99", "", "", "", "NetsuiteLongDateFormat", "", "", "",
				// Attributes for the NetsuiteMetadataFolder property
				"NetsuiteMetadataFolder", "Netsuite Metadata Folder", "String", "", "", "A path to a directory to download metadata files from NetSuite. Set this for best performance.", "false", "Authentication", "true", "", "12",
				"1", "", "", "FOLDERSELECTOR", "NetsuiteMetadataFolder", "", "", "",
				// Attributes for the OAuthAccessToken property
				"OAuthAccessToken", "OAuth Access Token", "String", "", "", "The access token for connecting using OAuth.", "true", "OAuth", "true", "SENSITIVE", "5",
				"10", "AuthScheme=Token", "true", "OAUTHREQ  ASTERIABASIC UNREQUIREDJITTERBIT", "OAuthAccessToken", "RequiredBasic", "", "false",
				// Attributes for the OAuthAccessTokenSecret property
				"OAuthAccessTokenSecret", "OAuth Access Token Secret", "String", "", "", "The OAuth access token secret for connecting using OAuth.", "true", "OAuth", "true", "SENSITIVE", "6",
				"10", "AuthScheme=Token", "true", "OAUTHREQ  ASTERIABASIC UNREQUIREDJITTERBIT", "OAuthAccessTokenSecret", "RequiredBasic", "", "",
				// Attributes for the OAuthClientId property
				"OAuthClientId", "OAuth Client Id", "String", "", "", "The client Id assigned when you register your application with an OAuth authorization server.", "true", "OAuth", "true", "", "3",
				"10", "AuthScheme=Token", "", "OAUTHFIELD  ASTERIABASIC UNREQUIREDJITTERBIT", "OAuthClientId", "RequiredBasic", "", "",
				// Attributes for the OAuthClientSecret property
				"OAuthClientSecret", "OAuth Client Secret", "String", "", "", "The client secret assigned when you register your application with an OAuth authorization server.", "true", "OAuth", "true", "SENSITIVE", "4",
				"10", "AuthScheme=Token", "", "OAUTHFIELD  ASTERIABASIC UNREQUIREDJITTERBIT", "OAuthClientSecret", "RequiredBasic", "", "",
				// Attributes for the OAuthExpiresIn property
				"OAuthExpiresIn", "OAuth Expires In", "String", "", "", "The lifetime in seconds of the OAuth AccessToken.", "false", "OAuth", "true", "", "37",
				"10", "AuthScheme=Token,OAuth", "true", "UNREQUIREDJITTERBIT", "OAuthExpiresIn", "", "", "false",
				// Attributes for the OAuthRefreshToken property
				"OAuthRefreshToken", "OAuth Refresh Token", "String", "", "", "The OAuth refresh token for the corresponding OAuth access token.", "false", "OAuth", "true", "SENSITIVE", "36",
				"10", "AuthScheme=Token,OAuth", "true", "UNREQUIREDJITTERBIT", "OAuthRefreshToken", "", "", "false",
				// Attributes for the OAuthTokenTimestamp property
				"OAuthTokenTimestamp", "OAuth Token Timestamp", "String", "", "", "The Unix epoch timestamp in milliseconds when the current Access Token was created.", "false", "OAuth", "true", "", "40",
				"10", "AuthScheme=Token,OAuth", "true", "UNREQUIREDJITTERBIT", "OAuthTokenTimestamp", "", "", "",
				// Attributes for the OAuthVersion property
				"OAuthVersion", "OAuth Version", "String", "Auto", "1.0,2.0,Auto", "The version of OAuth being used.", "false", "OAuth", "true", "", "2",
				"10", "Schema=SuiteTalk,SuiteQL", "", "", "OAuthVersion", "", "", "",
				// Attributes for the Offline property
				"Offline", "Offline", "boolean", "false", "", "Use offline mode to get the data from the cache instead of the live source.", "false", "Caching", "true", "", "16",
				"40", "", "", "", "Offline", "", "", "",
				// Attributes for the Other property
				"Other", "Other", "String", "", "", "These hidden properties are used only in specific use cases.", "false", "", "true", "", "",
				"99", "", "", "", "Other", "", "", "",
				// Attributes for the Pagesize property
				"Pagesize", "Pagesize", "String", "", "", "The number of results to return per page from NetSuite.", "false", "", "true", "", "",
				"99", "", "", "", "Pagesize", "", "", "",
				// Attributes for the Password property
				"Password", "Password", "String", "", "", "The password of the NetSuite user used to authenticate.", "false", "Authentication", "true", "PASSWORD", "6",
				"1", "AuthScheme=Basic", "", "ASTERIABASIC", "Password", "RequiredBasic", "", "",
				// Attributes for the ProxyAuthScheme property
				"ProxyAuthScheme", "Proxy Auth Scheme", "String", "BASIC", "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY", "The authentication type to use to authenticate to the ProxyServer proxy.", "false", "Proxy", "true", "", "4",
				"26", "", "", "", "ProxyAuthScheme", "", "", "",
				// Attributes for the ProxyAutoDetect property
				"ProxyAutoDetect", "Proxy Auto Detect", "boolean", "True", "", "This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.", "false", "Proxy", "true", "", "1",
				"26", "", "", "", "ProxyAutoDetect", "", "", "",
				// Attributes for the ProxyExceptions property
				"ProxyExceptions", "Proxy Exceptions", "String", "", "", "A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .", "false", "Proxy", "true", "", "10",
				"26", "", "", "", "ProxyExceptions", "", "", "",
				// Attributes for the ProxyPassword property
				"ProxyPassword", "Proxy Password", "String", "", "", "A password to be used to authenticate to the ProxyServer proxy.", "false", "Proxy", "true", "PASSWORD", "6",
				"26", "", "", "", "ProxyPassword", "", "", "",
				// Attributes for the ProxyPort property
				"ProxyPort", "Proxy Port", "int", "80", "", "The TCP port the ProxyServer proxy is running on.", "false", "Proxy", "true", "", "3",
				"26", "", "", "", "ProxyPort", "", "", "",
				// Attributes for the ProxyServer property
				"ProxyServer", "Proxy Server", "String", "", "", "The hostname or IP address of a proxy to route HTTP traffic through.", "false", "Proxy", "true", "", "2",
				"26", "", "", "", "ProxyServer", "", "", "",
				// Attributes for the ProxySSLType property
				"ProxySSLType", "Proxy SSL Type", "String", "AUTO", "AUTO,ALWAYS,NEVER,TUNNEL", "The SSL type to use when connecting to the ProxyServer proxy.", "false", "Proxy", "true", "", "7",
				"26", "", "", "", "ProxySSLType", "", "", "",
				// Attributes for the ProxyUser property
				"ProxyUser", "Proxy User", "String", "", "", "A user name to be used to authenticate to the ProxyServer proxy.", "false", "Proxy", "true", "", "5",
				"26", "", "", "", "ProxyUser", "", "", "",
				// Attributes for the PseudoColumns property
				"PseudoColumns", "Pseudo Columns", "String", "", "", "This property indicates whether or not to include pseudo columns as columns to the table.", "false", "", "true", "", "",
				"99", "", "", "", "PseudoColumns", "", "", "",
				// Attributes for the Readonly property
				"Readonly", "Readonly", "boolean", "false", "", "You can use this property to enforce read-only access to NetSuite from the provider.", "false", "", "true", "", "",
				"99", "", "", "", "Readonly", "", "", "",
				// Attributes for the ReportDoublesAsDecimal property
				"ReportDoublesAsDecimal", "Report Doubles As Decimal", "boolean", "true", "", "Indicates if doubles should be reported as decimal.", "false", "", "true", "", "",
				"99", "", "", "", "ReportDoublesAsDecimal", "", "", "",
				// Attributes for the RequestMemorizedTransactions property
				"RequestMemorizedTransactions", "Request Memorized Transactions", "boolean", "false", "", "A boolean indicating if you would like to request memorized transactions when retrieving transactions from NetSuite.", "false", "", "true", "", "",
				"99", "", "", "", "RequestMemorizedTransactions", "", "", "",
				// Attributes for the RoleId property
				"RoleId", "Role Id", "String", "", "", "The RoleId is the InternalId of the role that will be used to log in to NetSuite. Leave empty to use the user's default role.", "false", "Authentication", "true", "", "4",
				"1", "", "", "", "RoleId", "", "", "",
				// Attributes for the RowScanDepth property
				"RowScanDepth", "Row Scan Depth", "String", "1000", "", "The number of rows to scan when dynamically determining columns for the table.", "false", "Schema", "true", "", "10",
				"35", "Schema=SuiteQL", "", "", "RowScanDepth", "", "", "",
				// Attributes for the RTK property
				"RTK", "RTK", "String", "", "", "The runtime key used for licensing.", "false", "", "true", "", "",
				"99", "", "", "", "RTK", "", "", "",
				// Attributes for the Schema property
				"Schema", "Schema", "String", "SuiteTalk", "SuiteTalk,SuiteQL", "The type of schema to use.", "false", "Schema", "true", "", "5",
				"35", "", "", "", "Schema", "RequiredBasic", "", "",
				// Attributes for the Scope property
				"Scope", "Scope", "String", "", "", "Specify scope to obtain the initial access and refresh token with OAuth 2.0.", "false", "OAuth", "true", "", "16",
				"10", "AuthScheme=Token,OAuth", "", "", "Scope", "", "", "",
				// Attributes for the SSLServerCert property
				"SSLServerCert", "SSL Server Cert", "String", "", "", "The certificate to be accepted from the server when connecting using TLS/SSL.", "false", "SSL", "true", "SENSITIVE", "11",
				"20", "", "", "MULTILINE", "SSLServerCert", "", "", "",
				// Attributes for the Tables property
				"Tables", "Tables", "String", "", "", "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.", "false", "Schema", "true", "", "3",
				"35", "", "", "", "Tables", "", "", "",
				// Attributes for the Timeout property
				"Timeout", "Timeout", "int", "300", "", "The value in seconds until the timeout error is thrown, canceling the operation.", "false", "", "true", "", "",
				"99", "", "", "", "Timeout", "", "", "",
				// Attributes for the UseAsyncServices property
				"UseAsyncServices", "Use Async Services", "boolean", "false", "", "A boolean indicating if you would like to use asynchronous services when inserting, updating, and deleting.", "false", "", "true", "", "",
				"99", "", "", "", "UseAsyncServices", "", "", "",
				// Attributes for the UseInternalNamesForCustomizations property
				"UseInternalNamesForCustomizations", "Use Internal Names For Customizations", "boolean", "false", "", "A boolean indicating whether you want to use internal names for customizations.", "false", "", "true", "", "",
				"99", "", "", "", "UseInternalNamesForCustomizations", "", "", "",
				// Attributes for the User property
				"User", "User", "String", "", "", "The user of the NetSuite account used to authenticate.", "false", "Authentication", "true", "", "5",
				"1", "AuthScheme=Basic", "", "ASTERIABASIC", "User", "RequiredBasic", "", "",
				// Attributes for the UserDefinedViews property
				"UserDefinedViews", "User Defined Views", "String", "", "", "A filepath pointing to the JSON configuration file containing your custom views.", "false", "", "true", "", "",
				"", "", "", "", "UserDefinedViews", "", "", "",
				// Attributes for the UserTimezoneOffset property
				"UserTimezoneOffset", "User Timezone Offset", "String", "", "", "Your user timezone offset as defined in your NetSuite preferences under Home --> Preferences --> Time Zone. Ex: EST.", "false", "", "true", "", "",
				"99", "", "", "", "UserTimezoneOffset", "", "", "",
				// Attributes for the UseSimpleNames property
				"UseSimpleNames", "Use Simple Names", "boolean", "False", "", "Boolean determining if simple names should be used for tables and columns.", "false", "", "true", "", "",
				"", "", "", "", "UseSimpleNames", "", "", "",
				// Attributes for the UseUpserts property
				"UseUpserts", "Use Upserts", "boolean", "false", "", "A boolean indicating if you would like to perform an upsert when an INSERT operation is used.", "false", "", "true", "", "",
				"99", "", "", "", "UseUpserts", "", "", "",
				// Attributes for the Verbosity property
				"Verbosity", "Verbosity", "String", "1", "", "The verbosity level that determines the amount of detail included in the log file.", "false", "Logging", "true", "", "5",
				"30", "", "", "", "Verbosity", "", "", "",
				// Attributes for the Version property
				"Version", "Version", "String", "2022_2", "", "The version of the NetSuite API in usage. Defaults to 2022_2.", "false", "Authentication", "true", "", "7",
				"1", "", "", "", "Version", "", "", "",
				// Attributes for the Views property
				"Views", "Views", "String", "", "", "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.", "false", "Schema", "true", "", "4",
				"35", "", "", "", "Views", "", "", "",
				// Attributes for the WebServiceHost property
				"WebServiceHost", "Web Service Host", "String", "", "", "An optional override for the web service host such as webservices.na1.netsuite.com.", "false", "", "true", "", "",
				"99", "", "", "", "WebServiceHost", "", "", "",
				// Attributes for the OAuthVerifier property
				"OAuthVerifier", "OAuth Verifier", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE", "30",
				"10", "AuthScheme=Token,OAuth", "", "", "OAuthVerifier", "", "", "false",
				// Attributes for the AllowLoadLocalInfile property
				"AllowLoadLocalInfile", "Allow Load Local Infile", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "AllowLoadLocalInfile", "", "", "",
				// Attributes for the AllowLocalInfile property
				"AllowLocalInfile", "Allow Local Infile", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "AllowLocalInfile", "", "", "",
				// Attributes for the AllowNormalizeBitAsBool property
				"AllowNormalizeBitAsBool", "Allow Normalize Bit As Bool", "boolean", "false", "", "", "false", "", "false", "", "",
				"", "", "", "", "AllowNormalizeBitAsBool", "", "", "",
				// Attributes for the AllowReadOnlyColumnsInUpdate property
				"AllowReadOnlyColumnsInUpdate", "Allow Read Only Columns In Update", "boolean", "false", "", "", "false", "", "false", "", "",
				"", "", "", "", "AllowReadOnlyColumnsInUpdate", "", "", "",
				// Attributes for the AppendCreatedAtFilter property
				"AppendCreatedAtFilter", "Append Created At Filter", "boolean", "true", "", "", "false", "", "false", "", "",
				"99", "", "", "", "AppendCreatedAtFilter", "", "", "",
				// Attributes for the AppendZeroSuffixToDecimal property
				"AppendZeroSuffixToDecimal", "Append Zero Suffix To Decimal", "boolean", "True", "", "", "false", "", "false", "", "",
				"", "", "", "", "AppendZeroSuffixToDecimal", "", "", "",
				// Attributes for the BatchSize property
				"BatchSize", "Batch Size", "int", "", "", "", "false", "", "false", "", "",
				"99", "", "", "", "BatchSize", "", "", "",
				// Attributes for the BooleanAsBit property
				"BooleanAsBit", "Boolean As Bit", "boolean", "True", "", "", "false", "", "false", "", "",
				"", "", "", "", "BooleanAsBit", "", "", "",
				// Attributes for the BooleanColumnSize property
				"BooleanColumnSize", "Boolean Column Size", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "BooleanColumnSize", "", "", "",
				// Attributes for the CacheCommandTimeout property
				"CacheCommandTimeout", "Cache Command Timeout", "String", "300", "", "", "false", "Caching", "false", "", "50",
				"40", "", "", "", "CacheCommandTimeout", "", "", "",
				// Attributes for the CacheDbHasPoolingEnabled property
				"CacheDbHasPoolingEnabled", "Cache Db Has Pooling Enabled", "boolean", "false", "", "", "false", "", "false", "", "",
				"", "", "", "", "CacheDbHasPoolingEnabled", "", "", "",
				// Attributes for the CacheOptions property
				"CacheOptions", "Cache Options", "String", "", "", "", "false", "Caching", "false", "", "53",
				"40", "", "", "", "CacheOptions", "", "", "",
				// Attributes for the CacheSchema property
				"CacheSchema", "Cache Schema", "String", "", "", "", "false", "Caching", "false", "", "25",
				"40", "", "", "", "CacheSchema", "", "", "",
				// Attributes for the CacheStatusConnection property
				"CacheStatusConnection", "Cache Status Connection", "String", "", "", "", "false", "Caching", "false", "", "54",
				"40", "", "", "", "CacheStatusConnection", "", "", "",
				// Attributes for the CacheStatusProvider property
				"CacheStatusProvider", "Cache Status Provider", "String", "", "", "", "false", "Caching", "false", "", "55",
				"40", "", "", "", "CacheStatusProvider", "", "", "",
				// Attributes for the CacheTransactionSize property
				"CacheTransactionSize", "Cache Transaction Size", "String", "", "", "", "false", "Caching", "false", "", "56",
				"40", "", "", "", "CacheTransactionSize", "", "", "",
				// Attributes for the Charset property
				"Charset", "Charset", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "Charset", "", "", "",
				// Attributes for the CheckPromptMode property
				"CheckPromptMode", "Check Prompt Mode", "boolean", "True", "", "", "false", "", "false", "", "",
				"", "", "", "", "CheckPromptMode", "", "", "",
				// Attributes for the Class property
				"Class", "Class", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "Class", "", "", "",
				// Attributes for the ClientCulture property
				"ClientCulture", "Client Culture", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "ClientCulture", "", "", "",
				// Attributes for the ColumnSizes property
				"ColumnSizes", "Column Sizes", "String", "", "", "", "false", "", "false", "", "",
				"99", "", "", "", "ColumnSizes", "", "", "",
				// Attributes for the ConnectTimeout property
				"ConnectTimeout", "Connect Timeout", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "ConnectTimeout", "", "", "",
				// Attributes for the ContentBidiFormatStr property
				"ContentBidiFormatStr", "Content Bidi Format Str", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "ContentBidiFormatStr", "", "", "",
				// Attributes for the ConvertDatetimeToGMT property
				"ConvertDatetimeToGMT", "Convert Datetime To GMT", "boolean", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "ConvertDatetimeToGMT", "", "", "",
				// Attributes for the CountWarningsAsErrors property
				"CountWarningsAsErrors", "Count Warnings As Errors", "boolean", "false", "", "", "false", "", "false", "", "",
				"99", "", "", "", "CountWarningsAsErrors", "", "", "",
				// Attributes for the Culture property
				"Culture", "Culture", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "Culture", "", "", "",
				// Attributes for the CustomizedDefaultCatalogName property
				"CustomizedDefaultCatalogName", "Customized Default Catalog Name", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "CustomizedDefaultCatalogName", "", "", "",
				// Attributes for the CustomizedDefaultSchemaName property
				"CustomizedDefaultSchemaName", "Customized Default Schema Name", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "CustomizedDefaultSchemaName", "", "", "",
				// Attributes for the CustomizedLog property
				"CustomizedLog", "Customized Log", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "CustomizedLog", "", "", "",
				// Attributes for the Database property
				"Database", "Database", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "Database", "", "", "",
				// Attributes for the DateStringFormat property
				"DateStringFormat", "Date String Format", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "DateStringFormat", "", "", "",
				// Attributes for the DateTimeStringFormat property
				"DateTimeStringFormat", "Date Time String Format", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "DateTimeStringFormat", "", "", "",
				// Attributes for the DbTable property
				"DbTable", "Db Table", "String", "", "", "", "false", "Spark", "false", "", "1",
				"51", "", "", "", "DbTable", "", "", "",
				// Attributes for the DefaultAggregateSize property
				"DefaultAggregateSize", "Default Aggregate Size", "int", "", "", "", "false", "", "false", "", "",
				"99", "", "", "", "DefaultAggregateSize", "", "", "",
				// Attributes for the DefaultBinarySize property
				"DefaultBinarySize", "Default Binary Size", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "DefaultBinarySize", "", "", "",
				// Attributes for the DefaultColumnSize property
				"DefaultColumnSize", "Default Column Size", "int", "", "", "", "false", "", "false", "", "",
				"99", "", "", "", "DefaultColumnSize", "", "", "",
				// Attributes for the DefaultDecimalPrecision property
				"DefaultDecimalPrecision", "Default Decimal Precision", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "DefaultDecimalPrecision", "", "", "",
				// Attributes for the DefaultDecimalScale property
				"DefaultDecimalScale", "Default Decimal Scale", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "DefaultDecimalScale", "", "", "",
				// Attributes for the DefaultLongVarcharColumnSize property
				"DefaultLongVarcharColumnSize", "Default Long Varchar Column Size", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "DefaultLongVarcharColumnSize", "", "", "",
				// Attributes for the DefaultTimestampScale property
				"DefaultTimestampScale", "Default Timestamp Scale", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "DefaultTimestampScale", "", "", "",
				// Attributes for the DisableMandatoryCustomFieldValidation property
				"DisableMandatoryCustomFieldValidation", "Disable Mandatory Custom Field Validation", "boolean", "false", "", "", "false", "", "false", "", "",
				"99", "", "", "", "DisableMandatoryCustomFieldValidation", "", "", "",
				// Attributes for the DisableTelemetry property
				"DisableTelemetry", "Disable Telemetry", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "DisableTelemetry", "", "", "",
				// Attributes for the Driver property
				"Driver", "Driver", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "Driver", "", "", "",
				// Attributes for the DriverConfigOnly property
				"DriverConfigOnly", "Driver Config Only", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "DriverConfigOnly", "", "", "",
				// Attributes for the EmptyDateValue property
				"EmptyDateValue", "Empty Date Value", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "EmptyDateValue", "", "", "",
				// Attributes for the EnabledScriptTypes property
				"EnabledScriptTypes", "Enabled Script Types", "String", "", "", "", "false", "", "false", "", "",
				"99", "", "", "", "EnabledScriptTypes", "", "", "",
				// Attributes for the EnableExecSpSchemaOnlyQuery property
				"EnableExecSpSchemaOnlyQuery", "Enable Exec Sp Schema Only Query", "boolean", "false", "", "", "false", "", "false", "", "",
				"", "", "", "", "EnableExecSpSchemaOnlyQuery", "", "", "",
				// Attributes for the EnableLooseCriteriaEvaluation property
				"EnableLooseCriteriaEvaluation", "Enable Loose Criteria Evaluation", "boolean", "false", "", "", "false", "", "false", "", "",
				"", "", "", "", "EnableLooseCriteriaEvaluation", "", "", "",
				// Attributes for the EnableMultipeSyncs property
				"EnableMultipeSyncs", "Enable Multipe Syncs", "boolean", "false", "", "", "false", "", "false", "", "",
				"", "", "", "", "EnableMultipeSyncs", "", "", "",
				// Attributes for the EnableMultiThreadSelect property
				"EnableMultiThreadSelect", "Enable Multi Thread Select", "boolean", "true", "", "", "false", "", "false", "", "",
				"99", "", "", "", "EnableMultiThreadSelect", "", "", "",
				// Attributes for the EnablePowerBICriteriaModifier property
				"EnablePowerBICriteriaModifier", "Enable Power BI Criteria Modifier", "boolean", "false", "", "", "false", "", "false", "", "",
				"", "", "", "", "EnablePowerBICriteriaModifier", "", "", "",
				// Attributes for the EncAlgo property
				"EncAlgo", "Enc Algo", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "EncAlgo", "", "", "",
				// Attributes for the EncIV property
				"EncIV", "Enc IV", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "EncIV", "", "", "",
				// Attributes for the EncKey property
				"EncKey", "Enc Key", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "EncKey", "", "", "",
				// Attributes for the EncKeyLen property
				"EncKeyLen", "Enc Key Len", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "EncKeyLen", "", "", "",
				// Attributes for the ExcludeEmbeddedSchemas property
				"ExcludeEmbeddedSchemas", "Exclude Embedded Schemas", "boolean", "False", "", "", "false", "", "false", "", "",
				"", "", "", "", "ExcludeEmbeddedSchemas", "", "", "",
				// Attributes for the ExecuteStoredProcForSchema property
				"ExecuteStoredProcForSchema", "Execute Stored Proc For Schema", "boolean", "True", "", "", "false", "", "false", "", "",
				"", "", "", "", "ExecuteStoredProcForSchema", "", "", "",
				// Attributes for the FetchSize property
				"FetchSize", "Fetch Size", "int", "", "", "", "false", "Spark", "false", "", "3",
				"51", "", "", "", "FetchSize", "", "", "",
				// Attributes for the HideConnectionStringInLog property
				"HideConnectionStringInLog", "Hide Connection String In Log", "boolean", "false", "", "", "false", "", "false", "", "",
				"", "", "", "", "HideConnectionStringInLog", "", "", "",
				// Attributes for the HideCustomerDataInExceptions property
				"HideCustomerDataInExceptions", "Hide Customer Data In Exceptions", "boolean", "false", "", "", "false", "", "false", "", "",
				"", "", "", "", "HideCustomerDataInExceptions", "", "", "",
				// Attributes for the HideProperties property
				"HideProperties", "Hide Properties", "String", "", "", "", "false", "", "false", "", "",
				"99", "", "", "", "HideProperties", "", "", "",
				// Attributes for the HideSyncTables property
				"HideSyncTables", "Hide Sync Tables", "boolean", "false", "", "", "false", "", "false", "", "",
				"99", "", "", "", "HideSyncTables", "", "", "",
				// Attributes for the IdentifierQuoteString property
				"IdentifierQuoteString", "Identifier Quote String", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "IdentifierQuoteString", "", "", "",
				// Attributes for the IgnoreReadOnly property
				"IgnoreReadOnly", "Ignore Read Only", "boolean", "true", "", "", "false", "", "false", "", "",
				"99", "", "", "", "IgnoreReadOnly", "", "", "",
				// Attributes for the IgnoreTypeErrors property
				"IgnoreTypeErrors", "Ignore Type Errors", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "IgnoreTypeErrors", "", "", "",
				// Attributes for the IgnoreTypes property
				"IgnoreTypes", "Ignore Types", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "IgnoreTypes", "", "", "",
				// Attributes for the IncludeCustomTransactionTables property
				"IncludeCustomTransactionTables", "Include Custom Transaction Tables", "boolean", "true", "", "", "false", "", "false", "", "",
				"99", "", "", "", "IncludeCustomTransactionTables", "", "", "",
				// Attributes for the IncludeParentColumnsOnChild property
				"IncludeParentColumnsOnChild", "Include Parent Columns On Child", "boolean", "true", "", "", "false", "", "false", "", "",
				"99", "", "", "", "IncludeParentColumnsOnChild", "", "", "",
				// Attributes for the IncludeSynonyms property
				"IncludeSynonyms", "Include Synonyms", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "IncludeSynonyms", "", "", "",
				// Attributes for the InternalIdColumnSize property
				"InternalIdColumnSize", "Internal Id Column Size", "int", "", "", "", "false", "", "false", "", "",
				"99", "", "", "", "InternalIdColumnSize", "", "", "",
				// Attributes for the InvariantDecimalString property
				"InvariantDecimalString", "Invariant Decimal String", "boolean", "False", "", "", "false", "", "false", "", "",
				"", "", "", "", "InvariantDecimalString", "", "", "",
				// Attributes for the Jar property
				"Jar", "Jar", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "Jar", "", "", "",
				// Attributes for the JavaTrustStorePassword property
				"JavaTrustStorePassword", "Java Trust Store Password", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "JavaTrustStorePassword", "", "", "",
				// Attributes for the JavaTrustStorePath property
				"JavaTrustStorePath", "Java Trust Store Path", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "JavaTrustStorePath", "", "", "",
				// Attributes for the JavaTrustStoreProvider property
				"JavaTrustStoreProvider", "Java Trust Store Provider", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "JavaTrustStoreProvider", "", "", "",
				// Attributes for the JavaTrustStoreType property
				"JavaTrustStoreType", "Java Trust Store Type", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "JavaTrustStoreType", "", "", "",
				// Attributes for the JdbcDriverClassName property
				"JdbcDriverClassName", "Jdbc Driver Class Name", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "JdbcDriverClassName", "", "", "",
				// Attributes for the JdbcURL property
				"JdbcURL", "Jdbc URL", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "JdbcURL", "", "", "",
				// Attributes for the LabelBypass property
				"LabelBypass", "Label Bypass", "boolean", "false", "", "", "false", "", "false", "", "",
				"99", "", "", "", "LabelBypass", "", "", "",
				// Attributes for the LogoutUnknownSessions property
				"LogoutUnknownSessions", "Logout Unknown Sessions", "boolean", "false", "", "", "false", "", "false", "", "",
				"99", "", "", "", "LogoutUnknownSessions", "", "", "",
				// Attributes for the LogPrefix property
				"LogPrefix", "Log Prefix", "String", "", "", "", "false", "Logging", "false", "", "20",
				"30", "", "", "", "LogPrefix", "", "", "",
				// Attributes for the MaxBinarySize property
				"MaxBinarySize", "Max Binary Size", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "MaxBinarySize", "", "", "",
				// Attributes for the MaxKeyColumnSize property
				"MaxKeyColumnSize", "Max Key Column Size", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "MaxKeyColumnSize", "", "", "",
				// Attributes for the MaxPrecision property
				"MaxPrecision", "Max Precision", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "MaxPrecision", "", "", "",
				// Attributes for the MaxThreads property
				"MaxThreads", "Max Threads", "String", "5", "", "", "false", "", "false", "", "",
				"", "", "", "", "MaxThreads", "", "", "",
				// Attributes for the MetadataBidiFormatStr property
				"MetadataBidiFormatStr", "Metadata Bidi Format Str", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "MetadataBidiFormatStr", "", "", "",
				// Attributes for the MinimumDateTime property
				"MinimumDateTime", "Minimum Date Time", "boolean", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "MinimumDateTime", "", "", "",
				// Attributes for the OAuthEncryptKey property
				"OAuthEncryptKey", "OAuth Encrypt Key", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE", "60",
				"10", "", "", "", "OAuthEncryptKey", "", "", "",
				// Attributes for the OAuthSignMethod property
				"OAuthSignMethod", "OAuth Sign Method", "String", "", "", "", "false", "OAuth", "false", "", "49",
				"10", "", "", "", "OAuthSignMethod", "", "", "",
				// Attributes for the OdaDriverClass property
				"OdaDriverClass", "Oda Driver Class", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "OdaDriverClass", "", "", "",
				// Attributes for the OdaJndiName property
				"OdaJndiName", "Oda Jndi Name", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "OdaJndiName", "", "", "",
				// Attributes for the OdaPassword property
				"OdaPassword", "Oda Password", "String", "", "", "", "false", "", "false", "PASSWORD", "",
				"", "", "", "", "OdaPassword", "", "", "",
				// Attributes for the OdaPropertyConfigId property
				"OdaPropertyConfigId", "Oda Property Config Id", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "OdaPropertyConfigId", "", "", "",
				// Attributes for the OdaURL property
				"OdaURL", "Oda URL", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "OdaURL", "", "", "",
				// Attributes for the OdaUser property
				"OdaUser", "Oda User", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "OdaUser", "", "", "",
				// Attributes for the OEMKey property
				"OEMKey", "OEM Key", "String", "", "", "", "false", "", "false", "SENSITIVE", "",
				"", "", "", "", "OEMKey", "", "", "",
				// Attributes for the PLI property
				"PLI", "PLI", "String", "", "", "", "false", "", "false", "SENSITIVE", "",
				"", "", "", "", "PLI", "", "", "",
				// Attributes for the PreferredDateFormats property
				"PreferredDateFormats", "Preferred Date Formats", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "PreferredDateFormats", "", "", "",
				// Attributes for the PreferredTimeFormats property
				"PreferredTimeFormats", "Preferred Time Formats", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "PreferredTimeFormats", "", "", "",
				// Attributes for the PreloadDataLocation property
				"PreloadDataLocation", "Preload Data Location", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "FILESELECTOR", "PreloadDataLocation", "", "", "",
				// Attributes for the Prompt property
				"Prompt", "Prompt", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "Prompt", "", "", "",
				// Attributes for the ProviderPermissions property
				"ProviderPermissions", "Provider Permissions", "String", "All", "", "", "false", "", "false", "", "",
				"", "", "", "", "ProviderPermissions", "", "", "",
				// Attributes for the PushExactNetsuiteXML property
				"PushExactNetsuiteXML", "Push Exact Netsuite XML", "boolean", "false", "", "", "false", "", "false", "", "",
				"99", "", "", "", "PushExactNetsuiteXML", "", "", "",
				// Attributes for the PWD property
				"PWD", "PWD", "String", "", "", "", "false", "", "false", "PASSWORD", "",
				"", "", "", "", "PWD", "", "", "",
				// Attributes for the Query property
				"Query", "Query", "String", "", "", "", "false", "Spark", "false", "", "2",
				"51", "", "", "", "Query", "", "", "",
				// Attributes for the QueryCache property
				"QueryCache", "Query Cache", "String", "", "", "", "false", "Caching", "false", "", "57",
				"40", "", "", "", "QueryCache", "", "", "",
				// Attributes for the RemarksReporting property
				"RemarksReporting", "Remarks Reporting", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "RemarksReporting", "", "", "",
				// Attributes for the ReplaceInvalidDatesWithNull property
				"ReplaceInvalidDatesWithNull", "Replace Invalid Dates With Null", "boolean", "false", "", "", "false", "", "false", "", "",
				"", "", "", "", "ReplaceInvalidDatesWithNull", "", "", "",
				// Attributes for the ReplaceInvalidTypesWithNull property
				"ReplaceInvalidTypesWithNull", "Replace Invalid Types With Null", "boolean", "false", "", "", "false", "", "false", "", "",
				"", "", "", "", "ReplaceInvalidTypesWithNull", "", "", "",
				// Attributes for the ReplicateIgnoreDeletedErrors property
				"ReplicateIgnoreDeletedErrors", "Replicate Ignore Deleted Errors", "boolean", "false", "", "", "false", "Caching", "false", "", "58",
				"40", "", "", "", "ReplicateIgnoreDeletedErrors", "", "", "",
				// Attributes for the ReplicateInterval property
				"ReplicateInterval", "Replicate Interval", "String", "", "", "", "false", "Caching", "false", "", "59",
				"40", "", "", "", "ReplicateInterval", "", "", "",
				// Attributes for the ReplicateStartDate property
				"ReplicateStartDate", "Replicate Start Date", "String", "", "", "", "false", "Caching", "false", "", "60",
				"40", "", "", "", "ReplicateStartDate", "", "", "",
				// Attributes for the ReportMetadataExceptions property
				"ReportMetadataExceptions", "Report Metadata Exceptions", "boolean", "False", "", "", "false", "", "false", "", "",
				"", "", "", "", "ReportMetadataExceptions", "", "", "",
				// Attributes for the ReturnCatalog property
				"ReturnCatalog", "Return Catalog", "boolean", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "ReturnCatalog", "", "", "",
				// Attributes for the ReturnSchema property
				"ReturnSchema", "Return Schema", "boolean", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "ReturnSchema", "", "", "",
				// Attributes for the ReturnViewsAsTables property
				"ReturnViewsAsTables", "Return Views As Tables", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "ReturnViewsAsTables", "", "", "",
				// Attributes for the SchemaCacheDuration property
				"SchemaCacheDuration", "Schema Cache Duration", "String", "3600", "", "", "false", "", "false", "", "",
				"", "", "", "", "SchemaCacheDuration", "", "", "",
				// Attributes for the SelectMethod property
				"SelectMethod", "Select Method", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "SelectMethod", "", "", "",
				// Attributes for the SessionDirectory property
				"SessionDirectory", "Session Directory", "String", "", "", "", "false", "", "false", "", "",
				"99", "", "", "", "SessionDirectory", "", "", "",
				// Attributes for the SessionFile property
				"SessionFile", "Session File", "String", "", "", "", "false", "", "false", "", "",
				"99", "", "", "", "SessionFile", "", "", "",
				// Attributes for the SessionLastModifiedTimeout property
				"SessionLastModifiedTimeout", "Session Last Modified Timeout", "int", "10", "", "", "false", "", "false", "", "",
				"99", "", "", "", "SessionLastModifiedTimeout", "", "", "",
				// Attributes for the SetBigStringTryClob property
				"SetBigStringTryClob", "Set Big String Try Clob", "boolean", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "SetBigStringTryClob", "", "", "",
				// Attributes for the SQLDBMSName property
				"SQLDBMSName", "SQLDBMS Name", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "SQLDBMSName", "", "", "",
				// Attributes for the SSLCert property
				"SSLCert", "SSL Cert", "String", "", "", "", "false", "", "false", "SENSITIVE", "",
				"", "", "", "MULTILINE", "SSLCert", "", "", "",
				// Attributes for the SuiteQLDateFormat property
				"SuiteQLDateFormat", "Suite QL Date Format", "String", "", "", "", "false", "", "false", "", "",
				"99", "", "", "", "SuiteQLDateFormat", "", "", "",
				// Attributes for the SuiteQLDatetimeFormat property
				"SuiteQLDatetimeFormat", "Suite QL Datetime Format", "String", "", "", "", "false", "", "false", "", "",
				"99", "", "", "", "SuiteQLDatetimeFormat", "", "", "",
				// Attributes for the SuiteQLDatetimeFormula property
				"SuiteQLDatetimeFormula", "Suite QL Datetime Formula", "String", "", "", "", "false", "", "false", "", "",
				"99", "", "", "", "SuiteQLDatetimeFormula", "", "", "",
				// Attributes for the SupportAccessLinkedMode property
				"SupportAccessLinkedMode", "Support Access Linked Mode", "boolean", "True", "", "", "false", "", "false", "", "",
				"", "", "", "", "SupportAccessLinkedMode", "", "", "",
				// Attributes for the SupportEnhancedSQL property
				"SupportEnhancedSQL", "Support Enhanced SQL", "boolean", "true", "", "", "false", "", "false", "", "",
				"99", "", "", "", "SupportEnhancedSQL", "", "", "",
				// Attributes for the SupportNativeDataType property
				"SupportNativeDataType", "Support Native Data Type", "boolean", "False", "", "", "false", "", "false", "", "",
				"", "", "", "", "SupportNativeDataType", "", "", "",
				// Attributes for the SupportsCatalogsInTableDefinitions property
				"SupportsCatalogsInTableDefinitions", "Supports Catalogs In Table Definitions", "boolean", "False", "", "", "false", "", "false", "", "",
				"", "", "", "", "SupportsCatalogsInTableDefinitions", "", "", "",
				// Attributes for the SupportsSchemasInTableDefinitions property
				"SupportsSchemasInTableDefinitions", "Supports Schemas In Table Definitions", "boolean", "False", "", "", "false", "", "false", "", "",
				"", "", "", "", "SupportsSchemasInTableDefinitions", "", "", "",
				// Attributes for the TestPooledConnection property
				"TestPooledConnection", "Test Pooled Connection", "boolean", "false", "", "", "false", "", "false", "", "",
				"99", "", "", "", "TestPooledConnection", "", "", "",
				// Attributes for the ThrowsKeyNotFound property
				"ThrowsKeyNotFound", "Throws Key Not Found", "boolean", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "ThrowsKeyNotFound", "", "", "",
				// Attributes for the TimeStringFormat property
				"TimeStringFormat", "Time String Format", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "TimeStringFormat", "", "", "",
				// Attributes for the TransactionAsBatch property
				"TransactionAsBatch", "Transaction As Batch", "boolean", "false", "", "", "false", "", "false", "", "",
				"", "", "", "", "TransactionAsBatch", "", "", "",
				// Attributes for the TriggerWorkflows property
				"TriggerWorkflows", "Trigger Workflows", "boolean", "", "", "", "false", "", "false", "", "",
				"99", "", "", "", "TriggerWorkflows", "", "", "",
				// Attributes for the UID property
				"UID", "UID", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "UID", "", "", "",
				// Attributes for the URL property
				"URL", "URL", "String", "", "", "", "false", "Authentication", "false", "", "1",
				"1", "", "", "", "URL", "", "", "",
				// Attributes for the UseAggregatePostfix property
				"UseAggregatePostfix", "Use Aggregate Postfix", "boolean", "true", "", "", "false", "", "false", "", "",
				"99", "", "", "", "UseAggregatePostfix", "", "", "",
				// Attributes for the UseCacheInAccessLinkedMode property
				"UseCacheInAccessLinkedMode", "Use Cache In Access Linked Mode", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "UseCacheInAccessLinkedMode", "", "", "",
				// Attributes for the UseColumnLabelAsColumnName property
				"UseColumnLabelAsColumnName", "Use Column Label As Column Name", "boolean", "false", "", "", "false", "", "false", "", "",
				"", "", "", "", "UseColumnLabelAsColumnName", "", "", "",
				// Attributes for the UseInternalSecurityAPI property
				"UseInternalSecurityAPI", "Use Internal Security API", "boolean", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "UseInternalSecurityAPI", "", "", "",
				// Attributes for the UsePlatformSSLValidator property
				"UsePlatformSSLValidator", "Use Platform SSL Validator", "boolean", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "UsePlatformSSLValidator", "", "", "",
				// Attributes for the UserAgent property
				"UserAgent", "User Agent", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "UserAgent", "", "", "",
				// Attributes for the Username property
				"Username", "Username", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "Username", "", "", "",
				// Attributes for the UserViewsSchemaName property
				"UserViewsSchemaName", "User Views Schema Name", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "UserViewsSchemaName", "", "", "",
				// Attributes for the UseSandbox property
				"UseSandbox", "Use Sandbox", "boolean", "false", "", "", "false", "Authentication", "false", "", "11",
				"1", "", "", "", "UseSandbox", "", "", "",
				// Attributes for the UseSelectColumns property
				"UseSelectColumns", "Use Select Columns", "boolean", "false", "", "", "false", "", "false", "", "",
				"99", "", "", "", "UseSelectColumns", "", "", "",
				// Attributes for the UseSessions property
				"UseSessions", "Use Sessions", "boolean", "true", "", "", "false", "Authentication", "false", "", "10",
				"1", "", "", "", "UseSessions", "", "", "",
				// Attributes for the ValidateStoredProcedureParameters property
				"ValidateStoredProcedureParameters", "Validate Stored Procedure Parameters", "boolean", "False", "", "", "false", "", "false", "", "",
				"", "", "", "", "ValidateStoredProcedureParameters", "", "", "",
				// Attributes for the WebServerTimeout property
				"WebServerTimeout", "Web Server Timeout", "int", "120", "", "", "false", "OAuth", "false", "", "",
				"", "", "", "", "WebServerTimeout", "", "", "",
				// Attributes for the WriteMetadataFiles property
				"WriteMetadataFiles", "Write Metadata Files", "boolean", "true", "", "", "false", "", "false", "", "",
				"99", "", "", "", "WriteMetadataFiles", "", "", "" 
			};
			// @formatter:on
		return this.properties;
	}
}
