/*
 * Runs the library's jobs end to end, each step printing what it got. It reads the
 * connection-property table and builds the search-column schema tables for the Version that table
 * holds. It fetches the EC2 instance id through a local metadata server, then asks a local
 * NetSuite server for integration governance and pages a SuiteQL query. Finally it normalizes a
 * parsed SQL statement. Results come back as param rows on a RequestContext; each row maps a
 * column name to a Vector of values, and the last element is the one read.
 */
package LorreVio;

/**
 * Runs the library's jobs from their entry points and prints what they give.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    PropertyMetadataProvider table = NetSuiteProperties.instance;
    // getProperties gives one flat array holding 19 strings per property: the name at offset 0
    // and, as read here, the default at offset 3. The count printed next and both loops rely on
    // that stride.
    String[] properties = table.getProperties();
    System.out.println("NetSuiteProperties holds " + properties.length / 19 + " connection properties");
    for (int i = 0; i < properties.length; i += 19) {
      if ("AggregateColumnMode".equals(properties[i])) {
        System.out.println(properties[i] + " defaults to " + properties[i + 3]);
      }
    }

    // The search-column tables of the SOAP schema of the default Version.
    String version = "";
    // Every record is scanned, so the last one named Version wins; if none matches, version keeps
    // its initial value.
    for (int i = 0; i < properties.length; i += 19) {
      if ("Version".equals(properties[i])) {
        version = properties[i + 3];
      }
    }
    // The request carries only the nsversion parameter; populate fills its param rows, which are
    // then read by their tablename and element# entries.
    RequestContext schemaRequest = new RequestContext(null, java.util.Map.of("nsversion", version), null, null, 0);
    new SearchColumnsBuilder().populate(schemaRequest);
    for (java.util.Map<String, java.util.Vector<String>> row : schemaRequest.getParamRows()) {
      java.util.Vector<String> columns = row.get("element#");
      System.out.println("Search-column table " + row.get("tablename").lastElement() + ": " + columns.size() + " columns");
    }

    // The connection and the EC2 instance id, asked through the local stand-in of the metadata service.
    ConnectionContext connection = new ConnectionContext(new PropertyBag(java.util.Map.of("User", "someone")));
    System.out.println("Library version " + ConnectionBase.getVersion() + ", retries " + connection.createContext().getMaxRetries());
    try (InstanceMetadataServer metadata = new InstanceMetadataServer("i-0123456789abcdef0")) {
      // These are the JDK's own proxy properties, so plain HTTP made through its URL connections
      // goes to the metadata server's port; they stay set after the server is closed.
      System.setProperty("http.proxyHost", "127.0.0.1");
      System.setProperty("http.proxyPort", Integer.toString(metadata.getPort()));
      System.out.println("EC2 instance id: " + ConnectionBase.getEc2InstanceId());
    }

    // The account's integration governance over SOAP, asked of the local NetSuite stand-in.
    NetSuiteServer netsuite = new NetSuiteServer("stubs/netsuite.data");
    netsuite.start(0);
    try {
      // AccountId is taken from the server's settings values, so the request names the account
      // that server holds.
      RequestContext governance = new ConnectionContext(new PropertyBag(java.util.Map.of("AccountId", netsuite.values("settings").get("account"),
          "User", "someone@example.com", "Password", "secret", "WebServiceHost", netsuite.getUrl()))).createContext();
      new GovernanceInfoRequest().execute(governance);
      System.out.println("Integration governance: " + governance.getParamRows().get(0));

      // A SELECT with a WHERE on a date column, run as SuiteQL on the stand-in two rows a page.
      ConnectionContext suiteQl = new ConnectionContext(new PropertyBag(java.util.Map.of("AccountId", netsuite.values("settings").get("account"),
          "OAuthAccessToken", "example-token", "WebServiceHost", netsuite.getUrl(), "Pagesize", "2")));
      String sql = "SELECT t.tranid, t.trandate, t.total FROM transaction t WHERE t.trandate >= '2024-04-01'";
      System.out.println(sql);
      // One StateStore is shared by every page's request, while each page gets a fresh
      // RequestContext and PageProvider.
      StateStore state = new StateStore();
      String next = null;
      do {
        RequestContext query = suiteQl.createContext();
        PageProvider pages = new PageProvider();
        query.setParameter("query", sql);
        if (next != null) {
          // The first pass sends no rows@next; each later pass sends the token the previous
          // PageProvider returned.
          query.setParameter("rows@next", next);
        }
        query.setAttribute("statestore", state);
        query.setAttribute("pageprovider", pages);
        new SuiteQLQuery().execute(query);
        for (java.util.Map<String, java.util.Vector<String>> row : query.getParamRows()) {
          System.out.println("  " + row.get("tranid").lastElement() + " " + row.get("trandate").lastElement() + " " + row.get("total").lastElement());
        }
        // A null token ends the loop; any other token feeds the next pass.
        next = pages.getNextPage();
      } while (next != null);
    } finally {
      // stop sits in finally, so the server is stopped even when a request throws.
      netsuite.stop();
    }

    // SQL normalization: the rules the flags name rewrite a statement, in QueryNormalizer's order.
    java.util.List<Exception> warnings = new java.util.ArrayList<Exception>();
    // The statement has an implicit join, a NOT over two <> tests, DISTINCT and a string-literal
    // ORDER BY, one for each flag below.
    SqlStatement statement = SqlParser.parse("SELECT DISTINCT c.name FROM customer c, orders o"
        + " WHERE NOT (o.status <> 'a' AND o.status <> 'b') AND c.id = o.cid ORDER BY 'total'");
    NormalizationFlags flags = new NormalizationFlags(java.util.EnumSet.of(NormalizationKind.ImplicitInnerJoin, NormalizationKind.CriteriaWithNot,
        NormalizationKind.ReplaceOrLogicalOperatorWithInClause, NormalizationKind.Distinct, NormalizationKind.StrExprOrderBy));
    // Warnings are gathered in the list and printed afterwards; the statement printed next is the
    // same object handed to normalize.
    new QueryNormalizer(flags, new SqlOptions(), warnings).normalize(statement);
    System.out.println("Normalized: " + statement);
    for (Exception warning : warnings) {
      System.out.println("Normalization warning: " + warning.getMessage());
    }
  }
}
