/*
 * Parses one JSON answer into a list of Row objects plus the page's count, offset and hasMore
 * flag. Callers read the answer once and then use the getters.
 */
package LorreVio;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of a SuiteQL answer: its rows and where it stands in the whole result.
 */
public class PageResult {
    private final List<SettingsSource> rows = new ArrayList<SettingsSource>();
    private int count = 0;
    private int offset = 0;
    private boolean more = false;

    /**
     * Reads count, offset, hasMore and the items of an answer; each item becomes a row of its
     * members other than links, as text.
     */
    void read(JsonNode answer) {
        // A missing member falls back to the default given, 0 or false.
        this.count = answer.path("count").asInt(0);
        this.offset = answer.path("offset").asInt(0);
        this.more = answer.path("hasMore").asBoolean(false);
        // A missing items member iterates as empty, so the answer then adds no rows.
        for (JsonNode item : answer.path("items")) {
            Row row = new Row();
            for (Iterator<Map.Entry<String, JsonNode>> fields = item.fields(); fields.hasNext(); ) {
                Map.Entry<String, JsonNode> field = fields.next();
                if (!field.getKey().equals("links")) {
                    // A JSON null is stored as a Java null rather than the text "null"; every
                    // other value is kept as its asText form.
                    row.values.put(field.getKey(), field.getValue().isNull() ? null : field.getValue().asText());
                }
            }

            // Rows are appended and never cleared. A second read on the same object therefore adds
            // to the first answer's rows, while count, offset and more take the second answer's
            // values.
            this.rows.add(row);
        }
    }

    public List<SettingsSource> getRows() {
        return this.rows;
    }

    /** The number of rows on this page. */
    public int getCount() {
        return this.count;
    }

    /** The position of this page's first row in the whole result. */
    public int getOffset() {
        return this.offset;
    }

    /** True when rows follow this page. */
    public boolean hasMore() {
        return this.more;
    }

    /** A row of an answer: its values by column name (any case), in the answer's order. */
    static class Row implements SettingsSource {
        private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

        @Override
        public String get(String name) {
            // A linear scan, so a lookup costs one comparison per column. If two names differ only
            // in case, the first in answer order wins.
            for (Map.Entry<String, String> value : this.values.entrySet()) {
                if (value.getKey().equalsIgnoreCase(name)) {
                    return value.getValue();
                }
            }

            return null;
        }

        @Override
        public String[] getColumns() {
            // Names keep the case they had in the answer.
            return this.values.keySet().toArray(new String[0]);
        }

        @Override
        public String[] getValues() {
            // Same order as getColumns, so index i pairs the two arrays; a null entry stands for a
            // JSON null.
            return this.values.values().toArray(new String[0]);
        }
    }
}
