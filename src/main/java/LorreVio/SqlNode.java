/*
 * Base of the statement tree. Subclasses supply their direct children and slot replacement, and
 * rewrite() uses only these two to apply a RewriteRule across a whole subtree. quoteName() and
 * same() are shared helpers that subclasses use when rendering names and when finding the slot to
 * replace.
 */
package LorreVio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A node of a parsed SQL statement. Every node lists its direct children, can swap one of them
 * for another node, and renders itself back to SQL text through toString().
 */
abstract class SqlNode
{
  /** Words the parser reads as keywords; a name spelled like one is quoted when rendered. */
  static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(
    "SELECT", "DISTINCT", "ALL", "FROM", "WHERE", "GROUP", "BY", "HAVING", "ORDER", "LIMIT", "OFFSET",
    "AND", "OR", "NOT", "NULL", "IS", "IN", "LIKE", "EXISTS", "JOIN", "INNER", "LEFT", "RIGHT", "FULL",
    "OUTER", "CROSS", "NATURAL", "ON", "AS", "CASE", "WHEN", "THEN", "ELSE", "END", "PIVOT", "FOR",
    "TRUE", "FALSE", "ASC", "DESC", "UNION"));

  /**
   * A name is plain when it starts with a letter, '_' or '#' and continues with letters, digits,
   * '_', '$', '#' or '@'.
   */
  private static final Pattern PLAIN_NAME = Pattern.compile("[A-Za-z_#][A-Za-z0-9_$#@]*");

  /**
   * The direct children in rendering order; absent parts are left out.
   */
  public abstract List<SqlNode> children();

  /**
   * Puts newChild where oldChild (compared by identity) stands among the direct children.
   * Returns false when oldChild is not a direct child.
   */
  public abstract boolean replace(SqlNode oldChild, SqlNode newChild);

  /**
   * Walks the subtree below this node depth first. A node the rule matches is replaced by what
   * the rule gives and is not walked further; every other node is walked into.
   */
  public void rewrite(RewriteRule rule)
  {
    // The rule is offered each child together with this node as its parent, so a rule can decide
    // by context.
    for (SqlNode child : children())
    {
      // A replaced node is not descended into, and neither is its replacement. A rule therefore
      // sees each part of the tree at most once in one pass.
      if (rule.matches(child, this))
      {
        SqlNode replacement = rule.rewrite(child, this);
        // An identity check: when the rule returns the same node, there is nothing to swap, and
        // replace() is not called.
        if (replacement != child) {
          replace(child, replacement);
        }
      }
      else
      {
        // A child that does not match is walked recursively, so matching reaches every depth until
        // a match stops it.
        child.rewrite(rule);
      }
    }
  }

  /**
   * A name as SQL text: plain names stay as they are, others are double-quoted.
   */
  static String quoteName(String name)
  {
    // For example, "total" stays total, "order" becomes "order" in double quotes because ORDER is
    // a keyword, and "my col" is quoted because of the space.
    if ((PLAIN_NAME.matcher(name).matches()) && (!KEYWORDS.contains(name.toUpperCase()))) {
      return name;
    }
    // An embedded double quote is doubled, so the name a"b renders as "a""b" in double quotes.
    return "\"" + name.replace("\"", "\"\"") + "\"";
  }

  /**
   * True when slot holds oldChild itself; used by replace().
   */
  static boolean same(SqlNode slot, SqlNode oldChild)
  {
    // A null slot never matches, even when oldChild is null, so replace() cannot fill an absent
    // part this way.
    return (slot != null) && (slot == oldChild);
  }
}
