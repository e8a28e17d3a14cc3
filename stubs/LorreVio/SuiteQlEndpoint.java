package LorreVio;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

// Stand-in for NetSuite's REST query and metadata endpoints, served by NetSuiteServer:
// - POST /services/rest/query/v1/suiteql?limit=&offset= with {"q": "..."} runs the query on an
//   embedded H2 database in Oracle mode and answers one page: items (null values left out, names
//   in lower case), count, hasMore, offset and totalResults. An offset past the last row, a query H2
//   rejects, or a missing bearer token is answered with o:errorDetails (detail, o:errorCode).
// - GET /services/rest/record/v1/metadata-catalog/TABLE answers the table's JSON schema: each
//   column with its JSON type (and format date or date-time).
// The tables are the [table NAME] sections of the data file (format described there).
public class SuiteQlEndpoint {

	private final Connection database;
	private final Map<String, Map<String, String>> columnTypes = new LinkedHashMap<String, Map<String, String>>();
	private final ObjectMapper json = new ObjectMapper();

	/** Creates the database and fills it from the server's [table NAME] sections. */
	public SuiteQlEndpoint(NetSuiteServer server) throws SQLException {
		this.database = DriverManager.getConnection("jdbc:h2:mem:suiteql-" + UUID.randomUUID() + ";MODE=Oracle");
		for (String section : server.sectionNames()) {
			if (section.startsWith("table "))
				createTable(section.substring(6).trim(), server.section(section));
		}
	}

	private void createTable(String table, List<String> lines) throws SQLException {
		Map<String, String> types = new LinkedHashMap<String, String>();
		StringBuilder create = new StringBuilder("CREATE TABLE " + table + " (");
		for (String column : lines.get(0).split("\\|")) {
			String[] nameAndType = column.trim().split("\\s+");
			types.put(nameAndType[0].toLowerCase(), nameAndType[1]);
			create.append(types.size() == 1 ? "" : ", ").append(nameAndType[0]).append(' ').append(sqlType(nameAndType[1]));
		}
		this.columnTypes.put(table.toLowerCase(), types);
		try (Statement statement = this.database.createStatement()) {
			statement.execute(create.append(')').toString());
		}
		String marks = String.join(", ", java.util.Collections.nCopies(types.size(), "?"));
		try (PreparedStatement insert = this.database.prepareStatement("INSERT INTO " + table + " VALUES (" + marks + ")")) {
			for (String line : lines.subList(1, lines.size())) {
				String[] values = line.split("\\|", -1);
				for (int i = 0; i < types.size(); i++) {
					String value = i < values.length ? values[i].trim() : "";
					insert.setString(i + 1, value.isEmpty() ? null : value);
				}
				insert.executeUpdate();
			}
		}
	}

	// NetSuite keeps check boxes as 'T' or 'F'
	private static String sqlType(String type) {
		switch (type) {
		case "integer": return "INTEGER";
		case "number": return "DECIMAL(18,2)";
		case "boolean": return "CHAR(1)";
		case "date": return "DATE";
		case "datetime": return "TIMESTAMP WITH TIME ZONE";
		default: return "VARCHAR(4000)";
		}
	}

