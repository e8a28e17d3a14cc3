package LorreVio;

/**
 * Named settings, such as the settings of a request, looked up by name.
 */
public interface SettingsSource
{
    /**
     * The value under name, or null when it is not set.
     */
    String get(String name);
}
