/*
 * Turns SQL text into an SqlStatement in two passes. tokenize() first scans the whole text into
 * the tokens list, which ends with an END token. Recursive-descent methods then consume that list
 * through index, using peek, next, accept and expect. Each parse method consumes exactly its
 * construct and leaves index on the first token after it. Precedence rises from OR through AND,
 * NOT, predicates, additive, multiplicative and unary to primary. A parser instance is used once,
 * and only parse() creates one.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads SQL text into an SqlStatement: a SELECT with its select list (columns, aliases, *,
 * functions, CASE, literals, @name and ? parameters), FROM (tables, aliases, comma and keyword
 * joins, subqueries), PIVOT, WHERE, GROUP BY, HAVING, ORDER BY, LIMIT and OFFSET. A syntax error
 * is a ServiceException with code "SqlException" that names the 1-based position where it stands.
 */
final class SqlParser
{
  /**
   * Keywords are tokenized as NAME. They are told apart from names only by their text, at parse
   * time.
   */
  private enum Kind
  {
    NAME,
    QUOTED_NAME,
    STRING,
    NUMBER,
    PARAMETER,
    SYMBOL,
    END;
  }

  private static final class Token
  {
    final Kind kind;
    final String text;
    /**
     * The 0-based offset of the token's first character; for a quoted token it is the offset of
     * the opening quote. error() reports it as a 1-based position.
     */
    final int position;

    Token(Kind kind, String text, int position)
    {
      this.kind = kind;
      this.text = text;
      this.position = position;
    }
  }

  private final String sql;
  private final List<Token> tokens = new ArrayList<Token>();
  /**
   * The next unread token. next() never moves it past the END token.
   */
  private int index = 0;

  private SqlParser(String sql)
  {
    this.sql = sql;
  }

  public static SqlStatement parse(String sql)
    throws ServiceException
  {
    SqlParser parser = new SqlParser(sql);
    parser.tokenize();
    SelectQuery select = parser.parseSelect();
    // One optional trailing semicolon is allowed. After it, only END may follow, so "SELECT a FROM
    // t; x" fails with "expected end of statement but found 'x'".
    parser.acceptSymbol(";");
    parser.expect(parser.peek().kind == Kind.END, "end of statement");
    return new SqlStatement(select);
  }

  // ---- tokens

  private void tokenize()
    throws ServiceException
  {
    int i = 0;
    int length = sql.length();
    while (i < length)
    {
      char c = sql.charAt(i);
      if (Character.isWhitespace(c))
      {
        i++;
      }
      else if (sql.startsWith("--", i))
      {
        // A line comment runs to the newline, or to the end of the text when there is none.
        int end = sql.indexOf('\n', i);
        i = end < 0 ? length : end + 1;
      }
      else if (sql.startsWith("/*", i))
      {
        int end = sql.indexOf("*/", i + 2);
        if (end < 0) {
          throw error(i, "unterminated comment");
        }
        i = end + 2;
      }
      else if (c == '\'')
      {
        i = readQuoted(i, '\'', Kind.STRING);
      }
      else if (c == '"')
      {
        i = readQuoted(i, '"', Kind.QUOTED_NAME);
      }
      else if (c == '`')
      {
        i = readQuoted(i, '`', Kind.QUOTED_NAME);
      }
      else if (c == '[')
      {
        // A bracketed name closes with ']', and "]]" inside it stands for one ']'.
        i = readQuoted(i, ']', Kind.QUOTED_NAME);
      }
      else if ((Character.isDigit(c)) || ((c == '.') && (i + 1 < length) && (Character.isDigit(sql.charAt(i + 1)))))
      {
        i = readNumber(i);
      }
      else if ((c == '@') || (c == '?'))
      {
        // '?' alone is a positional parameter. '@' must be followed by at least one name
        // character. Trailing name characters are kept in the text, so "?1" and "@id" are single
        // tokens.
        int end = i + 1;
        while ((end < length) && (isNamePart(sql.charAt(end)))) {
          end++;
        }
        if ((c == '@') && (end == i + 1)) {
          throw error(i, "parameter name expected after '@'");
        }
        tokens.add(new Token(Kind.PARAMETER, sql.substring(i, end), i));
        i = end;
      }
      else if ((Character.isLetter(c)) || (c == '_') || (c == '#'))
      {
        int end = i + 1;
        while ((end < length) && (isNamePart(sql.charAt(end)))) {
          end++;
        }
        tokens.add(new Token(Kind.NAME, sql.substring(i, end), i));
        i = end;
      }
      else
      {
        // Two-character operators are tried before single characters, so "<=" is one token rather
        // than "<" followed by "=".
        String two = (i + 1 < length) ? sql.substring(i, i + 2) : "";
        if (("<=".equals(two)) || (">=".equals(two)) || ("<>".equals(two)) || ("!=".equals(two)) || ("||".equals(two)))
        {
          tokens.add(new Token(Kind.SYMBOL, two, i));
          i += 2;
        }
        else if ("(),.*+-/%=<>;".indexOf(c) >= 0)
        {
          tokens.add(new Token(Kind.SYMBOL, String.valueOf(c), i));
          i++;
        }
        else
        {
          throw error(i, "unexpected character '" + c + "'");
        }
      }
    }
    // The END token is placed at the text length, so an error at the end reports position length +
    // 1.
    tokens.add(new Token(Kind.END, "", length));
  }

