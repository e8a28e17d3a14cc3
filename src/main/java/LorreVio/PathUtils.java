/*
 * A single static method splits a path in place into two PathBuffers, clearing both before it
 * fills them.
 */
package LorreVio;

/**
 * Splits a remote path such as "/container/folder/file.txt" into its container (or share) and the
 * item name within it.
 */
class PathUtils {
  /**
   * Leading "/" are dropped; the split falls on the first "/" when atFirstSeparator is set (container
   * and item name), else on the last (folder and file name). A trailing "/" stays on the name.
   */
  public static void split(String path, PathBuffer container, PathBuffer name, boolean atFirstSeparator) {
    int start = 0;
    while (start < path.length() && path.charAt(start) == '/') {
      start++;
    }
    String rest = path.substring(start);
    // Tracing "/c/f/x.txt": rest is "c/f/x.txt"; the first separator gives "c" and "f/x.txt", the
    // last gives "c/f" and "x.txt".
    int cut = atFirstSeparator ? rest.indexOf('/') : rest.lastIndexOf('/');

    container.text.setLength(0);
    name.text.setLength(0);
    // Without a "/" the whole rest becomes the container and the name stays empty; a path of only
    // slashes leaves both empty.
    if (cut < 0) {
      container.append(rest);
    } else {
      container.append(rest.substring(0, cut));
      name.append(rest.substring(cut + 1));
    }
  }
}
