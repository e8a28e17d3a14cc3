/*
 * Rewrites a parsed SQL statement for SuiteQL during the tree walk inherited from `QueryRewriter`,
 * overriding the visits for expressions, tables and conditions. Function names are checked against
 * a supported list, `isnull` becomes `nvl`, and bare columns used as conditions become comparisons
 * with 'T'. Columns are qualified with their resolved table and, when `useAliases` is set, renamed
 * to internal ids from column metadata. Date columns in the select list are wrapped in `TO_CHAR`.
 * Literals compared with a column are retyped, and date literals are rewritten as calls to a date
 * conversion function. The walk shares state across visits: `contextStack` records the kind of
 * enclosing function, `aliasMap` is filled by `visitTable` and read by `lookupColumnMeta`, and
 * `seenScopes` lets qualified columns resolve against tables of earlier scopes.
 */
package LorreVio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

public class SuiteQlTranslator
  extends QueryRewriter
{
  private static final Hashtable oracleDateFormats = new Hashtable();
  private static final Hashtable toDateFunctions;
  private static final Hashtable javaDateFormats = new Hashtable();
  /**
   * Markers pushed on `contextStack`: none for an ordinary function, count for COUNT, other for a
   * compound expression.
   */
  int kindNone = 0;
  int kindCount = 1;
  int kindOther = 2;
  /**
   * Holds one entry per function or compound expression currently being visited; the top entry
   * tells a wildcard whether it sits directly inside COUNT.
   */
  private Stack<Integer> contextStack = new Stack<>();
  private UserContext userContext;
  private final TableCatalog metadataSource;
  private final ResultColumnSet resultColumns;
  private final boolean useAliases;
  private boolean flag = false;
  private final HashMap<String, String> settings;
  /**
   * Maps a table's alias property to its real table name, recorded when `visitTable` renames a
   * table, so that `lookupColumnMeta` can find columns stored under the real name.
   */
  private Hashtable aliasMap = new Hashtable();
  /**
   * Scopes in which a qualified column has been visited, searched when a qualifier is not found in
   * the current scope.
   */
  private List<SelectScope> seenScopes = new ArrayList();
  /**
   * Looked up by `resolveValue` when a compared literal is a parameter; empty unless
   * `setFormulaParams` replaces it.
   */
  private ParameterList formulaParams = new ParameterList();
  
  public void setFormulaParams(ParameterList list)
  {
    formulaParams = list;
  }
  
  /**
   * When set, a `*` inside COUNT is replaced by a column with this expression's name.
   */
  private Expression currentExpression = null;
  
  public void setCurrentExpression(Expression exp)
  {
    currentExpression = exp;
  }
  
  public SuiteQlTranslator(TableCatalog metadata, ResultColumnSet resultColumns, boolean useAliases, HashMap<String, String> settings, UserContext userContext)
  {
    metadataSource = metadata;
    this.resultColumns = resultColumns;
    this.useAliases = useAliases;
    this.settings = settings;
    this.userContext = userContext;
  }
  
  /**
   * Any failure in the walk, including a `ServiceException` with its own code, is rethrown as a
   * `ServiceException` with code "500" and the original message text.
   */
  @Override
  public boolean visitStatement(SqlStatement stmt)
    throws ServiceException
  {
    try
    {
      return super.visitStatement(stmt);
    }
    catch (Exception ex)
    {
      throw new ServiceException("500", TextUtils.getMessage(ex));
    }
  }
  
  @Override
  protected Expression visitExpression(Expression exp)
    throws Exception
  {
    if ((exp instanceof FunctionExpression) || ((exp instanceof CompoundExpression)))
    {
      Expression transformedExp = exp;
      int kind;
      if ((exp instanceof FunctionExpression))
      {
        // Any function name not in `SupportedFormulas.names` stops the translation.
        if (!TextUtils.contains(SupportedFormulas.names, exp.getName(), true)) {
          throw new ServiceException("FormulaException", "Unsupported formula [" + exp.getName() + "].");
        }
        kind = kindNone;
        if (TextUtils.equalsIgnoreCase(exp.getName(), "isnull"))
        {
          // The replacement keeps the alias, arguments, alias flag and modifier, and changes only
          // the function name.
          transformedExp = new FunctionExpression("nvl", exp.getAlias(), ((FunctionExpression)exp).getArguments(), exp.hasAlias(), ((FunctionExpression)exp).getModifier());
        }
        else if (TextUtils.equalsIgnoreCase(exp.getName(), "count"))
        {
          kind = kindCount;
        }
        else if (TextUtils.equalsIgnoreCase(exp.getName(), "case"))
        {
          // Argument 0 is the CASE operand slot, null when there is none; odd indices are WHEN
          // conditions and even indices are results. With [null, c1, r1, c2, r2, e] of size 6,
          // index 5 is the last argument and so is treated as the ELSE value rather than as a
          // condition.
          ExpressionList caseArgs = ((FunctionExpression)exp).getArguments();
          ExpressionList args = new ExpressionList();
          int argCount = caseArgs.size();
          // CASE without an operand: a bare column used as a WHEN condition is compared with 'T'.
          if ((argCount > 0) && (caseArgs.get(0) == null))
          {
            for (int i = 0; i < argCount; i++) {
              if (i % 2 != 0)
              {
                if (((caseArgs.get(i) instanceof ColumnExpression)) && (i + 1 != argCount))
                {
                  LiteralExpression right = new LiteralExpression(LiteralType.STRING, "T");
                  args.add(new ComparisonCondition(caseArgs.get(i), ComparisonOperator.EQUAL, right));
                }
                else if ((caseArgs.get(i) instanceof LogicalCondition))
                {
                  // Logical and NOT conditions are visited at once so that bare columns inside
                  // them are rewritten too.
                  args.add((LogicalCondition)visitNode(caseArgs.get(i)));
                }
                else if ((caseArgs.get(i) instanceof NotCondition))
                {
                  args.add((NotCondition)visitNode(caseArgs.get(i)));
                }
                else
                {
                  args.add(caseArgs.get(i));
                }
              }
              else {
                args.add(caseArgs.get(i));
              }
            }
            transformedExp = new FunctionExpression("CASE", exp.getAlias(), args, ((FunctionExpression)exp).getModifier());
          }
        }
      }
      else
      {
        kind = kindOther;
      }
      // The kind is pushed before the children are visited and popped after, so a wildcard sees
      // the innermost enclosing function.
      contextStack.push(Integer.valueOf(kind));
      
      Expression result = super.visitExpression(transformedExp);
      
      contextStack.pop();
      
      return result;
    }
    // Outside COUNT, or when no current expression is set, the wildcard falls through to the base
    // visit at the end of the method.
    if ((exp instanceof WildcardExpression))
    {
      // Inside COUNT the wildcard is replaced by the current expression's column.
      if ((!contextStack.isEmpty()) && (contextStack.peek().intValue() == kindCount) && (currentExpression != null)) {
        return new ColumnExpression(currentExpression.getName());
      }
    }
    else
    {
      if ((exp instanceof ColumnExpression))
      {
        // An unqualified column is qualified with the main table for the metadata lookup; a
        // qualified one is looked up under its own table.
        ColumnExpression transformedColumn = (exp.getTable() != null) ? (ColumnExpression)exp : new ColumnExpression(new TableRef(scope.getMainTable().getName(), scope.getMainTable().getAlias()), exp.getName(), exp.getAlias());
        
        // Without aliases, the columns of every table in the scope are added to `resultColumns`
        // each time a column is visited.
        if (userContext != null) {
          if (!useAliases) {
            resultColumns.addColumns(ColumnLoader.loadColumns(userContext, scope.getTables()));
          }
        }
        
        // Throws if the column is not found for its table.
        ColumnInfo metadata = lookupColumnMeta(transformedColumn);
        
        String columnName = exp.getName();
        // Uses the internal id from the column metadata, or the written name when that property is
        // empty.
        if (useAliases) {
          columnName = TextUtils.defaultIfEmpty(metadata.getProperty(RecordMetadataReader.internalIdKey), exp.getName());
        }
        Expression transformedExp = exp;
        // For types 91 and 93 in the select list, the result is TO_CHAR(column, format). The
        // format comes from oracleDateFormats unless the matching setting is non-empty; type 91
        // with no setting gives TO_CHAR(t.col, 'YYYY-MM-DD') AS col.
        if ((clause == QueryClause.COLUMNS) && (isDateType(metadata)))
        {
          // Date columns in the select list are returned as text in the configured format.
          ExpressionList args = new ExpressionList();
          // The table is located through the table name stored in the metadata, not through the
          // qualifier the column was written with.
          String sourceTable = scope.findTable(metadata.getTableName()).getName();
          args.add(new ColumnExpression(new TableRef(null, null, sourceTable, scope.findTable(metadata.getTableName()).getAlias()), columnName));
          String dateFormat = (String)oracleDateFormats.get(Integer.valueOf(metadata.getSqlType()));
          if ((!TextUtils.isEmpty(settings.get("SuiteQLDatetimeFormat"))) && (metadata.getSqlType() == Types.TIMESTAMP)) {
            dateFormat = settings.get("SuiteQLDatetimeFormat");
          } else if ((!TextUtils.isEmpty(settings.get("SuiteQLDateFormat"))) && (metadata.getSqlType() == Types.DATE)) {
            dateFormat = settings.get("SuiteQLDateFormat");
          }
          args.add(new LiteralExpression(LiteralType.STRING, dateFormat));
          // The output keeps the name the user sees: the given alias, or the original column name
          // if there is none.
          if (!TextUtils.equalsIgnoreCase(columnName, exp.getAlias())) {
            columnName = TextUtils.defaultIfEmpty(exp.getAlias(), exp.getName());
          }
          transformedExp = new FunctionExpression("TO_CHAR", columnName, args);
        }
        else if (!TextUtils.equalsIgnoreCase(columnName, exp.getName()))
        {
          // In the select list outside any function, the original name becomes the alias so the
          // result column keeps its name; elsewhere the renamed column carries no alias.
          if ((clause == QueryClause.COLUMNS) && (contextStack.size() == 0)) {
            transformedExp = new ColumnExpression(new TableRef(null, null, scope.findTable(metadata.getTableName()).getName(), scope.findTable(metadata.getTableName()).getAlias()), columnName, exp.getName());
          } else {
            transformedExp = new ColumnExpression(new TableRef(null, null, scope.findTable(metadata.getTableName()).getName(), scope.findTable(metadata.getTableName()).getAlias()), columnName);
          }
        }
        // Any rewritten column is returned without being qualified further below.
        if (transformedExp != exp) {
          return transformedExp;
        }
        ColumnExpression targetCol = null;
        
        String tableName = "";
        String tableAlias = "";
        String resultAlias = "";
        if (exp.hasAlias()) {
          resultAlias = exp.getAlias();
        }
        if (exp.getTable() != null)
        {
          // Each scope is recorded once, the first time a qualified column is seen in it.
          if (!seenScopes.contains(scope)) {
            seenScopes.add(scope);
          }
          if (scope.findTable(exp.getTable().getName()) != null)
          {
            tableName = scope.findTable(exp.getTable().getName()).getName();
            tableAlias = scope.findTable(exp.getTable().getName()).getAlias();
          }
          else
          {
            // The loop does not stop at a match, so the last earlier scope holding the table wins.
            // If no scope holds it, the table name and alias stay empty strings.
            for (SelectScope otherScope : seenScopes) {
              if ((scope != otherScope) && (otherScope.findTable(exp.getTableName()) != null))
              {
                tableName = otherScope.findTable(exp.getTableName()).getName();
                tableAlias = otherScope.findTable(exp.getTableName()).getAlias();
              }
            }
          }
          if (!TextUtils.isEmpty(resultAlias)) {
            targetCol = new ColumnExpression(new TableRef(null, null, tableName, tableAlias), exp.getName(), resultAlias);
          } else {
            targetCol = new ColumnExpression(new TableRef(null, null, tableName, tableAlias), exp.getName());
          }
        }
        else
        {
          // Unqualified columns are attached to the scope's main table, keeping any alias.
          if (!TextUtils.isEmpty(resultAlias)) {
            targetCol = new ColumnExpression(new TableRef(null, null, scope.getMainTable().getName(), scope.getMainTable().getAlias()), exp.getName(), resultAlias);
          } else {
            targetCol = new ColumnExpression(new TableRef(null, null, scope.getMainTable().getName(), scope.getMainTable().getAlias()), exp.getName());
          }
        }
        return targetCol;
      }
      return super.visitExpression(exp);
    }
    return super.visitExpression(exp);
  }
  
  @Override
  protected TableRef visitTable(TableRef table)
    throws Exception
  {
    // Renaming applies only when aliases are on, the table is not temporary, the catalog knows it
    // and its alias property is non-empty.
    if ((useAliases) && (!table.isTemporary()) && (metadataSource.containsTable(table.getName())))
    {
      TableInfo tableInfo = metadataSource.getTable(table.getName());
      String alias = tableInfo.getProperty(TableMetadataReader.aliasKey);
      if (!TextUtils.isEmpty(alias))
      {
        aliasMap.put(alias, tableInfo.getName());
        TableRef renamedTable = new TableRef(null, null, alias, table.getAlias(), table.getJoinType(), table.getJoinCondition(), table.getJoinTable(), table.getSubquery(), table.getHints(), table.getOptions());
        // A plain renamed table is returned without the base visit; only joins, subqueries and
        // join conditions need their parts walked.
        if ((table.hasJoin()) || (table.isSubquery()) || (table.hasJoinCondition())) {
          return super.visitTable(renamedTable);
        }
        return renamedTable;
      }
    }
    // Every other table is rebuilt with the two leading constructor arguments null, as with every
    // `TableRef` built in this class, before the base visit.
    return super.visitTable(new TableRef(null, null, table.getName(), table.getAlias(), table.getJoinType(), table.getJoinCondition(), table.getJoinTable(), table.getSubquery(), table.getHints(), table.getOptions()));
  }
  
  @Override
  protected Condition visitCondition(Condition condition)
    throws Exception
  {
    ColumnExpression cl = null;
    if ((condition instanceof ComparisonCondition))
    {
      LiteralValue value = null;
      // The left operand is checked first on both counts: a column on the left wins over one on
      // the right, and a literal on the left wins over one on the right.
      if ((((ComparisonCondition)condition).getLeft() instanceof ColumnExpression)) {
        cl = (ColumnExpression)((ComparisonCondition)condition).getLeft();
      } else if ((((ComparisonCondition)condition).getRight() instanceof ColumnExpression)) {
        cl = (ColumnExpression)((ComparisonCondition)condition).getRight();
      }
      if ((((ComparisonCondition)condition).getLeft() instanceof LiteralExpression)) {
        value = resolveValue((LiteralExpression)((ComparisonCondition)condition).getLeft());
      } else if ((((ComparisonCondition)condition).getRight() instanceof LiteralExpression)) {
        value = resolveValue((LiteralExpression)((ComparisonCondition)condition).getRight());
      }
      // Comparisons lacking either a column or a non-NULL literal are left to the base visit.
      if ((cl != null) && (value != null) && (value.getType() != LiteralType.NULL))
      {
        // The column goes through the base visit, not this class's override, so it is not renamed
        // or wrapped in `TO_CHAR` here.
        cl = (ColumnExpression)super.visitExpression(cl);
        
        ColumnInfo metadata = lookupColumnMeta(cl);
        String columnName = useAliases ? TextUtils.defaultIfEmpty(metadata.getProperty(RecordMetadataReader.internalIdKey), cl.getName()) : cl.getName();
        // The rewritten comparison always puts the column on the left, and the column is named by
        // the internal id when aliases are on.
        ColumnExpression newColumn = new ColumnExpression(new TableRef(null, null, scope.findTable(metadata.getTableName()).getName(), scope.findTable(metadata.getTableName()).getAlias()), columnName);
        if (metadata.getSqlType() != Types.BOOLEAN)
        {
          if ((metadata != null) && (isDateType(metadata)))
          {
            // The literal is parsed and reformatted for the target function, and the function is
            // given the pattern the literal is written in; the custom formats shape only the select
            // list. A type 93 value under a custom format is written as "yyyy-MM-dd HH:mm:ss"
            // without zone; otherwise the pattern comes from javaDateFormats. Type 91 gives
            // TO_DATE('<date>', 'YYYY-MM-DD').
            DateValue d = DateValue.parse(value.getString(""), false, true);
            ExpressionList args = new ExpressionList();
            String dateFormat = (String)oracleDateFormats.get(Integer.valueOf(metadata.getSqlType()));
            if ((!TextUtils.isEmpty(settings.get("SuiteQLDatetimeFormat"))) && (metadata.getSqlType() == Types.TIMESTAMP))
            {
              dateFormat = "YYYY-MM-DD HH24:MI:SS";
              args.add(new LiteralExpression(LiteralType.DATETIME, d.format("yyyy-MM-dd HH:mm:ss")));
            }
            else if ((!TextUtils.isEmpty(settings.get("SuiteQLDateFormat"))) && (metadata.getSqlType() == Types.DATE))
            {
              args.add(new LiteralExpression(LiteralType.DATETIME, d.format((String)javaDateFormats.get(Integer.valueOf(metadata.getSqlType())))));
            }
            else
            {
              args.add(new LiteralExpression(LiteralType.DATETIME, d.format((String)javaDateFormats.get(Integer.valueOf(metadata.getSqlType())))));
            }
            args.add(new LiteralExpression(LiteralType.STRING, dateFormat));
            // With no custom settings, a TIMESTAMP literal is formatted as "yyyy-MM-dd HH:mm:ss
            // xxx", paired with 'YYYY-MM-DD HH24:MI:SS TZH:TZM' and passed to TO_TIMESTAMP_TZ; a
            // non-empty `SuiteQLDatetimeFormula` replaces only the function name.
            String func = (String)toDateFunctions.get(Integer.valueOf(metadata.getSqlType()));
            if ((!TextUtils.isEmpty(settings.get("SuiteQLDatetimeFormula"))) && (metadata.getSqlType() == Types.TIMESTAMP)) {
              func = settings.get("SuiteQLDatetimeFormula");
            }
            FunctionExpression formula = new FunctionExpression(func, args);
            return new ComparisonCondition(newColumn, ((ComparisonCondition)condition).getOperator(), formula);
          }
          // The literal's text is passed unchanged as a NUMBER literal, without being parsed.
          if (isNumericType(metadata.getSqlType()))
          {
            LiteralExpression v = new LiteralExpression(LiteralType.NUMBER, value.getString(null));
            return new ComparisonCondition(newColumn, ((ComparisonCondition)condition).getOperator(), v);
          }
          // Column types that are neither date nor numeric get the value as a string literal.
          LiteralExpression v = new LiteralExpression(LiteralType.STRING, value.getString(null));
          return new ComparisonCondition(newColumn, ((ComparisonCondition)condition).getOperator(), v);
        }
        // Boolean columns are compared with 'T' / 'F'.
        String val = value.getString(null);
        if (val != null)
        {
          // Values that `toBoolean` does not read as true become "F". Because a literal now stands
          // on the right, IS and IS NOT become = and <>.
          val = TextUtils.toBoolean(val, false) ? "T" : "F";
          LiteralExpression v = new LiteralExpression(LiteralType.STRING, val);
          ComparisonOperator op = ((ComparisonCondition)condition).getOperator();
          if (op == ComparisonOperator.IS) {
            op = ComparisonOperator.EQUAL;
          }
          if (op == ComparisonOperator.IS_NOT) {
            op = ComparisonOperator.NOT_EQUAL;
          }
          return new ComparisonCondition(newColumn, op, v);
        }
      }
    }
    else if ((condition instanceof LogicalCondition))
    {
      LogicalCondition cond = (LogicalCondition)condition;
      SqlNode left = visitNode(cond.getLeft());
      SqlNode right = visitNode(cond.getRight());
      // If one side is dropped by its visit, the other side replaces the whole condition, but only
      // if it is still a condition; otherwise the result is null.
      if (left == null) {
        return (right instanceof Condition) ? (Condition)right : null;
      }
      if (right == null) {
        return (left instanceof Condition) ? (Condition)left : null;
      }
      // Bare columns are turned into "col = 'T'" only when at least one side changed; an unchanged
      // pair goes to the base visit.
      if ((left != cond.getLeft()) || (right != cond.getRight()))
      {
        if ((left instanceof ColumnExpression))
        {
          cl = (ColumnExpression)left;
          // Throws if the column is not known for its table.
          ColumnInfo metadata = lookupColumnMeta(cl);
          LiteralExpression v = new LiteralExpression(LiteralType.STRING, "T");
          left = new ComparisonCondition(new ColumnExpression(new TableRef(null, null, scope.findTable(metadata.getTableName()).getName(), scope.findTable(metadata.getTableName()).getAlias()), cl.getName()), ComparisonOperator.EQUAL, v);
        }
        if ((right instanceof ColumnExpression))
        {
          cl = (ColumnExpression)right;
          ColumnInfo metadata = lookupColumnMeta(cl);
          LiteralExpression v = new LiteralExpression(LiteralType.STRING, "T");
          right = new ComparisonCondition(new ColumnExpression(new TableRef(null, null, scope.findTable(metadata.getTableName()).getName(), scope.findTable(metadata.getTableName()).getAlias()), cl.getName()), ComparisonOperator.EQUAL, v);
        }
        return new LogicalCondition(left, cond.getOperator(), right);
      }
    }
    else if ((condition instanceof NotCondition))
    {
      NotCondition cond = (NotCondition)condition;
      SqlNode operand = visitNode(cond.getOperand());
      // A dropped operand removes the whole NOT condition.
      if (operand == null) {
        return null;
      }
      if (operand != cond.getOperand())
      {
        if ((operand instanceof ColumnExpression))
        {
          cl = (ColumnExpression)operand;
          ColumnInfo metadata = lookupColumnMeta(cl);
          LiteralExpression v = new LiteralExpression(LiteralType.STRING, "T");
          operand = new ComparisonCondition(new ColumnExpression(new TableRef(null, null, scope.findTable(metadata.getTableName()).getName(), scope.findTable(metadata.getTableName()).getAlias()), cl.getName()), ComparisonOperator.EQUAL, v);
        }
        return new NotCondition(operand);
      }
    }
    // All conditions not rewritten above, including comparisons left unchanged, go to the base
    // visit.
    return super.visitCondition(condition);
  }
  
  private LiteralValue resolveValue(LiteralExpression value)
  {
    // The parameter name is compared ignoring case and one leading '@' on either side, so
    // "@Status" matches "status"; the first match wins.
    if (value.isParameter()) {
      for (Parameter param : formulaParams) {
        if (TextUtils.equalsIgnoreCase(stripAtPrefix(value.getParameterName()), stripAtPrefix(param.getName()))) {
          return new LiteralValue(param.getValue(), param.getValueType(), null);
        }
      }
    }
    // A literal that is not a parameter, or one with no matching parameter, keeps its own value.
    return value.getValue();
  }
  
  private String stripAtPrefix(String value)
  {
    return TextUtils.startsWith(value, "@", false) ? value.substring(1) : value;
  }
  
  private ColumnInfo lookupColumnMeta(ColumnExpression column)
    throws ServiceException
  {
    // The qualifier is first resolved to a table name through the current scope, then the column
    // is looked up by table and name.
    String tableName = scope.resolveTableName(column.getTableName());
    int index = resultColumns.indexOf(tableName, null, column.getName(), null);
    if (index < 0) {
      // A retry under the real table name covers tables renamed by `visitTable`, whose columns are
      // stored under their original name.
      index = resultColumns.indexOf((String)aliasMap.get(tableName), null, column.getName(), null);
    }
    if (index > -1) {
      return resultColumns.get(index);
    }
    throw new ServiceException("SqlException", TextFormatter.format("Invalid column name '{0}' for table '{1}'.", new Object[] { column.getName(), tableName }));
  }
  
  private boolean isDateType(ColumnInfo col)
  {
    // Null-safe. Only DATE and TIMESTAMP count, which are the only keys in the three format
    // tables.
    return (col != null) && ((col.getSqlType() == Types.TIMESTAMP) || (col.getSqlType() == Types.DATE));
  }
  
  private boolean isNumericType(int sqlType)
  {
    // Only these four types get numeric literals; other numeric JDBC types such as DECIMAL are
    // compared as strings.
    return (sqlType == Types.INTEGER) || (sqlType == Types.BIGINT) || (sqlType == Types.DOUBLE) || (sqlType == Types.NUMERIC);
  }
  
  /**
   * All three tables are keyed by `java.sql.Types` codes. `javaDateFormats` formats literal
   * values, `oracleDateFormats` holds the pattern handed to the SQL function, and
   * `toDateFunctions` names the function. Each holds DATE and TIMESTAMP only, the same two types
   * `isDateType` accepts.
   */
  static
  {
    javaDateFormats.put(Integer.valueOf(Types.DATE), "yyyy-MM-dd");
    javaDateFormats.put(Integer.valueOf(Types.TIMESTAMP), "yyyy-MM-dd HH:mm:ss xxx");
    
    oracleDateFormats.put(Integer.valueOf(Types.DATE), "YYYY-MM-DD");
    oracleDateFormats.put(Integer.valueOf(Types.TIMESTAMP), "YYYY-MM-DD HH24:MI:SS TZH:TZM");
    
    toDateFunctions = new Hashtable();
    toDateFunctions.put(Integer.valueOf(Types.DATE), "TO_DATE");
    toDateFunctions.put(Integer.valueOf(Types.TIMESTAMP), "TO_TIMESTAMP_TZ");
  }
}