  private static boolean isNamePart(char c)
  {
    return (Character.isLetterOrDigit(c)) || (c == '_') || (c == '$') || (c == '#') || (c == '@');
  }

  /**
   * A quoted string or name; the closing quote written twice stands for itself.
   */
  private int readQuoted(int start, char close, Kind kind)
    throws ServiceException
  {
    StringBuilder sb = new StringBuilder();
    int i = start + 1;
    while (true)
    {
      if (i >= sql.length()) {
        throw error(start, kind == Kind.STRING ? "unterminated string" : "unterminated quoted name");
      }
      char c = sql.charAt(i);
      if (c == close)
      {
        // A doubled closing quote is one literal quote. For example, 'it''s' yields the text it's.
        if ((i + 1 < sql.length()) && (sql.charAt(i + 1) == close))
        {
          sb.append(c);
          i += 2;
          continue;
        }
        // The token holds the unquoted content, positioned at the opening quote.
        tokens.add(new Token(kind, sb.toString(), start));
        return i + 1;
      }
      sb.append(c);
      i++;
    }
  }

  private int readNumber(int start)
  {
    int i = start;
    int length = sql.length();
    while ((i < length) && (Character.isDigit(sql.charAt(i)))) {
      i++;
    }
    // The fraction is optional, and "1." is one token with the text 1.
    if ((i < length) && (sql.charAt(i) == '.'))
    {
      i++;
      while ((i < length) && (Character.isDigit(sql.charAt(i)))) {
        i++;
      }
    }
    // An exponent is consumed only when digits follow the optional sign. So "1e5" is one number,
    // while "1e" gives the number 1 followed by the name e.
    if ((i < length) && ((sql.charAt(i) == 'e') || (sql.charAt(i) == 'E')))
    {
      int j = i + 1;
      if ((j < length) && ((sql.charAt(j) == '+') || (sql.charAt(j) == '-'))) {
        j++;
      }
      if ((j < length) && (Character.isDigit(sql.charAt(j))))
      {
        i = j;
        while ((i < length) && (Character.isDigit(sql.charAt(i)))) {
          i++;
        }
      }
    }
    tokens.add(new Token(Kind.NUMBER, sql.substring(start, i), start));
    return i;
  }

  private Token peek()
  {
    return tokens.get(index);
  }

  private Token peek(int ahead)
  {
    // Lookahead is clamped to the final END token, so peeking past the end returns END.
    return tokens.get(Math.min(index + ahead, tokens.size() - 1));
  }

  private Token next()
  {
    Token token = tokens.get(index);
    // Stopping at END means that repeated next() calls at the end keep returning END.
    if (token.kind != Kind.END) {
      index++;
    }
    return token;
  }

