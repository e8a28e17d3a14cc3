package LorreVio;

/**
 * Named settings, looked up by name regardless of case.
 */
public class SettingsSource
{
    private java.util.LinkedHashMap<String, String> values = new java.util.LinkedHashMap<String, String>();

    public void set(String name, String value)
    {
        this.values.put(name.toLowerCase(), value);
    }

    /**
     * The value under name, or null when it is not set.
     */
    public String get(String name)
    {
        return this.values.get(name.toLowerCase());
    }
}
