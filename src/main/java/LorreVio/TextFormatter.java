/*
 * Replaces each {n} whose n is all digits and below the argument count with String.valueOf of that
 * argument: "{0} of {1}" with ("a", null) gives "a of null". "{}", "{x}", and "{5}" with two
 * arguments are copied as written, one character at a time.
 */
package LorreVio;

/**
 * Fills a message pattern: {0}, {1}, ... stand for the arguments in order; all other text,
 * quotes included, is kept as written.
 */
final class TextFormatter
{
  private TextFormatter()
  {
  }

  public static String format(String pattern, Object[] args)
  {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < pattern.length())
    {
      char c = pattern.charAt(i);
      int close = pattern.indexOf('}', i);
      if ((c == '{') && (close > i + 1))
      {
        String index = pattern.substring(i + 1, close);
        if ((index.chars().allMatch(Character::isDigit)) && (Integer.parseInt(index) < args.length))
        {
          sb.append(String.valueOf(args[Integer.parseInt(index)]));
          i = close + 1;
          continue;
        }
      }
      sb.append(c);
      i++;
    }
    return sb.toString();
  }
}
