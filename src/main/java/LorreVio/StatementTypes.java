/*
 * Holds the integer codes of the script types a statement runs as. The two checks tell callers
 * whether a type takes parameters and whether it needs a plain select.
 */
package LorreVio;

/**
 * The script types a statement runs as. Type 0 runs any statement through the engine; SEARCH
 * reads one table as it is and so needs a plain select; CATALOG lists metadata and takes no
 * parameters.
 */
class StatementTypes
{
  public static final int QUERY = 0;
  public static final int SEARCH = 1;
  public static final int CATALOG = 2;

  public static boolean isParameterless(int type)
  {
    // Only CATALOG is parameterless; QUERY and SEARCH both take parameters.
    return type == CATALOG;
  }

  public static boolean requiresSimpleSelect(int type)
  {
    return type == SEARCH;
  }
}
