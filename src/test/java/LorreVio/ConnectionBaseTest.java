/*
 * Checks ConnectionBase's instance id lookup against a local InstanceMetadataServer reached
 * through the JVM's HTTP proxy properties. It also checks field registration, and how
 * ConnectionContext objects share one service while each carries its own credentials. Messages on
 * the LorreVio logger are captured into logged. Each test restores the proxy properties and clears
 * the cached instance id, since both are process-wide.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConnectionBaseTest {
  /**
   * Held in a field, since java.util.logging keeps loggers only weakly and a lost logger would
   * lose the added handler.
   */
  private final Logger logger = Logger.getLogger("LorreVio");
  private final List<String> logged = new ArrayList<>();
  private final Handler handler = new Handler() {
    @Override
    public void publish(LogRecord record) {
      logged.add(record.getMessage());
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
  };
  private String proxyHost;
  private String proxyPort;

  @BeforeEach
  void setUp() throws Exception {
    // The context itself is dropped; only its constructor's effects on shared state matter to the
    // tests.
    new ConnectionContext(new PropertyBag(Map.of("User", "someone")));
    // instanceId caches the lookup; clearing it makes each test ask the server again.
    InstanceInfo.instanceId = null;
    // Saved here and put back in tearDown, since proxyAt changes them for the whole JVM.
    proxyHost = System.getProperty("http.proxyHost");
    proxyPort = System.getProperty("http.proxyPort");
    logger.addHandler(handler);
  }

  @AfterEach
  void tearDown() {
    logger.removeHandler(handler);
    InstanceInfo.instanceId = null;
    restore("http.proxyHost", proxyHost);
    restore("http.proxyPort", proxyPort);
  }

  private static void restore(String name, String value) {
    if (value == null) {
      // A property that was absent before must be cleared, not set, to leave the JVM as it was.
      System.clearProperty(name);
    } else {
      System.setProperty(name, value);
    }
  }

  private static void proxyAt(int port) {
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", Integer.toString(port));
  }

  @Test
  void instanceIdComesFromTheMetadataServiceThenFromTheCache() throws Exception {
    try (InstanceMetadataServer server = new InstanceMetadataServer("i-0a1b2c3d4e5f60718")) {
      proxyAt(server.getPort());
      assertEquals("i-0a1b2c3d4e5f60718", ConnectionBase.getEc2InstanceId());
    }
    // The server is closed by now, so this answer can only come from the cache.
    assertEquals("i-0a1b2c3d4e5f60718", ConnectionBase.getEc2InstanceId());
    assertTrue(logged.contains("Get EC2 instance ID: i-0a1b2c3d4e5f60718"), logged.toString());
  }

  @Test
  void noMetadataServiceGivesEmptyIdAndLogsIt() throws Exception {
    int closedPort;
    // Binding port 0 gets a free port; closing it at once leaves a port nobody listens on, so the
    // lookup's connection is refused.
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    proxyAt(closedPort);
    // Failure gives an empty id, not an exception.
    assertEquals("", ConnectionBase.getEc2InstanceId());
    assertTrue(logged.stream().anyMatch(m -> m.startsWith("This machine is not running on EC2")), logged.toString());
  }

  @Test
  void registerFieldsAddsEachNameAndEntry() {
    FieldRegistry registry = new FieldRegistry();
    FieldInfo id = new FieldInfo("internalid");
    FieldInfo name = new FieldInfo("name");
    ConnectionBase.registerFields(registry, new FieldInfo[] {id, name});
    // Names keep the array's order, and the map holds the same FieldInfo objects, not copies.
    assertEquals(List.of("internalid", "name"), registry.definition.fieldNames);
    assertSame(id, registry.getFieldMap().get("internalid").getField());
    assertSame(name, registry.getFieldMap().get("name").getField());
  }

  @Test
  void connectionsShareOneHostAndEachContextCarriesTheConnectionsCredentials() throws Exception {
    // service is private and static, so reflection reads it; the same object before and after the
    // second connection shows that all connections share one.
    Field service = ConnectionBase.class.getDeclaredField("service");
    service.setAccessible(true);
    ConnectionContext first = new ConnectionContext(new PropertyBag(Map.of("User", "first", "Password", "one", "Timeout", "30")));
    Object host = service.get(null);
    ConnectionContext second = new ConnectionContext(new PropertyBag(Map.of("user", "second")));
    assertSame(host, service.get(null));
    assertTrue(ConnectionBase.getVersion().matches("\\d+\\.\\d+.*"), ConnectionBase.getVersion());

    RequestContext context = first.createContext();
    // createContext builds a new context on each call, apart from the connection's own getContext.
    assertNotSame(context, first.createContext());
    assertNotSame(first.getContext(), context);
    // Lookups ignore case: "user" finds the value given as "User", and the reverse holds for the
    // second connection; Timeout is not among the credentials.
    assertEquals("first", context.getCredentials().get("user"));
    assertEquals("one", context.getCredentials().get("Password"));
    assertEquals(null, context.getCredentials().get("Timeout"));
    assertEquals(ConnectionContext.DEFAULT_MAX_RETRIES, context.getMaxRetries());
    assertEquals("second", second.createContext().getCredentials().get("User"));
    // Contexts of one connection still share the same credentials object.
    assertSame(second.getContext().getCredentials(), second.createContext().getCredentials());
  }
}
