/*
 * Holds objects by name for the page requests of one query; put and get are synchronized, so
 * requests on several threads can share one store.
 */
package LorreVio;

/**
 * Objects kept by name between the page requests of one query.
 */
public class StateStore
{
    private java.util.HashMap<String, Object> items = new java.util.HashMap<String, Object>();

    public synchronized void put(String name, Object value)
    {
        this.items.put(name, value);
    }

    public synchronized Object get(String name)
    {
        return this.items.get(name);
    }
}
