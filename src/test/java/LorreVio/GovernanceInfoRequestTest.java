/*
 * Runs GovernanceInfoRequest against the server that NetSuiteStandIn starts and checks what it
 * writes into the request context: one row of flattened column names holding list values, an XML
 * form when listnames asks for it, or a ServiceFault and no row when the account in the header is
 * refused.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class GovernanceInfoRequestTest extends NetSuiteStandIn {


  /**
   * Each call opens a new connection and creates a new context, so parameter rows from one test
   * never reach another.
   */
  private static RequestContext context(String... properties) throws ServiceException {
    return connect(properties).createContext();
  }

  @Test
  void governanceInfoComesBackAsARow() throws ServiceException {
    RequestContext context = context("User", "ann@example.com", "Password", "secret", "RoleId", "3", "ApplicationId", "APP-1");
    new GovernanceInfoRequest().execute(context);

    Vector<LinkedHashMap<String, Vector<String>>> rows = context.getParamRows();
    assertEquals(1, rows.size());
    Map<String, Vector<String>> row = rows.get(0);
    // Every column holds a Vector, so its toString wraps the single value in brackets.
    assertEquals("[true]", row.get("status_issuccess").toString());
    assertEquals("[15]", row.get("integrationgovernanceinfo_accountconcurrencylimit").toString());
    assertEquals("[10]", row.get("integrationgovernanceinfo_accountunallocatedconcurrencylimit").toString());
    assertEquals("[5]", row.get("integrationgovernanceinfo_integrationconcurrencylimit").toString());
    assertEquals("[1]", row.get("integrationgovernanceinfo_concurrentrequests").toString());
  }

  @Test
  void theConnectionsOwnAndCreatedContextsCarryItAndItsVersion() throws ServiceException {
    ConnectionContext connection = connect("User", "ann@example.com", "Password", "secret", "Version", "2023_1");
    // Runs the request through both the connection's own context and a newly created one; each
    // gets the same limit back.
    for (RequestContext context : List.of(connection.getContext(), connection.createContext())) {
      new GovernanceInfoRequest().execute(context);
      assertEquals("[15]", context.getParamRows().get(0).get("integrationgovernanceinfo_accountconcurrencylimit").toString());
    }
  }

  @Test
  void listNamesComeBackAsXml() throws ServiceException {
    RequestContext context = context("User", "ann@example.com", "Password", "secret");
    // Naming the element in listnames returns it as one XML string in a column named by its
    // lower-cased name.
    context.setParameter("listnames", "integrationGovernanceInfo");
    new GovernanceInfoRequest().execute(context);

    String xml = context.getParamRows().get(0).get("integrationgovernanceinfo").get(0);
    assertTrue(xml.startsWith("<IntegrationGovernanceInfo>") && xml.contains("<Row>15</Row>"), xml);
  }

  @Test
  void headerForAnotherAccountFailsWithTheFaultMessage() throws ServiceException {
    // AccountId here replaces connect's default account, and token auth takes the place of user
    // and password.
    RequestContext context = context("AccountId", "OTHER_SB1", "AuthScheme", "Token", "OAuthClientId", "ck", "OAuthClientSecret", "cs",
        "OAuthAccessToken", "tk", "OAuthAccessTokenSecret", "ts");
    ServiceException error = assertThrows(ServiceFault.class, () -> new GovernanceInfoRequest().execute(context));
    assertEquals("Invalid account number: \"OTHER_SB1\" is not an account of this server.", error.getMessage());
    // The failed call adds no row.
    assertEquals(0, context.getParamRows().size());
  }
}
