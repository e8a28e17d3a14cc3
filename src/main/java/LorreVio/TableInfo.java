/*
 * Holds a table's name and a mutable map of string properties that metadata readers set and read
 * by key. A later setProperty under the same key replaces the earlier value.
 */
package LorreVio;

import java.util.HashMap;

/**
 * A table of the catalog: its name and the properties metadata readers attach to it (such as
 * TableMetadataReader.aliasKey).
 */
class TableInfo
{
  private final String name;
  private final HashMap<String, String> properties = new HashMap<String, String>();

  public TableInfo(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  /**
   * A property, or null when it is not set.
   */
  public String getProperty(String key)
  {
    return properties.get(key);
  }

  public void setProperty(String key, String value)
  {
    properties.put(key, value);
  }
}
