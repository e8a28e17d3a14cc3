/*
 * ContextExecutor runs a plain select over one in-memory table. It checks the statement's shape,
 * then reads the rows through a TableRowSource, or through a PivotRowSource when the select has a
 * PIVOT. project then turns the collected rows into result columns and rows, with evaluate and
 * typeOf walking each select item. findFunction and indexOf are the shared lookups, and every
 * failure is a plain Exception with a message.
 */
package LorreVio;

import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory engine's executors.
 */
class SqlExecution
{
  /**
   * Runs the statement of one context over the tables of its session: a select over one table,
   * with a PIVOT clause or with aggregate functions. The rows go to the context's ResultState.
   */
  static class ContextExecutor
    implements QueryExecutor
  {
    private final ExecutionContext context;

    public ContextExecutor(ExecutionContext context)
    {
      this.context = context;
    }

    @Override
    public ResultState execute()
      throws Exception
    {
      QueryExpression query = context.getSession().getCommand().getQuery();
      SelectQuery select = query.getSelect();
      TableRef table = select.getTableReference();
      // WHERE, joins, DISTINCT, grouping, HAVING and ORDER BY are refused rather than ignored,
      // since the code below applies none of them.
      if ((table == null) || (table.isSubquery()) || (select.hasJoins()) || (select.getWhereClause() != null) || (select.isDistinct()) || (select.getGroupBy().size() > 0) || (select.getHaving() != null) || (select.getOrderBy().size() > 0)) {
        throw new Exception("The in-memory engine runs a select over one table only: " + select);
      }
      RowTable data = context.getMetadataProvider(true).getTable(table.getName());
      if (data == null) {
        throw new Exception("Table '" + table.getName() + "' not found");
      }
      ColumnInfo[] columns = context.getMetadataAccess(true).getColumns(table.getName());
      // A nameIndex of -1 leaves plain rows unnamed.
      RowSource source = (select.getPivotItems() != null) ? pivot(query, table, columns, data) : new TableRowSource(table.getQualifier(), columns, data, -1);
      RowSourceConfig config = new RowSourceConfig(context);
      // initialize runs before the first next; for a TableRowSource it sets the read position to
      // the first row.
      source.initialize(config);
      List<RowFields> rows = new ArrayList<RowFields>();
      while (source.next()) {
        rows.add(source.getCurrent().getFields());
      }
      source.close(config);
      // Projection works on the source's output columns, which for a pivot are the pivot's
      // columns, not the table's.
      return project(select.getColumns(), source.getOutputColumns(), rows);
    }

    /**
     * The pivot over the table's rows, each named by its FOR column. A count counts them as they
     * are; any other aggregate is computed first, through its SqlFunction, over the rows of each
     * FOR value, and the pivot takes the results.
     */
    private RowSource pivot(QueryExpression query, TableRef table, ColumnInfo[] columns, RowTable data)
      throws Exception
    {
      // Only the first pivot item is used.
      Expression aggregate = query.getPivotItems().get(0);
      int nameIndex = indexOf(columns, query.getSelect().getPivotColumn().getName());
      Expression argument = ((aggregate instanceof FunctionExpression) && (((FunctionExpression)aggregate).getArguments().size() > 0)) ? ((FunctionExpression)aggregate).getArguments().get(0) : null;
      // Without a column argument, as in COUNT(*), the FOR column also serves as the value column.
      int valueIndex = (argument instanceof ColumnExpression) ? indexOf(columns, argument.getName()) : nameIndex;
      TableRowSource parent;
      if (Identifiers.equal(aggregate.getAlias(), SelectQuery.PIVOT_COUNT_AGGREGATION))
      {
        parent = new TableRowSource(table.getQualifier(), columns, data, nameIndex);
      }
      else
      {
        SqlFunction function = findFunction(aggregate.getName());
        Map<Object, List<RowFields>> groups = new LinkedHashMap<Object, List<RowFields>>();
        for (int i = 0; i < data.size(); i++) {
          // Rows are grouped by FOR value in first-seen order: rows E/5, E/7 and W/3 under
          // SUM(amt) give group E of two rows and group W of one.
          groups.computeIfAbsent(data.getRow(i).get(nameIndex), k -> new ArrayList<RowFields>()).add(data.getRow(i));
        }
        RowTable aggregated = new RowTable(new ColumnInfo[] { columns[nameIndex], columns[valueIndex] });
        for (Map.Entry<Object, List<RowFields>> group : groups.entrySet())
        {
          Object[] values = new Object[group.getValue().size()];
          for (int i = 0; i < values.length; i++) {
            values[i] = group.getValue().get(i).get(valueIndex);
          }
          // The function gets one argument, the array of the group's values, {5, 7} for E, so each
          // group becomes one row holding its FOR value and its result.
          Object result = function.evaluate(new EvaluationContext(group.getValue()), new Object[] { values });
          aggregated.addRow(new RowFields(new Object[] { group.getKey(), result }));
        }
        parent = new TableRowSource(table.getQualifier(), aggregated.getColumns(), aggregated, 0);
        // The aggregated table has the FOR value at index 0 and the result at index 1, so the
        // value index moves to 1.
        valueIndex = 1;
      }
      parent.setPivotColumnIndex(valueIndex);
      return new PivotRowSource(query, parent, Collections.singletonList(table));
    }

    /**
     * The select list over the rows: with an aggregate in it, one row over all rows; else one row
     * a row.
     */
    private ResultState project(ExpressionList items, ColumnInfo[] columns, List<RowFields> rows)
      throws Exception
    {
      boolean aggregate = false;
      for (Expression item : items) {
        // Only a top-level aggregate call counts; one nested inside another function leaves the
        // query running row by row.
        aggregate |= (item instanceof FunctionExpression) && (AggregateFunctions.isAggregate(item.getName()));
      }
      List<ColumnInfo> resultColumns = new ArrayList<ColumnInfo>();
      for (Expression item : items)
      {
        if (item instanceof WildcardExpression) {
          Collections.addAll(resultColumns, columns);
        } else if ((item instanceof ColumnExpression) && (item.getAlias() == null)) {
          resultColumns.add(columns[indexOf(columns, item.getName())]);
        } else {
          // Other items are labelled by their alias or their text, with the JDBC type from typeOf
          // and nullability unknown.
          String label = (item.getAlias() != null) ? item.getAlias() : item.toString();
          int type = typeOf(item, columns);
          resultColumns.add(new ColumnDefinition(context, null, null, null, null, label, label, type, JDBCType.valueOf(type).getName(), 0, 0, 0, DatabaseMetaData.columnNullableUnknown, false, true, false, null, null, null, null, null, null));
        }
      }
      ResultState result = context.getResultState();
      result.setColumns(resultColumns.toArray(new ColumnInfo[0]));
      List<List<RowFields>> groups = new ArrayList<List<RowFields>>();
      // With an aggregate, all rows form one group, so an empty table still yields one row;
      // otherwise each row is its own group.
      if (aggregate) {
        groups.add(rows);
      } else {
        for (RowFields row : rows) {
          groups.add(Collections.singletonList(row));
        }
      }
      for (List<RowFields> group : groups)
      {
        List<Object> values = new ArrayList<Object>();
        for (Expression item : items)
        {
          if (item instanceof WildcardExpression)
          {
            for (int i = 0; i < columns.length; i++) {
              // A wildcard copies every column of the group's first row.
              values.add(group.get(0).get(i));
            }
          }
          else
          {
            values.add(evaluate(item, columns, group));
          }
        }
        result.addRow(new RowFields(values.toArray()));
      }
      return result;
    }

    /**
     * The value of an expression over a group of rows: an aggregate takes the values of its
     * arguments over the group, anything else is read from the group's first row.
     */
    private Object evaluate(Expression item, ColumnInfo[] columns, List<RowFields> group)
      throws Exception
    {
      if (item instanceof ColumnExpression) {
        // A group is empty only for an aggregate over no rows, and a column then reads as null.
        return group.isEmpty() ? null : group.get(0).get(indexOf(columns, item.getName()));
      }
      if (item instanceof LiteralExpression)
      {
        LiteralExpression literal = (LiteralExpression)item;
        return literal.isParameter() ? context.getParameter(literal.getParameterName()).getValue() : literal.getValue().getValue();
      }
      if (item instanceof FunctionExpression)
      {
        SqlFunction function = findFunction(item.getName());
        ExpressionList arguments = ((FunctionExpression)item).getArguments();
        Object[] args = new Object[arguments.size()];
        for (int i = 0; i < args.length; i++)
        {
          // A plain function's arguments are evaluated over the same group, so its column
          // arguments read the group's first row.
          if (!function.isAggregate()) {
            args[i] = evaluate(arguments.get(i), columns, group);
            continue;
          }
          Object[] values = new Object[group.size()];
          for (int r = 0; r < values.length; r++) {
            // An aggregate argument becomes one value per row, each evaluated over that row alone;
            // a wildcard passes the rows themselves, so COUNT(*) over 3 rows gets an array of 3
            // RowFields.
            values[r] = (arguments.get(i) instanceof WildcardExpression) ? group.get(r) : evaluate(arguments.get(i), columns, group.subList(r, r + 1));
          }
          args[i] = values;
        }
        return function.evaluate(new EvaluationContext(group), args);
      }
      throw new Exception("The in-memory engine cannot evaluate " + item);
    }

    private int typeOf(Expression item, ColumnInfo[] columns)
      throws Exception
    {
      if (item instanceof ColumnExpression) {
        return columns[indexOf(columns, item.getName())].getDataType();
      }
      if (item instanceof FunctionExpression) {
        return findFunction(item.getName()).getSqlType();
      }
      if (item instanceof LiteralExpression)
      {
        LiteralExpression literal = (LiteralExpression)item;
        return literal.isParameter() ? context.getParameter(literal.getParameterName()).getValueType() : literal.getValue().getValueType();
      }
      // Any other kind of item is typed Types.OTHER.
      return Types.OTHER;
    }
  }

