/*
 * Copies the given properties into itself and holds the two metadata providers passed in at
 * construction; a null values argument leaves it empty.
 */
package LorreVio;

import java.util.Properties;

/**
 * The settings of a connection, by name, with the metadata providers its statements read.
 */
class ConnectionSettings
  extends Properties
{
  private final MetadataProvider primaryMetadata;
  private final MetadataProvider secondaryMetadata;

  public ConnectionSettings(Properties values, MetadataProvider primaryMetadata, MetadataProvider secondaryMetadata)
  {
    if (values != null) {
      putAll(values);
    }
    this.primaryMetadata = primaryMetadata;
    this.secondaryMetadata = secondaryMetadata;
  }

  /**
   * The setting named key (case-insensitive) read as true or false; defaultValue when unset.
   */
  public boolean getBoolean(String key, boolean defaultValue)
  {
    // Names are scanned and the first one that matches, ignoring case, decides. Only the text
    // true, in any case after trimming, gives true, so yes or 1 give false.
    for (String name : stringPropertyNames()) {
      if (name.equalsIgnoreCase(key)) {
        return Boolean.parseBoolean(getProperty(name).trim());
      }
    }
    return defaultValue;
  }

  public MetadataProvider getPrimaryMetadata()
  {
    return primaryMetadata;
  }

  public MetadataProvider getSecondaryMetadata()
  {
    return secondaryMetadata;
  }
}
