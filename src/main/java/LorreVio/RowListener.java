/*
 * Callback that sendRequest calls once per answer row, in order.
 */
package LorreVio;

/**
 * Receives the rows of a response one by one.
 */
public interface RowListener {
    void onRow(SettingsSource row) throws ServiceException;
}
