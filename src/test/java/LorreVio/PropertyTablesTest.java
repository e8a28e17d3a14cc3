package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class PropertyTablesTest {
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
      assertEquals(0, properties.length % 19, table);
      assertEquals("AccountId", properties[0], table);
      int start = -1;
      for (int i = 0; i < properties.length; i += 19) {
        if ("AggregateColumnMode".equals(properties[i])) {
          start = i;
        }
      }
      assertTrue(start >= 0, table);
      assertEquals("Ignore", properties[start + 3], table);
      assertSame(properties, provider.getProperties(), table);
    }
  }
}
