/*
 * Runs a translated select as one page of a SuiteQL query. buildExpression finds the key column of
 * a single-table FROM. execute strips LIMIT and OFFSET from the select, and adds ORDER BY on that
 * key when the select has no order of its own. It then posts the query for one page, writes the
 * rows to the result writer, and passes a next-page token to the page provider when more rows are
 * wanted. Label naming is an instance setting that applies to every later execute.
 */
package LorreVio;

/**
 * Runs the first page of a translated statement on SuiteQL's REST endpoint, writes its rows, and
 * announces the next page when there is one.
 */
public class SuiteQlExecutor {
    /**
     * Compared to function names without regard to case when deciding whether a select aggregates.
     */
    private static final String[] aggregateNames = {"count", "sum", "min", "max", "avg", "median", "stddev", "variance"};
    private final ConnectionContext connection;
    private final PageProvider pageProvider;
    /**
     * Off by default, so column names come back as the service gives them.
     */
    private boolean useLabels = false;

    /**
     * Where a run writes its rows, the request it sends and the connection it sends it on.
     */
    public static class Context {
        final RequestContext resultWriter;
        final WebRequest httpRequest;
        final ConnectionContext connection;

        public Context(RequestContext resultWriter, WebRequest httpRequest, ConnectionContext connection) {
            this.resultWriter = resultWriter;
            this.httpRequest = httpRequest;
            this.connection = connection;
        }
    }

    public SuiteQlExecutor(ConnectionContext connection, PageProvider pageProvider) {
        this.connection = connection;
        this.pageProvider = pageProvider;
    }

    /**
     * With labels on, result columns are named as the statement's select list names them (labels
     * keep their case); otherwise as the service answers.
     */
    public void setUseLabels(boolean useLabels) {
        this.useLabels = useLabels;
    }

    /**
     * The key column of the statement's one table (tables holds only its columns, under its name
     * or, for a label, its script id), which orders its rows so that pages read with limit and
     * offset neither repeat nor skip one; null for a join, or a statement without FROM or without a
     * key. The row limit and offset do not change it.
     */
    public static Expression buildExpression(SqlStatement statement, TableList tables, int rowLimit, int offset) {
        TableRef main = statement.getSelect().getTableReference();
        // A join, a subquery in FROM, or no FROM at all gives no key ordering.
        if (main == null || main.hasJoin() || main.isSubquery()) {
            return null;
        }

        // The first column flagged as a key is taken; the other key columns are ignored.
        for (int i = 0; i < tables.size(); i++) {
            ColumnInfo column = tables.get(i);
            if (column.isKey()) {
                // The column is qualified with the FROM table's name and alias, so it refers to
                // the table the way the statement names it.
                return new ColumnExpression(new TableRef(main.getName(), main.getAlias()), column.getName());
            }
        }

        return null;
    }

    /**
     * Sends the statement without its LIMIT and OFFSET (the URL pages it), ordered by the key
     * expression unless it orders, groups, aggregates or is DISTINCT itself; writes up to rowLimit
     * rows (0 for all) of the page at offset, and announces the next page when this one was full,
     * more rows exist and the limit is not reached.
     */
    public void execute(QueryModel model, Context context, Expression expression, int rowLimit, int offset, int pageSize) throws ServiceException {
        SelectQuery select = model.getSelect();
        // -1 removes LIMIT and OFFSET from the text; paging is carried by the URL's limit and
        // offset.
        select.setLimit(-1);
        select.setOffset(-1);
        // An added ORDER BY would clash with an existing order, and could be invalid with GROUP
        // BY, DISTINCT or an aggregate, so it is added only to a plain select.
        if (expression != null && select.getOrderBy().isEmpty() && select.getGroupBy().isEmpty() && !select.isDistinct() && !aggregates(select)) {
            TableRef main = select.getTableReference();
            // Only the expression's name is used; it is requalified with the current FROM table of
            // this select.
            select.getOrderBy().add(new SelectQuery.OrderItem(new ColumnExpression(new TableRef(main.getName(), main.getAlias()), expression.getName()), false));
        }

        // The text is taken after the changes above, so it is sent without LIMIT and with the key
        // order.
        String query = model.toString();
        // The query is wrapped as the string member q of the JSON body.
        SuiteQlRequests.setBody(context.httpRequest, context.connection, new JsonFragment("/json/q", query, JsonType.STRING, false).toString());
        context.httpRequest.setParameter("url", SuiteQlRequests.buildUrl(this.connection.getProperty("AccountId"), pageSize, offset));
        // page.read throws for a non-2xx answer; only the out-of-bounds offset case is turned into
        // an empty result.
        PageResult page = new PageResult();
        try {
            page.read(SuiteQlRequests.send(context.httpRequest, context.connection));
        } catch (ServiceException ex) {
            // An OFFSET past the last row gives no rows.
            if (TextUtils.getMessage(ex).contains(QueryResult.OFFSET_OUT_OF_BOUNDS)) {
                return;
            }

            throw ex;
        }

        int written = 0;
        for (SettingsSource row : page.getRows()) {
            // A rowLimit of 0 writes every row of the page; a rowLimit of 10 on a 1000-row page
            // writes the first 10.
            if (rowLimit > 0 && written >= rowLimit) {
                break;
            }

            String[] columns = row.getColumns();
            // The column array of the row is renamed in place before it is handed to the writer.
            if (this.useLabels) {
                nameColumns(columns, select);
            }

            // Each row is set valid and filled, then committed before the next row is read.
            context.resultWriter.getRow().setValid(true);
            context.resultWriter.getRow().setColumns(columns);
            context.resultWriter.getRow().setValues(row.getValues());
            context.resultWriter.commitRow();
            written++;
        }

        // A next page is announced only when the service reports more rows, this page came back
        // full, and there is no limit or the limit is larger than a page. With pageSize 1000 and
        // rowLimit 500, no token is made.
        if (page.hasMore() && page.getCount() == pageSize && (rowLimit == 0 || pageSize < rowLimit) && this.pageProvider != null) {
            // The token resumes at the row after this page: offset 1000 with 1000 rows gives 2000.
            this.pageProvider.setNextPage(SuiteQlRequests.buildNextPageToken(query, page.getOffset() + page.getCount(), true));
        }
    }

    /** Names each column as the select list names it (alias, else name), in its case. */
    static void nameColumns(String[] columns, SelectQuery select) {
        // Every select-list item is checked, so when two items match a column without regard to
        // case, the last one sets its name.
        for (int i = 0; i < columns.length; i++) {
            for (Expression column : select.getColumns()) {
                String name = column.getAlias() != null ? column.getAlias() : column.getName();
                if (name.equalsIgnoreCase(columns[i])) {
                    columns[i] = name;
                }
            }
        }
    }

    private static boolean aggregates(SelectQuery select) {
        for (Expression column : select.getColumns()) {
            // Only an item that is itself a function call is checked; an aggregate nested inside
            // another call is not looked for.
            if (column instanceof FunctionExpression && TextUtils.contains(aggregateNames, column.getName(), true)) {
                return true;
            }
        }

        return false;
    }
}
