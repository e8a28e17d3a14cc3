/*
 * Compares identifiers after removing one matching pair of outer quotes and ignoring case.
 */
package LorreVio;

/**
 * Comparison of SQL identifiers: quotes ([name], "name", `name`) are not part of the name and
 * case does not count.
 */
class Identifiers {
  public static boolean equal(String a, String b) {
    if (a == null || b == null) {
      // Two nulls are equal; a null and a name never are.
      return a == b;
    }
    return unquote(a).equalsIgnoreCase(unquote(b));
  }

  static String unquote(String name) {
    // Only one outer pair of the same kind is removed: "[Name]" equals "name", but "[x" or "[x`"
    // is compared as written.
    if (name.length() >= 2) {
      char first = name.charAt(0);
      char last = name.charAt(name.length() - 1);
      if ((first == '[' && last == ']') || (first == '"' && last == '"') || (first == '`' && last == '`')) {
        return name.substring(1, name.length() - 1);
      }
    }
    return name;
  }
}