  private static boolean isKeyword(Token token, String word)
  {
    return (token.kind == Kind.NAME) && (token.text.equalsIgnoreCase(word));
  }

  private boolean acceptKeyword(String word)
  {
    if (isKeyword(peek(), word))
    {
      // The index is increased directly, because a matching NAME token can never be END.
      index++;
      return true;
    }
    return false;
  }

  private void expectKeyword(String word)
    throws ServiceException
  {
    expect(acceptKeyword(word), word);
  }

  private boolean isSymbol(Token token, String symbol)
  {
    return (token.kind == Kind.SYMBOL) && (token.text.equals(symbol));
  }

  private boolean acceptSymbol(String symbol)
  {
    if (isSymbol(peek(), symbol))
    {
      index++;
      return true;
    }
    return false;
  }

  private void expectSymbol(String symbol)
    throws ServiceException
  {
    expect(acceptSymbol(symbol), "'" + symbol + "'");
  }

  private void expect(boolean found, String what)
    throws ServiceException
  {
    if (!found)
    {
      Token token = peek();
      // For example, "GROUP x" gives "Syntax error at position 7: expected BY but found 'x'.".
      String seen = token.kind == Kind.END ? "end of statement" : "'" + token.text + "'";
      throw error(token.position, "expected " + what + " but found " + seen);
    }
  }

  private ServiceException error(int position, String message)
  {
    return new ServiceException("SqlException", "Syntax error at position " + (position + 1) + ": " + message + ".");
  }

  /**
   * A name (plain or quoted) that is not a keyword.
   */
  private boolean atName()
  {
    Token token = peek();
    // Keywords are excluded, so in "SELECT a FROM t" the word FROM is not read as an alias of a. A
    // quoted name is a name even when it is spelled like a keyword.
    return (token.kind == Kind.QUOTED_NAME) || ((token.kind == Kind.NAME) && (!SqlNode.KEYWORDS.contains(token.text.toUpperCase())));
  }

  private String expectName(String what)
    throws ServiceException
  {
    expect(atName(), what);
    return next().text;
  }

  // ---- SELECT

  private SelectQuery parseSelect()
    throws ServiceException
  {
    // The clauses are read in one fixed order. A clause out of that order is left for parse() to
    // reject at its end-of-statement check.
    expectKeyword("SELECT");
    SelectQuery select = new SelectQuery();
    // DISTINCT and ALL exclude each other. Only DISTINCT is recorded.
    if (acceptKeyword("DISTINCT")) {
      select.setDistinct(true);
    } else {
      acceptKeyword("ALL");
    }
    do
    {
      select.getColumns().add(parseAliased());
    }
    while (acceptSymbol(","));
    if (acceptKeyword("FROM"))
    {
      select.setTableReference(parseFrom());
      // PIVOT is only recognized directly after the FROM clause.
      if (acceptKeyword("PIVOT")) {
        parsePivot(select);
      }
    }
    if (acceptKeyword("WHERE")) {
      select.setWhereClause(parseExpression());
    }
    if (acceptKeyword("GROUP"))
    {
      expectKeyword("BY");
      do
      {
        select.getGroupBy().add(parseExpression());
      }
      while (acceptSymbol(","));
    }
    if (acceptKeyword("HAVING")) {
      select.setHaving(parseExpression());
    }
    if (acceptKeyword("ORDER"))
    {
      expectKeyword("BY");
      do
      {
        Expression expression = parseExpression();
        // An ORDER BY item is ascending unless DESC is given.
        boolean descending = acceptKeyword("DESC");
        if (!descending) {
          acceptKeyword("ASC");
        }
        select.getOrderBy().add(new SelectQuery.OrderItem(expression, descending));
      }
      while (acceptSymbol(","));
    }
    if (acceptKeyword("LIMIT")) {
      select.setLimit(parseCount("row count after LIMIT"));
    }
    if (acceptKeyword("OFFSET")) {
      select.setOffset(parseCount("row count after OFFSET"));
    }
    // Everything after UNION is parsed as a new SELECT, together with that SELECT's own clauses
    // and any further UNION, and is attached to this query.
    if (acceptKeyword("UNION"))
    {
      boolean all = acceptKeyword("ALL");
      select.setUnion(parseSelect(), all);
    }
    return select;
  }

