/*
 * Lets settings be read by name, or as parallel arrays of column names and values, from which
 * toMap builds a map.
 */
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

    /**
     * The values by name in lower case.
     */
    default java.util.HashMap<String, String> toMap()
    {
        java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
        String[] columns = getColumns();
        String[] values = getValues();
        for (int i = 0; i < columns.length; i++)
        {
            // Keys are lower-cased in the default locale, and of two names that differ only in
            // case, the later value is kept.
            map.put(columns[i].toLowerCase(), values[i]);
        }
        return map;
    }
}