	/** Serves both endpoints. */
	public void handle(HttpExchange exchange) throws IOException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		// Any non-empty bearer token is let through here without checking it, unlike NetSuite,
		// which verifies the access token and rejects one that is invalid or expired. Other
		// Authorization schemes are answered with 401 in this stub.
		if (authorization == null || !authorization.startsWith("Bearer ") || authorization.substring(7).trim().isEmpty()) {
			error(exchange, 401, "Unauthorized", "Invalid login attempt. The request carries no OAuth access token.", "INVALID_LOGIN");
			return;
		}
		String path = exchange.getRequestURI().getPath();
		// A SuiteQL POST is served here without the Prefer: transient header, unlike NetSuite,
		// which requires that header on SuiteQL requests.
		if (path.equals("/services/rest/query/v1/suiteql") && exchange.getRequestMethod().equals("POST"))
			query(exchange);
		else if (path.startsWith("/services/rest/record/v1/metadata-catalog/") && exchange.getRequestMethod().equals("GET"))
			schema(exchange, path.substring(path.lastIndexOf('/') + 1).toLowerCase());
		else
			error(exchange, 404, "Not Found", "The resource " + path + " does not exist.", "NONEXISTENT_ID");
	}

	private void query(HttpExchange exchange) throws IOException {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0)
				parameters.put(pair.substring(0, equals), java.net.URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
		int limit;
		int offset;
		String q;
		try (InputStream in = exchange.getRequestBody()) {
			limit = Integer.parseInt(parameters.getOrDefault("limit", "1000"));
			offset = Integer.parseInt(parameters.getOrDefault("offset", "0"));
			q = this.json.readTree(in).path("q").asText("");
		} catch (RuntimeException | IOException e) {
			error(exchange, 400, "Bad Request", "Invalid request: " + e.getMessage(), "INVALID_PARAMETER");
			return;
		}
		if (limit < 1 || limit > 1000) {
			error(exchange, 400, "Bad Request", "The specified query parameter 'limit' is out of bounds.", "INVALID_PARAMETER");
			return;
		}
		ObjectNode answer = this.json.createObjectNode();
		try {
			int total;
			try (PreparedStatement count = this.database.prepareStatement("SELECT COUNT(*) FROM (" + q + ")"); ResultSet rows = count.executeQuery()) {
				rows.next();
				total = rows.getInt(1);
			}
			if (offset < 0 || (offset > 0 && offset >= total)) {
				error(exchange, 400, "Bad Request", "The specified query parameter 'offset' is out of bounds.", "INVALID_PARAMETER");
				return;
			}
			ArrayNode items = this.json.createArrayNode();
			try (PreparedStatement page = this.database.prepareStatement(q + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY")) {
				page.setInt(1, offset);
				page.setInt(2, limit);
				try (ResultSet rows = page.executeQuery()) {
					ResultSetMetaData meta = rows.getMetaData();
					while (rows.next()) {
						ObjectNode item = items.addObject();
						item.putArray("links");
						for (int i = 1; i <= meta.getColumnCount(); i++) {
							String value = rows.getString(i);
							if (value != null)
								item.put(meta.getColumnLabel(i).toLowerCase(), value);
						}
					}
				}
			}
			answer.putArray("links");
			answer.put("count", items.size());
			answer.put("hasMore", offset + items.size() < total);
			answer.set("items", items);
			answer.put("offset", offset);
			answer.put("totalResults", total);
		} catch (SQLException e) {
			error(exchange, 400, "Bad Request", "Invalid search query. Detailed unprocessed description follows. " + e.getMessage(), "INVALID_PARAMETER");
			return;
		}
		send(exchange, 200, answer);
	}

	private void schema(HttpExchange exchange, String table) throws IOException {
		Map<String, String> types = this.columnTypes.get(table);
		if (types == null) {
			error(exchange, 404, "Not Found", "Record type '" + table + "' does not exist.", "NONEXISTENT_ID");
			return;
		}
		ObjectNode schema = this.json.createObjectNode();
		schema.put("type", "object");
		ObjectNode properties = schema.putObject("properties");
		for (Map.Entry<String, String> column : types.entrySet()) {
			ObjectNode property = properties.putObject(column.getKey());
			String type = column.getValue();
			property.put("type", type.equals("date") || type.equals("datetime") ? "string" : type);
			if (type.equals("date"))
				property.put("format", "date");
			else if (type.equals("datetime"))
				property.put("format", "date-time");
		}
		send(exchange, 200, schema);
	}

	private void error(HttpExchange exchange, int status, String title, String detail, String code) throws IOException {
		ObjectNode answer = this.json.createObjectNode();
		answer.put("type", "https://www.rfc-editor.org/rfc/rfc9110.html#section-15");
		answer.put("title", title);
		answer.put("status", status);
		ObjectNode details = answer.putArray("o:errorDetails").addObject();
		details.put("detail", detail);
		details.put("o:errorCode", code);
		send(exchange, status, answer);
	}

	private void send(HttpExchange exchange, int status, JsonNode answer) throws IOException {
		byte[] bytes = this.json.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
