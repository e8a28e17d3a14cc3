package LorreVio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Stand-in for the NetSuite service, which cannot be had here: an HTTP server on the JDK's
// com.sun.net.httpserver, seeded from a data file (stubs/netsuite.data, format described there).
// Its SOAP endpoint, /services/NetSuitePort_<version> (a port naming no version, such as
// NetSuitePort_null, is not found: 404), checks that the SOAP header's passport or
// token passport names the account of the [settings] section, and answers
// getIntegrationGovernanceInfo with the [governance] limits and the number of requests it is
// serving at that moment; getCustomizationId and getCustomization are answered by
// CustomizationService from the [customization TYPE] sections. Anything else comes back as a SOAP
// fault. Its REST endpoints, SuiteQL queries and the metadata catalog, are served by
// SuiteQlEndpoint from the [table NAME] sections.
// Start: java -cp target/classes:DEPENDENCIES LorreVio.NetSuiteServer [port] [data file]
// (DEPENDENCIES: the runtime classpath, as mvn dependency:build-classpath writes it)
public class NetSuiteServer {

	private final Map<String, List<String>> sections = new LinkedHashMap<String, List<String>>();
	private final AtomicInteger serving = new AtomicInteger();
	private HttpServer server = null;

	public NetSuiteServer(String dataFile) throws IOException {
		List<String> section = null;
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String text = line.trim();
			if (text.isEmpty() || text.startsWith("#"))
				continue;
			if (text.startsWith("[") && text.endsWith("]")) {
				section = new ArrayList<String>();
				this.sections.put(text.substring(1, text.length() - 1).trim(), section);
			} else if (section != null) {
				section.add(text);
			}
		}
	}

	/** The lines of a section of the data file, empty when it has none. */
	public List<String> section(String name) {
		List<String> lines = this.sections.get(name);
		return lines == null ? new ArrayList<String>() : lines;
	}

	/** The names of the sections, in file order. */
	public java.util.Set<String> sectionNames() {
		return this.sections.keySet();
	}

	/** The name = value lines of a section, in file order. */
	public Map<String, String> values(String name) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String line : section(name)) {
			int equals = line.indexOf('=');
			if (equals > 0)
				values.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
		}
		return values;
	}

	/** Starts serving on 127.0.0.1; port 0 takes a free port. Returns the port. */
	public int start(int port) throws IOException {
		// Plain HTTP on the loopback address, whereas NetSuite serves its web services over HTTPS.
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.server.setExecutor(Executors.newCachedThreadPool());
		addEndpoint("/services/NetSuitePort_", this::soap);
		try {
			addEndpoint("/services/rest/", new SuiteQlEndpoint(this)::handle);
		} catch (java.sql.SQLException e) {
			throw new IOException("The SuiteQL tables cannot be made: " + e.getMessage(), e);
		}
		this.server.start();
		return this.server.getAddress().getPort();
	}

	/** The base URL, scheme, host and port, that the WebServiceHost connection property takes. */
	public String getUrl() {
		return "http://127.0.0.1:" + this.server.getAddress().getPort();
	}

	public void stop() {
		this.server.stop(0);
		((java.util.concurrent.ExecutorService) this.server.getExecutor()).shutdownNow();
	}

	/** Serves path with handler, counting the request among those being served while it runs. */
	public void addEndpoint(String path, HttpHandler handler) {
		this.server.createContext(path, exchange -> {
			this.serving.incrementAndGet();
			try {
				handler.handle(exchange);
			} finally {
				this.serving.decrementAndGet();
				exchange.close();
			}
		});
	}

	private void soap(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().matches("/services/NetSuitePort_\\d{4}_\\d+")) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		Document request;
		try (InputStream in = exchange.getRequestBody()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			request = factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			fault(exchange, "soapenv:Client", "The request is not a SOAP envelope: " + e.getMessage());
			return;
		}
		Element header = first(request.getDocumentElement(), "Header");
		Element body = first(request.getDocumentElement(), "Body");
		Element operation = null;
		for (org.w3c.dom.Node node = body == null ? null : body.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				operation = (Element) node;
				break;
			}
		}
		String account = this.values("settings").get("account");
		Element named = header == null ? null : first(header, "account");
		String given = named == null ? "" : named.getTextContent().trim();
		// Only the account text is compared, ignoring case. The email, password, role and token
		// signature in the passport are never checked, whereas NetSuite rejects a request whose
		// credentials do not verify.
		if (!given.equalsIgnoreCase(account)) {
			fault(exchange, "soapenv:Server.userException", "Invalid account number: \"" + given + "\" is not an account of this server.");
			return;
		}
		if (operation != null && CustomizationService.serves(operation.getLocalName())) {
			try {
				send(exchange, 200, new CustomizationService(this).answer(operation));
			} catch (IllegalArgumentException e) {
				fault(exchange, "soapenv:Server.userException", e.getMessage());
			}
			return;
		}
		// NetSuite's SOAP API also serves operations such as get, search and add; here every
		// operation other than these three ends in a fault.
		if (operation == null || !operation.getLocalName().equals("getIntegrationGovernanceInfo")) {
			fault(exchange, "soapenv:Server", "Operation not supported: " + (operation == null ? "" : operation.getLocalName()));
			return;
		}
		String messages = operation.getNamespaceURI();
		String core = messages.replace("urn:messages_", "urn:core_");
		StringBuilder xml = new StringBuilder();
		xml.append("<getIntegrationGovernanceInfoResponse xmlns=\"").append(messages).append("\">");
		xml.append("<platformCore:getIntegrationGovernanceInfoResult xmlns:platformCore=\"").append(core).append("\">");
		xml.append("<platformCore:status isSuccess=\"true\"/>");
		xml.append("<platformCore:integrationGovernanceInfo>");
		for (Map.Entry<String, String> limit : this.values("governance").entrySet())
			element(xml, limit.getKey(), limit.getValue());
		element(xml, "concurrentRequests", Integer.toString(this.serving.get()));
		xml.append("</platformCore:integrationGovernanceInfo>");
		xml.append("</platformCore:getIntegrationGovernanceInfoResult>");
		xml.append("</getIntegrationGovernanceInfoResponse>");
		send(exchange, 200, xml.toString());
	}

	private static void element(StringBuilder xml, String name, String value) {
		xml.append("<platformCore:").append(name).append('>').append(escape(value)).append("</platformCore:").append(name).append('>');
	}

	private static Element first(Element parent, String localName) {
		NodeList nodes = parent.getElementsByTagNameNS("*", localName);
		return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
	}

	private static void fault(HttpExchange exchange, String code, String message) throws IOException {
		send(exchange, 500, "<soapenv:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message) + "</faultstring></soapenv:Fault>");
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
		byte[] bytes = envelope.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		NetSuiteServer server = new NetSuiteServer(args.length > 1 ? args[1] : "stubs/netsuite.data");
		server.start(port);
		System.out.println("NetSuite stand-in serving at " + server.getUrl() + " (WebServiceHost=" + server.getUrl() + ")");
	}
}
