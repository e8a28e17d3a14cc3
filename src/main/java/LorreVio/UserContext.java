/*
 * Lets operations fetch request objects, such as the connection, by name.
 */
package LorreVio;

/**
 * What an operation is run for: it hands out the objects of the request by name, among them the
 * connection ("connection").
 */
interface UserContext
{
  Object getObject(String name);
}
