/*
 * Reads and caches, per connection, the column lists of tables built from their JSON schema
 * fetched over HTTP. resolve first checks a per-connection map keyed by the lower-cased table
 * name. On a miss it fetches the schema, maps each property to a column and stores an unmodifiable
 * list. resolveLabelled reads custom-field rows through RecordMetadataReader, then renames the
 * matching columns of resolve's list to their labels. The cache lock is held only around map reads
 * and writes, never during the request.
 */
package LorreVio;

import com.fasterxml.jackson.databind.JsonNode;
import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * The columns of a table, read once per connection from the record's JSON schema in the REST
 * metadata catalog (GET /services/rest/record/v1/metadata-catalog/TABLE).
 */
public final class TableResolver {
    /**
     * With weak keys, a connection's entries go once nothing else references the connection. All
     * access locks this map, because WeakHashMap is not synchronized.
     */
    private static final Map<ConnectionContext, Map<String, List<ColumnInfo>>> cache = new WeakHashMap<ConnectionContext, Map<String, List<ColumnInfo>>>();

    private TableResolver() {
    }

    /**
     * The table's columns in schema order, with their SQL types: boolean 16, integer 4, number 8,
     * string in format date 91 and date-time 93, any other 12. The column id is the key.
     */
    public static List<ColumnInfo> resolve(ConnectionContext connection, String tableName) throws ServiceException {
        // Lower-casing makes "Customer" and "customer" share one cache entry and one request; the
        // URL uses the lower-cased name too.
        String key = tableName.toLowerCase();
        synchronized (cache) {
            Map<String, List<ColumnInfo>> tables = cache.computeIfAbsent(connection, c -> new HashMap<String, List<ColumnInfo>>());
            List<ColumnInfo> columns = tables.get(key);
            if (columns != null) {
                return columns;
            }
        }

        // The lock is released for the request, so two threads that miss on the same table may
        // both fetch it; the later put wins.
        WebRequest request = new WebRequest(null, connection);
        request.setHeader("Accept", "application/schema+json");
        // Only a non-empty access token adds the bearer header; otherwise no Authorization header
        // is sent.
        if (!TextUtils.isEmpty(connection.getProperty("OAuthAccessToken"))) {
            request.setHeader("Authorization", "Bearer " + connection.getProperty("OAuthAccessToken"));
        }
        request.setParameter("url", SuiteQlRequests.servicesUrl(connection.getProperty("AccountId")) + "rest/record/v1/metadata-catalog/" + key);
        JsonNode schema = SuiteQlRequests.send(request, connection);

        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        // A schema without "properties" yields a missing node whose fields() is empty. The empty
        // list is then cached, and the table is not fetched again for this connection.
        for (Iterator<Map.Entry<String, JsonNode>> fields = schema.path("properties").fields(); fields.hasNext(); ) {
            Map.Entry<String, JsonNode> field = fields.next();
            // A missing type counts as "string". format is looked at only when the type is not
            // boolean, integer or number, so {"type":"string","format":"date"} gives DATE but
            // {"type":"integer","format":"date"} gives INTEGER.
            String type = field.getValue().path("type").asText("string");
            String format = field.getValue().path("format").asText("");
            int sqlType = Types.VARCHAR;
            if (type.equals("boolean")) {
                sqlType = Types.BOOLEAN;
            } else if (type.equals("integer")) {
                sqlType = Types.INTEGER;
            } else if (type.equals("number")) {
                sqlType = Types.DOUBLE;
            } else if (format.equals("date")) {
                sqlType = Types.DATE;
            } else if (format.equals("date-time")) {
                sqlType = Types.TIMESTAMP;
            }

            String name = field.getKey().toLowerCase();
            boolean isKey = name.equals("id");
            // Only the column named id is a key and non-nullable. Size, precision and scale stay
            // 0, the schema's title becomes the description (null when absent), and the
            // lower-cased id also serves as the source name.
            columns.add(new ColumnInfo(connection.getCatalog(), connection.getSchema(), key, name, sqlType, type, 0, 0, 0, isKey ? DatabaseMetaData.columnNoNulls : DatabaseMetaData.columnNullable, false, false, isKey, null, field.getValue().path("title").asText(null), name));
        }

        // The same list goes to every later caller for this connection and table, hence
        // unmodifiable.
        columns = Collections.unmodifiableList(columns);
        synchronized (cache) {
            // get cannot give null here: this call still references connection, so the weak entry
            // created above has not been cleared.
            cache.get(connection).put(key, columns);
        }

        return columns;
    }

    /**
     * The columns of a custom record type, read under its script id as resolve reads them and named
     * as RecordMetadataReader names them when labels stand for names: a custom field by its label,
     * with its script id under RecordMetadataReader.internalIdKey.
     */
    public static List<ColumnInfo> resolveLabelled(ConnectionContext connection, String scriptId) throws ServiceException {
        RequestContext context = connection.createContext();
        context.setParameter("tablename", scriptId);
        new RecordMetadataReader().readSchema(context);
        Map<String, Map<String, Vector<String>>> customFields = new HashMap<String, Map<String, Vector<String>>>();
        // Rows without internalIdKey are skipped. The key is the lower-cased last value, matching
        // resolve's lower-cased column names; a later row with the same id replaces an earlier
        // one.
        for (Map<String, Vector<String>> row : context.getParamRows()) {
            if (row.containsKey(RecordMetadataReader.internalIdKey)) {
                customFields.put(row.get(RecordMetadataReader.internalIdKey).lastElement().toLowerCase(), row);
            }
        }

        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        // Columns with no matching custom-field row pass through unchanged.
        for (ColumnInfo column : resolve(connection, scriptId)) {
            Map<String, Vector<String>> field = customFields.get(column.getName());
            if (field != null) {
                // Building a new ColumnInfo, rather than changing the column in place, leaves
                // untouched the cached column that resolve hands to other callers. Only the name
                // differs: it becomes the row's last ColumnName value.
                column = new ColumnInfo(column.getCatalog(), column.getSchema(), column.getTableName(), field.get("ColumnName").lastElement(), column.getDataType(), column.getTypeName(),
                    column.getColumnSize(), column.getPrecision(), column.getScale(), column.getNullable(), column.isAutoIncrement(), column.isReadOnly(), column.isKey(),
                    column.getDefaultValue(), column.getDescription(), column.getSourceName());
                column.setProperty(RecordMetadataReader.internalIdKey, field.get(RecordMetadataReader.internalIdKey).lastElement());
            }

            columns.add(column);
        }

        // A new, modifiable list on every call, unlike resolve's cached one.
        return columns;
    }
}
