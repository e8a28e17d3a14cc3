/*
 * Holds one setting name as a constant equal to its field name.
 */
package LorreVio;

/**
 * Names of connection settings.
 */
class ConfigKey
{
  public static final String UseRSBTime = "UseRSBTime";
}
