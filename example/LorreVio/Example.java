package LorreVio;

/**
 * Runs the library's jobs from their entry points and prints what they give.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    PropertyMetadataProvider table = NetSuiteProperties.instance;
    String[] properties = table.getProperties();
    System.out.println("NetSuiteProperties holds " + properties.length / 19 + " connection properties");
    for (int i = 0; i < properties.length; i += 19) {
      if ("AggregateColumnMode".equals(properties[i])) {
        System.out.println(properties[i] + " defaults to " + properties[i + 3]);
      }
    }
  }
}
