/*
 * Starts one NetSuiteServer from a data file before a test class's tests, stops it after them, and
 * builds connections aimed at it.
 */
package LorreVio;

import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/** Base of the tests that run against the NetSuite stand-in: one server for each test class. */
abstract class NetSuiteStandIn {
  static NetSuiteServer server;

  @BeforeAll
  static void start() throws Exception {
    server = new NetSuiteServer("stubs/netsuite.data");
    server.start(0);
  }

  @AfterAll
  static void stop() {
    server.stop();
  }

  /** A connection to the stand-in's account TSTDRV2000001, with the properties given as name, value pairs. */
  static ConnectionContext connect(String... properties) throws ServiceException {
    Map<String, String> values = new HashMap<>();
    values.put("AccountId", "TSTDRV2000001");
    values.put("WebServiceHost", server.getUrl());
    // Pairs go in after the defaults, so a caller can replace AccountId or WebServiceHost; an odd
    // count fails on properties[i + 1].
    for (int i = 0; i < properties.length; i += 2) {
      values.put(properties[i], properties[i + 1]);
    }
    return new ConnectionContext(new PropertyBag(values));
  }
}
