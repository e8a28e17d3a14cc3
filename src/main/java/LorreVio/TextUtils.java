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

  /** The name of the operating system the JVM runs on. */
  static String osName() {
    return System.getProperty("os.name", "");
  }

  /**
   * The boolean a setting's text stands for: "true", "yes", "on" or "1" give true, "false", "no",
   * "off" or "0" give false (any case); null, "" and other text give the default.
   */
  static boolean toBoolean(String value, boolean defaultValue) {
    if (value == null) {
      return defaultValue;
    }
    switch (value.trim().toLowerCase(java.util.Locale.ROOT)) {
      case "true": case "yes": case "on": case "1":
        return true;
      case "false": case "no": case "off": case "0":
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
    java.util.List<String> parts = new java.util.ArrayList<>();
    int start = 0;
    for (int i = text.indexOf(separator); i >= 0; i = text.indexOf(separator, start)) {
      parts.add(text.substring(start, i));
      start = i + 1;
    }
    parts.add(text.substring(start));
    return parts.toArray(new String[0]);
  }
}
