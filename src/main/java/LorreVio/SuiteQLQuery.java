/*
 * Runs a SuiteQL query over REST in pages and writes rows through onRow. A call without a
 * "rows@next" token is the first page: it resolves the tables of the join chain, optionally
 * through labels, then builds and translates the query and hands it to the executor. A call with a
 * token replays the query text stored in the token at the token's offset and may queue the next
 * page token. Offset and limit come from the statement and from the token, and deliveredRows and
 * rowLimit are shared with onRow, which stops writing at the limit.
 */
package LorreVio;

import java.util.HashMap;

public class SuiteQLQuery extends RestOperation implements ServiceOperation, RowListener {
    /**
     * JSON paths for the error detail and the error code: a nested errorDetails entry and a
     * top-level field.
     */
    public static final String[] errorDetailPaths = {"/json/o:errorDetails/[1]/detail", "/json/title"};
    public static final String[] errorCodePaths = {"/json/o:errorDetails/[1]/o:errorCode", "/json/o:errorCode"};
    /**
     * Rows written so far, counting those from earlier pages; onRow compares it with rowLimit.
     */
    private int deliveredRows = 0;
    /**
     * A value of 0 means no limit.
     */
    private int rowLimit = 0;
    private OffsetOutOfBoundsMarker offsetMarker = null;
    private boolean useLabels = false;

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void execute(RequestContext request) throws ServiceException {
        initialize(request);
        // The check comes after initialize, so a missing access token fails before any request is
        // made.
        if (TextUtils.isNullOrEmpty(this.connection.getProperty("oauthaccesstoken"))) {
            throw new ServiceException("OAuth", "SuiteQL requires OAuth authentication.");
        }

        String nextPageToken = request.getString("rows@next");
        StateStore stateStore = (StateStore)request.getObject("statestore");
        int pageSize = this.connection.getIntProperty("Pagesize", 1000);
        // Sizes out of range fall back to 1000, so 0 or 5000 both become 1000.
        if (pageSize <= 0 || pageSize > 1000) {
            pageSize = 1000;
        }

        int queryOffset = 0;
        int offset = 0;
        // The second part of the token is the offset to fetch.
        if (!TextUtils.isNullOrEmpty(nextPageToken)) {
            offset = TextUtils.parseInt(TextUtils.split(nextPageToken, SuiteQlRequests.TOKEN_SEPARATOR)[1]);
        }

        if (this.statement.getSelect() != null) {
            if (this.statement.getSelect().getOffset() > 0) {
                // A token offset takes precedence, so the statement's OFFSET is used as the fetch
                // offset only on the first page.
                if (offset == 0) {
                    offset = this.statement.getSelect().getOffset();
                }

                queryOffset = this.statement.getSelect().getOffset();
            }

            if (this.statement.getSelect().getLimit() > 0) {
                this.rowLimit = this.statement.getSelect().getLimit();
            }
        }

        // A positive OFFSET smaller than the page size shrinks the page to it, so OFFSET 100 with
        // a size of 1000 fetches 100 rows per page.
        if (queryOffset != 0 && queryOffset < pageSize) {
            pageSize = queryOffset;
        }

        // deliveredRows counts rows already delivered beyond the query's own offset. For example,
        // token offset 300 with OFFSET 100 gives 200.
        if (offset > queryOffset) {
            this.deliveredRows = offset - queryOffset;
        }

        String query;
        // Labels are used only when internal names are off and LabelBypass is on; the defaults of
        // both properties leave labels off.
        this.useLabels = !this.connection.getBooleanProperty("UseInternalNamesForCustomizations", true) && this.connection.getBooleanProperty("LabelBypass", false);
        if (TextUtils.isNullOrEmpty(nextPageToken)) {
            LabelMap labels = new LabelMap();
            if (useLabels) {
                labels = this.connection.loadLabels(this.connection.getCatalog(), this.connection.getSchema(), null);
            }

            TableList tables = new TableList();
            TableRef table = this.statement.getSelect().getTableReference();

            // Each table in the join chain is resolved and collected in join order; a labelled one
            // under its script id.
            while(table != null) {
                TableInfo labelled = labels.getTable(table.getName());
                tables.add(labelled == null ? TableResolver.resolve(this.connection, table.getName())
                    : TableResolver.resolveLabelled(this.connection, labelled.getProperty(TableMetadataReader.aliasKey)));
                if (table.hasJoin()) {
                    table = table.getJoin().getTable();
                } else {
                    table = null;
                }
            }

            // Date and datetime format settings from the connection, passed to the translator.
            HashMap formats = new HashMap();
            formats.put("SuiteQLDatetimeFormat", this.connection.getProperty("SuiteQLDatetimeFormat"));
            formats.put("SuiteQLDateFormat", this.connection.getProperty("SuiteQLDateFormat"));
            formats.put("SuiteQLDatetimeFormula", this.connection.getProperty("SuiteQLDatetimeFormula"));
            // The expression carries the limit and offset and is shared by the translator and the
            // executor.
            Expression expression = SuiteQlExecutor.buildExpression(this.statement, tables, this.rowLimit, offset);
            QueryModel model = SuiteQlRequests.parseStatement(this.statement);
            SuiteQlTranslator translator = new SuiteQlTranslator(labels, tables, useLabels, formats, this.resultWriter);
            translator.setCurrentExpression(expression);
            translator.setFormulaParams((FormulaParameters)request.getObject("parameters"));
            translator.translate(model);
            SuiteQlExecutor executor = new SuiteQlExecutor(this.connection, (PageProvider)request.getObject("pageprovider"));
            executor.setUseLabels(useLabels);
            executor.execute(model, new SuiteQlExecutor.Context(this.resultWriter, this.httpRequest, this.connection), expression, this.rowLimit, offset, pageSize);
        } else {
            // Token parts are the query text, the offset, and a flag that allows queuing further
            // pages.
            String[] tokenParts = TextUtils.split(nextPageToken, SuiteQlRequests.TOKEN_SEPARATOR);
            query = tokenParts[0];
            // The query text is sent as the "q" field of a JSON body.
            String body = (new JsonFragment("/json/q", query, JsonType.STRING, false)).toString();
            SuiteQlRequests.setBody(this.httpRequest, this.connection, body);
            this.httpRequest.setParameter("url", SuiteQlRequests.buildUrl(this.connection.getProperty("AccountId"), pageSize, TextUtils.parseInt(tokenParts[1])));
            PageResult page = new PageResult();
            // Once an out-of-bounds marker is stored, later pages skip the request entirely.
            if (stateStore.get("offsetExceptionItem") == null) {
                try {
                    this.sendRequest(page, request, this.httpRequest, this);
                } catch (ServiceException ex) {
                    // Only an out-of-bounds offset is absorbed; a message containing "500 Internal
                    // Server Error." is rethrown as InternalServerErrorException, and any other
                    // error is rethrown unchanged.
                    if (!TextUtils.getMessage(ex).contains(QueryResult.OFFSET_OUT_OF_BOUNDS)) {
                        if (!(ex instanceof InternalServerErrorException) && TextUtils.getMessage(ex).contains("500 Internal Server Error.")) {
                            throw new InternalServerErrorException(ex);
                        }

                        throw ex;
                    }

                    this.offsetMarker = new OffsetOutOfBoundsMarker();
                    stateStore.put("offsetExceptionItem", this.offsetMarker);
                }
            }

            if (TextUtils.parseBoolean(tokenParts[2], true)) {
                PageProvider pageProvider = (PageProvider)request.getObject("pageprovider");
                // A next page is queued only for a full page that reports more rows and still fits
                // the limit; with limit 250, offset 0 and page size 100, 0+100 < 250 queues a
                // token at page offset plus count.
                if (page.hasMore() && page.getCount() == pageSize && (this.rowLimit == 0 || offset + pageSize < this.rowLimit + queryOffset)) {
                    pageProvider.setNextPage(SuiteQlRequests.buildNextPageToken(query, page.getOffset() + page.getCount(), true));
                }
            }
        }

    }

    @Override
    protected void complete(RequestContext request) throws ServiceException {
    }

    @Override
    public void onRow(SettingsSource row) throws ServiceException {
        // Rows are committed until deliveredRows reaches rowLimit. For example, with limit 250 and
        // 200 already delivered, 50 more are written.
        if (this.rowLimit == 0 || this.deliveredRows < this.rowLimit) {
            String[] columns = row.getColumns();
            if (this.useLabels) {
                // Later pages name their columns as the first: as the statement's select list does.
                SuiteQlExecutor.nameColumns(columns, this.statement.getSelect());
            }

            // The row is marked valid and given its columns and values before commitRow.
            this.resultWriter.getRow().setValid(true);
            this.resultWriter.getRow().setColumns(columns);
            this.resultWriter.getRow().setValues(row.getValues());
            this.resultWriter.commitRow();
            // Only rows actually written are counted.
            this.deliveredRows++;
        }

    }


}
