/*
 * Collects entries in the order they are added. getEntries returns the list itself, so callers see
 * later additions and can change the log.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages gathered while a statement runs, each with its severity.
 */
class MessageLog
{
  public static class Entry
  {
    public final int severity;
    public final String title;
    public final String text;

    Entry(int severity, String title, String text)
    {
      this.severity = severity;
      this.title = title;
      this.text = text;
    }
  }

  private final List<Entry> entries = new ArrayList<Entry>();

  public void add(int severity, String title, String text)
  {
    entries.add(new Entry(severity, title, text));
  }

  public List<Entry> getEntries()
  {
    return entries;
  }
}
