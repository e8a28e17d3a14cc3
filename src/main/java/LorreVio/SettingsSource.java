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

    /**
     * The names of the values, in order.
     */
    String[] getColumns();

    /**
     * The values, in the order of getColumns().
     */
    String[] getValues();
}