  private int parseCount(String what)
    throws ServiceException
  {
    Token token = peek();
    // One to nine digits always fit an int, so parseInt cannot overflow. "-1" and "1.5" are
    // rejected, because the minus is a separate symbol and the dot fails the pattern.
    expect((token.kind == Kind.NUMBER) && (token.text.matches("\\d{1,9}")), what);
    return Integer.parseInt(next().text);
  }

  /**
   * An expression with an optional alias: AS name, or a name right after it.
   */
  private Expression parseAliased()
    throws ServiceException
  {
    Expression expression = parseExpression();
    if (acceptKeyword("AS"))
    {
      Token token = peek();
      // After AS, a string literal is also accepted as an alias. A bare alias must be a name.
      expect((atName()) || (token.kind == Kind.STRING), "alias");
      expression.setAlias(next().text, true);
    }
    else if (atName())
    {
      expression.setAlias(next().text, true);
    }
    return expression;
  }

  // ---- FROM

  private TableRef parseFrom()
    throws ServiceException
  {
    TableRef first = parseTable();
    TableRef last = first;
    while (true)
    {
      TableRef.JoinType type;
      // Comma, CROSS and NATURAL joins take no ON condition. All the other join types require one.
      boolean needsCondition = true;
      if (acceptSymbol(","))
      {
        type = TableRef.JoinType.COMMA;
        needsCondition = false;
      }
      else if ((acceptKeyword("INNER")) || (isKeyword(peek(), "JOIN")))
      {
        expectKeyword("JOIN");
        type = TableRef.JoinType.INNER;
      }
      else if ((acceptKeyword("LEFT")) || (acceptKeyword("RIGHT")) || (acceptKeyword("FULL")))
      {
        // The keyword just accepted at index - 1 tells LEFT, RIGHT and FULL apart.
        String word = tokens.get(index - 1).text.toUpperCase();
        type = "LEFT".equals(word) ? TableRef.JoinType.LEFT : "RIGHT".equals(word) ? TableRef.JoinType.RIGHT : TableRef.JoinType.FULL;
        acceptKeyword("OUTER");
        expectKeyword("JOIN");
      }
      else if (acceptKeyword("CROSS"))
      {
        expectKeyword("JOIN");
        type = TableRef.JoinType.CROSS;
        needsCondition = false;
      }
      else if (acceptKeyword("NATURAL"))
      {
        expectKeyword("JOIN");
        type = TableRef.JoinType.NATURAL;
        needsCondition = false;
      }
      else
      {
        return first;
      }
      TableRef table = parseTable();
      Expression condition = null;
      if (needsCondition)
      {
        expectKeyword("ON");
        condition = parseExpression();
      }
      // Each join hangs off the previous table, so "a JOIN b ON .. JOIN c ON .." links a to b to
      // c. The first table heads the chain.
      last.setJoin(type, table, condition);
      last = table;
    }
  }

