/*
 * Checks every connection property table that implements PropertyMetadataProvider as one flat
 * string array of fixed 19-string records. In each record the name is at offset 0, the default at
 * offset 3 and an optional condition at offset 12. Every table must start with AccountId and give
 * AggregateColumnMode the default Ignore. Any condition must name another property that exists in
 * the same table. A second test shows that NetSuiteProperties picks some defaults from the os.name
 * system property.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import org.junit.jupiter.api.Test;

class PropertyTablesTest {
  /**
   * Covers each table class, so a new record added to only some of them fails the shared checks
   * below.
   */
  private static final List<PropertyMetadataProvider> PROVIDERS = List.of(
      new ConnectionProperties(), new ConnectionPropertyDefinitions(),
      new ConnectionPropertyMetadata(), new NetSuiteConnectionProperties(),
      new NetSuiteConnectionProperties2(), new NetSuiteConnectionProperties3(),
      new NetSuiteConnectionProperties4(), new NetSuiteConnectionProperties5(),
      new NetSuiteProperties(), new NetSuiteProperties2(), new NetSuitePropertyMetadata(),
      new NetSuitePropertyTable(), new NetsuiteConnectionProperties(), new NetsuiteProperties());

  @Test
  void everyTableIsWholeRecordsWithNamesAndDefaults() {
    for (PropertyMetadataProvider provider : PROVIDERS) {
      String table = provider.getClass().getSimpleName();
      String[] properties = provider.getProperties();
      // A length that is not a multiple of 19 means a record lost or gained a string and every
      // later offset is shifted.
      assertEquals(0, properties.length % 19, table);
      assertEquals("AccountId", properties[0], table);
      assertEquals("Ignore", defaultOf(properties, "AggregateColumnMode"), table);
      // Calling getProperties again must return the very same array instance, not a rebuilt copy.
      assertSame(properties, provider.getProperties(), table);
      for (int i = 0; i < properties.length; i += 19) {
        // A non-empty condition has the form name=value; the part before = must be a different
        // property that defaultOf can find.
        String condition = properties[i + 12];
        if (!condition.isEmpty()) {
          String other = condition.substring(0, condition.indexOf('='));
          assertNotEquals(properties[i], other, table + ": a condition names another property");
          assertNotNull(defaultOf(properties, other), table + ": " + condition);
        }
      }
    }
  }

  @Test
  void defaultsFollowThePlatformFamily() {
    // The property is saved first so the finally block can put it back and later tests are not
    // affected.
    String osName = System.getProperty("os.name");
    try {
      System.setProperty("os.name", "Linux");
      // Each table is created and read while os.name holds the value just set, so its defaults
      // follow that platform family.
      String[] unix = new NetSuiteProperties().getProperties();
      System.setProperty("os.name", "Windows 11");
      String[] windows = new NetSuiteProperties().getProperties();
      assertEquals("%APPDATA%/ExampleVendor/NetSuite Data Provider/OAuthSettings.txt", defaultOf(unix, "OAuthSettingsLocation"));
      assertEquals("False", defaultOf(unix, "ProxyAutoDetect"));
      assertEquals("registry://%DSN%", defaultOf(windows, "OAuthSettingsLocation"));
      assertEquals("True", defaultOf(windows, "ProxyAutoDetect"));
    } finally {
      System.setProperty("os.name", osName);
    }
  }

  /**
   * Scans the records 19 strings at a time and returns the default of the first record whose name
   * matches. It returns null when no record has that name, which the condition check relies on.
   */
  private static String defaultOf(String[] properties, String name) {
    for (int i = 0; i < properties.length; i += 19) {
      if (name.equals(properties[i])) {
        return properties[i + 3];
      }
    }
    return null;
  }
}
