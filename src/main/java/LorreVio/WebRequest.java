/*
 * Wraps one configurable HTTP exchange. Callers set headers and the "method" and "body"
 * parameters, then call send or get with a URL; the "url" parameter is only stored, and send uses
 * its argument. Each send builds a fresh JDK HttpClient with the system proxy, redirect following,
 * optional timeouts and a TLS context, and keeps the answer's body and Content-Type for
 * getResponse and getContentType. Parameters and headers stay set between sends, so one object can
 * repeat a request.
 */
package LorreVio;

import java.io.IOException;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.GeneralSecurityException;
import java.time.Duration;
import javax.net.ssl.SSLContext;

/**
 * An HTTP request on the JDK's HTTP client. It goes through the proxy that the JVM's proxy settings
 * (http.proxyHost, http.proxyPort, https.proxyHost, ...) name.
 */
class WebRequest extends ComponentBase
{
	private final PropertyBag options;
	private int timeoutSeconds = 0;
	private int securityMode = 0;
	private byte[] response = null;
	private String contentType = "";
	/**
	 * Insertion-ordered maps: headers go out in the order they were first set, and a second put
	 * under a name replaces its value.
	 */
	private final java.util.LinkedHashMap<String, String> parameters = new java.util.LinkedHashMap<String, String>();
	private final java.util.LinkedHashMap<String, String> headers = new java.util.LinkedHashMap<String, String>();

	/** A request with the given options (null for none) that belongs to the owner. */
	public WebRequest(PropertyBag options, Object owner)
	{
		super(owner);
		this.options = options;
	}

	/** The option under the name, or null when it is not set. */
	public String getOption(String name)
	{
		return this.options == null ? null : this.options.get(name);
	}

	/** The time allowed to connect and to get the answer, in seconds; 0 waits without limit. */
	public void setTimeout(int seconds)
	{
		this.timeoutSeconds = seconds;
	}

	/**
	 * How TLS is set up: 1 uses the JVM's own TLS context as it stands; 0, the default, sets up a
	 * TLS context of the request's own from the JVM's default key and trust managers.
	 */
	public void setSecurityMode(int mode)
	{
		this.securityMode = mode;
	}

	/** A parameter of the request: "method" (GET when not set), "body" (none when not set), "url". */
	public void setParameter(String name, String value)
	{
		this.parameters.put(name, value);
	}

	/** The parameter under the name, or null when it is not set. */
	public String getParameter(String name)
	{
		return this.parameters.get(name);
	}

	/** A header sent with the request. */
	public void setHeader(String name, String value)
	{
		this.headers.put(name, value);
	}

	/** Sends the request (a GET when no method is set) to the URL and keeps the answer's body; an answer other than 2xx fails. */
	public void get(String url) throws IOException
	{
		int status = send(url);
		// Integer division keeps the hundreds digit, so 200 and 204 pass while 404 and 500 throw;
		// send has already kept the body either way.
		if (status / 100 != 2)
		{
			throw new IOException("HTTP " + status + " from " + url);
		}
	}

	/**
	 * Sends the request that the parameters "method" and "body" and the headers describe to the URL,
	 * keeps the answer's body, whatever its status, and gives the status.
	 */
	public int send(String url) throws IOException
	{
		String method = this.parameters.getOrDefault("method", "GET");
		String body = this.parameters.get("body");
		// URI.create throws IllegalArgumentException on a malformed URL before anything is sent. A
		// null body sends none, whatever the method.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
		for (java.util.Map.Entry<String, String> header : this.headers.entrySet())
		{
			request.header(header.getKey(), header.getValue());
		}

		// Redirect.NORMAL follows redirects except from HTTPS to HTTP.
		HttpClient.Builder builder = HttpClient.newBuilder().proxy(ProxySelector.getDefault()).followRedirects(HttpClient.Redirect.NORMAL);
		if (this.timeoutSeconds > 0)
		{
			// The same limit covers connecting and waiting for the response; 0 or a negative value
			// sets neither.
			builder.connectTimeout(Duration.ofSeconds(this.timeoutSeconds));
			request.timeout(Duration.ofSeconds(this.timeoutSeconds));
		}

		try
		{
			// Every mode other than 1 takes the else branch.
			if (this.securityMode == 1)
			{
				builder.sslContext(SSLContext.getDefault());
			}
			else
			{
				SSLContext context = SSLContext.getInstance("TLS");
				// Null managers make init use the JVM's default key and trust managers and its
				// default random source.
				context.init(null, null, null);
				builder.sslContext(context);
			}
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException("TLS is not available: " + e.getMessage(), e);
		}

		HttpResponse<byte[]> answer;
		try
		{
			answer = builder.build().send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
		}
		catch (java.net.ConnectException e)
		{
			// The new exception's message names the URL; the original exception is not attached as
			// its cause.
			throw new java.net.ConnectException("Cannot connect to " + url + (e.getMessage() == null ? "" : ": " + e.getMessage()));
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag, so callers up the stack still see the interruption
			// after the IOException.
			Thread.currentThread().interrupt();
			throw new IOException("The request to " + url + " was interrupted.", e);
		}

		// Reached only when an answer arrives; when send throws, the previous body and content
		// type stay as they were.
		this.response = answer.body();
		this.contentType = answer.headers().firstValue("Content-Type").orElse("");
		return answer.statusCode();
	}

	/** The Content-Type of the last answer, or "" when it names none. */
	public String getContentType()
	{
		return this.contentType;
	}

	/** The body of the last answer, or null before any. */
	public byte[] getResponse()
	{
		return this.response;
	}
}
