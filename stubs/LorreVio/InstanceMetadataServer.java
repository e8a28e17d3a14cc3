package LorreVio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the EC2 instance metadata service at 169.254.169.254, so that no run sends anything
 * there. It listens on a local port; with the JVM's http.proxyHost and http.proxyPort pointing at
 * that port, the request for http://169.254.169.254/latest/meta-data/instance-id reaches it as a
 * proxy request, and it answers with the instance id it was given. Anything else gets 404.
 */
class InstanceMetadataServer implements AutoCloseable
{
	static final String HOST = "169.254.169.254";
	static final String INSTANCE_ID_PATH = "/latest/meta-data/instance-id";

	private final HttpServer server;
	private final String instanceId;

	/** Starts a server on a free local port that answers with the given instance id. */
	public InstanceMetadataServer(String instanceId) throws IOException
	{
		this.instanceId = instanceId;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		this.server.createContext("/", this::answer);
		this.server.start();
	}

	/** The local port to set as http.proxyPort. */
	public int getPort()
	{
		return this.server.getAddress().getPort();
	}

	private void answer(HttpExchange exchange) throws IOException
	{
		// A proxied request names the host it is for in its request line (or else in its Host header).
		String host = exchange.getRequestURI().getHost();
		if (host == null)
		{
			host = exchange.getRequestHeaders().getFirst("Host");
		}

		// Only this one GET path is served. The EC2 service also answers other paths, such as
		// /latest/meta-data/ami-id, and issues IMDSv2 tokens on PUT /latest/api/token; both get
		// 404 here.
		boolean found = "GET".equals(exchange.getRequestMethod()) && HOST.equals(host) && INSTANCE_ID_PATH.equals(exchange.getRequestURI().getPath());
		byte[] body = (found ? this.instanceId : "Not Found").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	@Override
	public void close()
	{
		this.server.stop(0);
	}
}