  static SqlFunction findFunction(String name)
    throws Exception
  {
    // A null from SqlFunction.find becomes a thrown Exception, so callers never get null.
    SqlFunction function = SqlFunction.find(name);
    if (function == null) {
      throw new Exception("Function '" + name + "' is not supported by the in-memory engine");
    }
    return function;
  }

  static int indexOf(ColumnInfo[] columns, String name)
    throws Exception
  {
    for (int i = 0; i < columns.length; i++) {
      // The first column that Identifiers.equal accepts wins, and no match throws rather than
      // returning -1.
      if (Identifiers.equal(columns[i].getName(), name)) {
        return i;
      }
    }
    throw new Exception("Column '" + name + "' not found");
  }

  /**
   * Reads the rows of a table held in memory; with nameIndex set, each row is named by the text
   * of that column.
   */
  static class TableRowSource
    extends RowSource
  {
    private final ColumnInfo[] columns;
    private final RowTable table;
    private final int nameIndex;
    /**
     * Index of the row that fetch returns next.
     */
    private int position;

    TableRowSource(String tableName, ColumnInfo[] columns, RowTable table, int nameIndex)
    {
      super(tableName);
      this.columns = columns;
      this.table = table;
      this.nameIndex = nameIndex;
    }

    @Override
    public void initialize(RowSourceConfig config)
      throws Exception
    {
      super.initialize(config);
      // The position is reset here, so every initialize starts reading from the first row.
      position = 0;
    }

    @Override
    protected ColumnInfo[] createColumns()
    {
      return columns;
    }

    @Override
    protected RowFields fetch()
    {
      // null marks the end of the table.
      return (position < table.size()) ? table.getRow(position++) : null;
    }

    @Override
    protected String nameOf(RowFields fields)
    {
      // A null value in the name column, like a nameIndex of -1, leaves the row unnamed.
      Object name = (nameIndex < 0) ? null : fields.get(nameIndex);
      return (name == null) ? null : name.toString();
    }
  }
}
