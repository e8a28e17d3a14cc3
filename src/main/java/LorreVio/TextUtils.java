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
}
