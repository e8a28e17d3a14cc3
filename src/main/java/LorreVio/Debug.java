/*
 * A process-wide flag, read once from the system property when the class loads and changeable
 * afterwards.
 */
package LorreVio;

/**
 * Debug switch: when enabled, QueryNormalizer prints the statement before and after each rule.
 * It starts from the system property LorreVio.debug.
 */
final class Debug {
  static boolean enabled = Boolean.getBoolean("LorreVio.debug");

  private Debug() {
  }
}
