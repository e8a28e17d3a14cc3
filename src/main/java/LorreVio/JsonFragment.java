/*
 * Builds a small JSON object that holds one string value at a slash-separated path and writes it
 * out with Jackson on each toString. Objects along the path are created as needed; only the last
 * name takes the value.
 */
package LorreVio;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * A JSON document holding one value at a path. The path starts at /json, the document's root
 * object, and names one member per step: "/json/q" with "SELECT 1" gives {"q":"SELECT 1"}.
 */
public class JsonFragment {
    private final ObjectNode root = JsonNodeFactory.instance.objectNode();

    /**
     * inArray puts the value in a one-element array under the last name.
     */
    public JsonFragment(String path, String value, JsonType type, boolean inArray) {
        // The leading /json and an optional slash are removed before splitting: "/json/a/b" gives
        // the names [a, b].
        String[] names = path.replaceFirst("^/json/?", "").split("/");
        ObjectNode parent = this.root;
        for (int i = 0; i < names.length - 1; i++) {
            // with(name) returns the existing object member or adds a new one, so "/json/a/b" with
            // "x" gives {"a":{"b":"x"}}.
            parent = parent.with(names[i]);
        }

        String name = names[names.length - 1];
        // type is not read here; the value is always written as text.
        parent.set(name, inArray ? JsonNodeFactory.instance.arrayNode().add(value) : JsonNodeFactory.instance.textNode(value));
    }

    @Override
    public String toString() {
        try {
            return new ObjectMapper().writeValueAsString(this.root);
        } catch (com.fasterxml.jackson.core.JsonProcessingException e) {
            // A failure while writing is rethrown unchecked, so toString needs no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