  private TableRef parseTable()
    throws ServiceException
  {
    if (acceptSymbol("("))
    {
      // A parenthesis in FROM must open a subquery, so "(a JOIN b)" is rejected.
      expect(isKeyword(peek(), "SELECT"), "SELECT");
      SelectQuery subquery = parseSelect();
      expectSymbol(")");
      String alias = null;
      if (acceptKeyword("AS")) {
        alias = expectName("alias");
      } else if (atName()) {
        alias = next().text;
      }
      return new TableRef(null, null, null, alias, null, null, null, subquery, null, null);
    }
    List<String> parts = new ArrayList<String>();
    parts.add(expectName("table name"));
    // At most three parts are read. "c.s.t" gives catalog c, schema s and table t, and "s.t" gives
    // schema s.
    while ((parts.size() < 3) && (acceptSymbol("."))) {
      parts.add(expectName("table name"));
    }
    String alias = null;
    if (acceptKeyword("AS")) {
      alias = expectName("alias");
    } else if (atName()) {
      alias = next().text;
    }
    int n = parts.size();
    return new TableRef(n > 2 ? parts.get(0) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1), alias);
  }

  /**
   * PIVOT (aggregate FOR column IN (value [AS alias], ...)) [AS alias]. The items are the
   * aggregate, then the values, each value named by its alias or else by its own name; a COUNT
   * aggregate is named SelectQuery.PIVOT_COUNT_AGGREGATION.
   */
  private void parsePivot(SelectQuery select)
    throws ServiceException
  {
    expectSymbol("(");
    // The start position is taken before parsing so that the error points at the beginning of the
    // aggregate.
    int position = peek().position;
    Expression aggregate = parseExpression();
    if (!(aggregate instanceof FunctionExpression)) {
      throw error(position, "expected an aggregate function in PIVOT");
    }
    if ("COUNT".equalsIgnoreCase(aggregate.getName())) {
      aggregate.setAlias(SelectQuery.PIVOT_COUNT_AGGREGATION, false);
    }
    expectKeyword("FOR");
    // The pivot column is read as a primary, so it is a single name and not a full expression.
    Expression column = parsePrimary();
    expectKeyword("IN");
    expectSymbol("(");
    ExpressionList items = new ExpressionList();
    items.add(aggregate);
    do
    {
      Expression value = parseAliased();
      // An unaliased value is named after itself.
      if (!value.hasAlias()) {
        value.setAlias(value.getName(), false);
      }
      items.add(value);
    }
    while (acceptSymbol(","));
    expectSymbol(")");
    // The first parenthesis closes the IN list, and the second closes the PIVOT.
    expectSymbol(")");
    String alias = null;
    if (acceptKeyword("AS")) {
      alias = expectName("alias");
    } else if (atName()) {
      alias = next().text;
    }
    select.setPivot(items, column, alias);
  }

  // ---- expressions and conditions

  private Expression parseExpression()
    throws ServiceException
  {
    Expression left = parseAnd();
    while (acceptKeyword("OR")) {
      // The loop makes OR left-associative: "a OR b OR c" becomes ((a OR b) OR c).
      left = new LogicalCondition(left, LogicalCondition.Operator.OR, parseAnd());
    }
    return left;
  }

  private Expression parseAnd()
    throws ServiceException
  {
    Expression left = parseNot();
    while (acceptKeyword("AND")) {
      left = new LogicalCondition(left, LogicalCondition.Operator.AND, parseNot());
    }
    return left;
  }

  private Expression parseNot()
    throws ServiceException
  {
    if (acceptKeyword("NOT")) {
      // The recursion lets "NOT NOT x" nest two NotCondition nodes.
      return new NotCondition(parseNot());
    }
    return parsePredicate();
  }

  private Expression parsePredicate()
    throws ServiceException
  {
    if (acceptKeyword("EXISTS"))
    {
      expectSymbol("(");
      SelectQuery subquery = parseSelect();
      expectSymbol(")");
      // EXISTS has no left operand, so that side is null.
      return new ComparisonCondition(null, ComparisonOperator.EXISTS, subquery);
    }
    Expression left = parseAdditive();
    Token token = peek();
    if (token.kind == Kind.SYMBOL)
    {
      ComparisonOperator operator = comparison(token.text);
      if (operator != null)
      {
        next();
        // Two-token lookahead tells "a = (SELECT ..)", a subquery, apart from "a = (1 + 2)", a
        // parenthesized expression.
        if ((isSymbol(peek(), "(")) && (isKeyword(peek(1), "SELECT")))
        {
          next();
          SelectQuery subquery = parseSelect();
          expectSymbol(")");
          return new ComparisonCondition(left, operator, subquery);
        }
        return new ComparisonCondition(left, operator, parseAdditive());
      }
      // A symbol that is not a comparison, such as ')' or ',', ends the predicate and is left for
      // the caller.
      return left;
    }
    if (acceptKeyword("IS"))
    {
      boolean not = acceptKeyword("NOT");
      Token value = peek();
      // Only NULL, TRUE or FALSE may follow IS. parsePrimary then turns that keyword into a
      // literal.
      expect((isKeyword(value, "NULL")) || (isKeyword(value, "TRUE")) || (isKeyword(value, "FALSE")), "NULL");
      return new ComparisonCondition(left, not ? ComparisonOperator.IS_NOT : ComparisonOperator.IS, parsePrimary());
    }
    boolean not = false;
    // NOT is consumed only when IN or LIKE follows. Otherwise it stays for the caller.
    if ((isKeyword(token, "NOT")) && ((isKeyword(peek(1), "IN")) || (isKeyword(peek(1), "LIKE"))))
    {
      next();
      not = true;
    }
    if (acceptKeyword("IN"))
    {
      expectSymbol("(");
      SqlNode right;
      if (isKeyword(peek(), "SELECT"))
      {
        right = parseSelect();
      }
      else
      {
        ExpressionList list = new ExpressionList();
        do
        {
          // An empty list "IN ()" fails, because an expression is required before the first comma.
          list.add(parseExpression());
        }
        while (acceptSymbol(","));
        right = list;
      }
      expectSymbol(")");
      return new ComparisonCondition(left, not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, right);
    }
    if (acceptKeyword("LIKE")) {
      return new ComparisonCondition(left, not ? ComparisonOperator.NOT_LIKE : ComparisonOperator.LIKE, parseAdditive());
    }
    return left;
  }

  private static ComparisonOperator comparison(String symbol)
  {
    switch (symbol)
    {
      case "=":
        return ComparisonOperator.EQUAL;
      case "<>":
      // Both spellings of inequality map to NOT_EQUAL.
      case "!=":
        return ComparisonOperator.NOT_EQUAL;
      case "<":
        return ComparisonOperator.LESS;
      case "<=":
        return ComparisonOperator.LESS_EQUAL;
      case ">":
        return ComparisonOperator.GREATER;
      case ">=":
        return ComparisonOperator.GREATER_EQUAL;
      default:
        return null;
    }
  }

  private Expression parseAdditive()
    throws ServiceException
  {
    Expression left = parseMultiplicative();
    // Concatenation shares precedence with + and -, and all three are left-associative: "a - b +
    // c" becomes ((a - b) + c).
    while ((isSymbol(peek(), "+")) || (isSymbol(peek(), "-")) || (isSymbol(peek(), "||"))) {
      left = new CompoundExpression(left, next().text, parseMultiplicative());
    }
    return left;
  }

  private Expression parseMultiplicative()
    throws ServiceException
  {
    Expression left = parseUnary();
    // These bind tighter than the additive operators: "a + b * c" becomes a + (b * c).
    while ((isSymbol(peek(), "*")) || (isSymbol(peek(), "/")) || (isSymbol(peek(), "%"))) {
      left = new CompoundExpression(left, next().text, parseUnary());
    }
    return left;
  }

  private Expression parseUnary()
    throws ServiceException
  {
    if (acceptSymbol("-"))
    {
      if (peek().kind == Kind.NUMBER) {
        // A minus directly before a number folds into a negative literal, so "-5" is the literal
        // -5. "-x" becomes a CompoundExpression with a null left side.
        return new LiteralExpression(LiteralType.NUMBER, "-" + next().text);
      }
      return new CompoundExpression(null, "-", parseUnary());
    }
    // A unary plus is dropped.
    acceptSymbol("+");
    return parsePrimary();
  }

  private Expression parsePrimary()
    throws ServiceException
  {
    Token token = peek();
    switch (token.kind)
    {
      case NUMBER:
        next();
        return new LiteralExpression(LiteralType.NUMBER, token.text);
      case STRING:
        next();
        return new LiteralExpression(LiteralType.STRING, token.text);
      case PARAMETER:
        next();
        return new LiteralExpression(LiteralType.PARAMETER, token.text);
      default:
        break;
    }
    if ((isKeyword(token, "NULL")) || (isKeyword(token, "TRUE")) || (isKeyword(token, "FALSE")))
    {
      next();
      // NULL becomes a literal with null text. TRUE and FALSE are kept in upper case.
      return isKeyword(token, "NULL") ? new LiteralExpression(LiteralType.NULL, null) : new LiteralExpression(LiteralType.BOOLEAN, token.text.toUpperCase());
    }
    if (acceptKeyword("CASE")) {
      return parseCase();
    }
    if (acceptSymbol("("))
    {
      Expression inner = parseExpression();
      expectSymbol(")");
      return inner;
    }
    // A bare "*" is an unqualified wildcard, such as the argument in COUNT(*).
    if (acceptSymbol("*")) {
      return new WildcardExpression(null);
    }
    // A name counts as a function name only when "(" follows. LEFT and RIGHT are keywords, but
    // they are allowed here so that LEFT(x, 1) parses as a call.
    boolean functionName = (isSymbol(peek(1), "(")) && ((atName()) || (isKeyword(token, "LEFT")) || (isKeyword(token, "RIGHT")));
    if (functionName)
    {
      next();
      return parseFunction(token.text);
    }
    List<String> parts = new ArrayList<String>();
    parts.add(expectName("expression"));
    while (acceptSymbol("."))
    {
      // A wildcard may follow at most three qualifier parts. "t.*" becomes a wildcard on table t.
      // With four parts, "*" is not tried, and expectName fails on it.
      if ((parts.size() <= 3) && (acceptSymbol("*"))) {
        return new WildcardExpression(qualifier(parts, parts.size()));
      }
      parts.add(expectName("column name"));
    }
    int n = parts.size();
    // Up to four parts are allowed: "c.s.t.col" gives catalog c, schema s, table t and column col.
    // The error points at the first part.
    if (n > 4) {
      throw error(token.position, "too many name parts");
    }
    return new ColumnExpression(n > 1 ? qualifier(parts, n - 1) : null, parts.get(n - 1));
  }

  /**
   * The table named by the first count parts: [[catalog.]schema.]name.
   */
  private static TableRef qualifier(List<String> parts, int count)
  {
    // count 1 gives a name only, count 2 gives schema.name, and count 3 gives catalog.schema.name.
    return new TableRef(count > 2 ? parts.get(count - 3) : null, count > 1 ? parts.get(count - 2) : null, parts.get(count - 1), null);
  }

  private Expression parseFunction(String name)
    throws ServiceException
  {
    expectSymbol("(");
    String modifier = null;
    if (acceptKeyword("DISTINCT")) {
      modifier = "DISTINCT";
    } else if (acceptKeyword("ALL")) {
      modifier = "ALL";
    }
    ExpressionList arguments = new ExpressionList();
    // An empty argument list is allowed, as in NOW().
    if (!isSymbol(peek(), ")"))
    {
      do
      {
        arguments.add(parseExpression());
      }
      while (acceptSymbol(","));
    }
    expectSymbol(")");
    return new FunctionExpression(name, null, arguments, modifier);
  }

  /**
   * CASE [operand] WHEN .. THEN .. [ELSE ..] END as a "CASE" function: operand (or null), then
   * each WHEN and THEN value, then ELSE.
   */
  private Expression parseCase()
    throws ServiceException
  {
    ExpressionList arguments = new ExpressionList();
    // A searched CASE puts null in the operand slot. "CASE WHEN a THEN b ELSE c END" gives [null,
    // a, b, c], and "CASE x WHEN 1 THEN 'y' END" gives [x, 1, 'y'].
    arguments.add(isKeyword(peek(), "WHEN") ? null : parseExpression());
    // At least one WHEN is required. The argument count is therefore odd without ELSE and even
    // with it.
    expect(isKeyword(peek(), "WHEN"), "WHEN");
    while (acceptKeyword("WHEN"))
    {
      arguments.add(parseExpression());
      expectKeyword("THEN");
      arguments.add(parseExpression());
    }
    if (acceptKeyword("ELSE")) {
      arguments.add(parseExpression());
    }
    expectKeyword("END");
    return new FunctionExpression("CASE", null, arguments, null);
  }
}
