/*
 * Compares the two names through Identifiers.equal, so quoting and case are ignored.
 */
package LorreVio;

/**
 * Matches a name as written in a statement against a declared name, as identifiers compare.
 */
class IdentifierComparer
{
  public static boolean matches(String name, String declared)
  {
    return Identifiers.equal(name, declared);
  }
}
