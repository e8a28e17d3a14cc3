/*
 * Wraps a StringBuilder that PathUtils.split clears and fills directly through the package-visible
 * text field; the other methods read it or extend it.
 */
package LorreVio;

/**
 * A part of a remote path, filled by PathUtils.split and grown by appending.
 */
class PathBuffer {
  final StringBuilder text = new StringBuilder();

  public int length() {
    return text.length();
  }

  public String getValue() {
    return text.toString();
  }

  public boolean endsWith(String suffix) {
    // Builds the whole string again on every call.
    return getValue().endsWith(suffix);
  }

  public void append(String part) {
    text.append(part);
  }

  /** Whether the path names exactly this entry (blob and file names are case-sensitive). */
  public boolean matches(String path) {
    return getValue().equals(path);
  }
}
