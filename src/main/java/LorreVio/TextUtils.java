/*
 * Static string and error helpers with no shared state. Several are aliases: isNullOrEmpty calls
 * isEmpty, getErrorMessage calls getMessage, split by char calls split by string, and describe
 * builds on getMessage.
 */
package LorreVio;

/**
 * String helpers shared by the driver.
 */
final class TextUtils {
  private TextUtils() {
  }

  /** True when haystack contains needle; a null on either side gives false. */
  static boolean contains(String needle, String haystack) {
    return needle != null && haystack != null && haystack.contains(needle);
  }

  /**
   * The platform family of the operating system the JVM runs on: "Windows" on Windows, "Unix" on
   * every other system, "Mac Unix" on macOS.
   */
  static String osName() {
    String name = System.getProperty("os.name", "");
    // The prefixes are tested in order, so "Windows 10" gives "Windows", "Mac OS X" gives "Mac
    // Unix", and "Linux" or a missing os.name ("") gives "Unix".
    return name.startsWith("Windows") ? "Windows" : name.startsWith("Mac") ? "Mac Unix" : "Unix";
  }

  /**
   * The boolean a setting's text stands for: "true", "yes", "on", "1" or "T" (as NetSuite keeps a
   * check box) give true, "false", "no", "off", "0" or "F" give false (any case); null, "" and
   * other text give the default.
   */
  static boolean toBoolean(String value, boolean defaultValue) {
    if (value == null) {
      return defaultValue;
    }
    // The value is trimmed and lower-cased with Locale.ROOT, so the default locale cannot change
    // the match; " Yes " gives true.
    switch (value.trim().toLowerCase(java.util.Locale.ROOT)) {
      case "true": case "yes": case "on": case "1": case "t":
        return true;
      case "false": case "no": case "off": case "0": case "f":
        return false;
      default:
        return defaultValue;
    }
  }

  /** True when text is null or "". */
  static boolean isEmpty(String text) {
    return text == null || text.isEmpty();
  }

  /** The parts of text between separators, empty parts included: "a__b" gives "a", "", "b". */
  static String[] split(String text, char separator) {
    return split(text, String.valueOf(separator));
  }

  /** True when text is null or empty. */
  static boolean isNullOrEmpty(String text) {
    return isEmpty(text);
  }

  /** True when both are null or equal without regard to case. */
  static boolean equalsIgnoreCase(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  /** The text, or the default when the text is null or empty. */
  static String defaultIfEmpty(String text, String defaultValue) {
    return isEmpty(text) ? defaultValue : text;
  }

  /** True when one of the names equals name, without regard to case when ignoreCase is set. */
  static boolean contains(String[] names, String name, boolean ignoreCase) {
    for (String candidate : names) {
      // Case handling follows ignoreCase; an empty array gives false.
      if (ignoreCase ? candidate.equalsIgnoreCase(name) : candidate.equals(name)) {
        return true;
      }
    }
    return false;
  }

  /** True when value starts with prefix; a null on either side gives false. */
  static boolean startsWith(String value, String prefix, boolean ignoreCase) {
    // regionMatches gives false when the prefix is longer than the value; an empty prefix gives
    // true.
    return value != null && prefix != null && value.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
  }

  /** The message of an error, or the name of its class when it has none. */
  static String getMessage(Throwable error) {
    return error.getMessage() != null ? error.getMessage() : error.getClass().getName();
  }

  /** The parts of text between the separators (the separator taken as plain text). */
  static String[] split(String text, String separator) {
    // Pattern.quote makes the separator literal, so "." splits on dots, and the limit -1 keeps
    // trailing empty parts: "a.b." gives "a", "b", "".
    return text.split(java.util.regex.Pattern.quote(separator), -1);
  }

  /** The integer that text spells, or 0 when it spells none. */
  static int parseInt(String text) {
    try {
      // Trimming first makes " 42 " give 42. "abc", "", a value beyond int range and null (whose
      // trim throws NullPointerException) all reach the catch and give 0.
      return Integer.parseInt(text.trim());
    } catch (RuntimeException e) {
      return 0;
    }
  }

  /** "true" or "false" (any case) as a boolean; other text, or null, gives the default. */
  static boolean parseBoolean(String text, boolean defaultValue) {
    // Not trimmed, unlike toBoolean: " true" gives the default, and "yes" or "1" are not
    // recognized.
    if ("true".equalsIgnoreCase(text)) {
      return true;
    }
    return "false".equalsIgnoreCase(text) ? false : defaultValue;
  }

  /** The message of an error, or the name of its class when it has none. */
  static String getErrorMessage(Throwable error) {
    return getMessage(error);
  }

  /** Text as a value: without the white space around it; null gives "". */
  static String normalizeText(String text) {
    return text == null ? "" : text.trim();
  }

  /** Text with the characters XML reserves written as entities. */
  static String escapeXml(String text) {
    if (text == null) {
      return "";
    }
    // Each of & < > " ' becomes its entity: a<b & 'c' gives a&lt;b &amp; &apos;c&apos;.
    StringBuilder escaped = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': escaped.append("&amp;"); break;
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '"': escaped.append("&quot;"); break;
        case '\'': escaped.append("&apos;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }

  /** Text as a JSON string: in double quotes, with quotes, backslashes and control characters escaped. */
  static String quote(String text) {
    // Jackson's TextNode serializes with JSON escaping, outer quotes included: he said "hi"
    // becomes "he said \"hi\"".
    return com.fasterxml.jackson.databind.node.TextNode.valueOf(text).toString();
  }

  /** True when the whole of text matches the regular expression; null text gives false. */
  static boolean matches(String text, String pattern, boolean ignoreCase) {
    // The pattern is compiled on every call, and matches() needs the whole text, so "abc" against
    // "b" is false. An invalid pattern throws PatternSyntaxException.
    return text != null && java.util.regex.Pattern.compile(pattern, ignoreCase ? java.util.regex.Pattern.CASE_INSENSITIVE : 0).matcher(text).matches();
  }

  /** An error as a message: its own message (or class name), and the code of a ServiceException. */
  static String describe(Throwable error) {
    String message = getMessage(error);
    // Only a ServiceException with a non-null code gets it appended: message "Not found" with code
    // "404" gives "Not found (404)".
    if (error instanceof ServiceException && ((ServiceException) error).getCode() != null) {
      return message + " (" + ((ServiceException) error).getCode() + ")";
    }
    return message;
  }
}
