/*
 * A callback that an operation invokes once per record it reads; onRecord may throw
 * ServiceException.
 */
package LorreVio;

/**
 * Receives the records an operation reads (rows of a SuiteQL answer, customization records of a
 * SOAP answer) one by one.
 */
interface RecordListener
{
	void onRecord(SettingsSource record) throws ServiceException;
}
