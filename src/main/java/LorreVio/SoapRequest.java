/*
 * Collects the parts of a SOAP call through setters, builds the envelope text from them when sent,
 * and posts it through WebRequest. The answer's bytes, decoded in the charset the response names,
 * go to a SoapResponseParser.
 */
package LorreVio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * One SOAP 1.1 call: the envelope made of header and body, posted to the url with its SOAPAction.
 * In the envelope the prefix platformMsgs stands for the message namespace and platformCore for
 * the matching core namespace ("urn:messages_..." read as "urn:core_...").
 */
public class SoapRequest {
    private String url = "";
    private String soapAction = "";
    private String namespace = "";
    private String body = "";
    private String header = "";
    private int timeout = 0;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSoapAction(String soapAction) {
        this.soapAction = soapAction;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    /** The core namespace that belongs to the message namespace. */
    public String getCoreNamespace() {
        // For example, "urn:messages_x" gives "urn:core_x"; a namespace without that text is used
        // unchanged for both prefixes.
        return namespace.replace("urn:messages_", "urn:core_");
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /** Seconds to wait for the answer; 0 waits without end. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Header and body are inserted as given, so they must already be well-formed XML; only the two
     * namespace values are escaped.
     */
    public String getEnvelope() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
            + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:platformMsgs=\"" + TextUtils.escapeXml(namespace) + "\" xmlns:platformCore=\"" + TextUtils.escapeXml(getCoreNamespace()) + "\">\r\n"
            + "  <soapenv:Header>\r\n" + header + "  </soapenv:Header>\r\n"
            + "  <soapenv:Body>\r\n" + body + "  </soapenv:Body>\r\n"
            + "</soapenv:Envelope>\r\n";
    }

    /**
     * Posts the envelope and hands the answer, status and text, to the parser.
     */
    public void send(SoapResponseParser parser) throws ServiceException {
        WebRequest request = new WebRequest(null, this);
        request.setParameter("method", "POST");
        request.setParameter("body", getEnvelope());
        request.setHeader("Content-Type", "text/xml; charset=utf-8");
        request.setHeader("SOAPAction", soapAction);
        request.setTimeout(timeout);
        try {
            int status = request.send(url);
            Charset charset = StandardCharsets.UTF_8;
            String contentType = request.getContentType();
            // With text/xml; charset="ISO-8859-1"; x the quotes are dropped, the text is cut at
            // the next semicolon, and ISO-8859-1 is used; with no charset, UTF-8 is used.
            int at = contentType.toLowerCase().indexOf("charset=");
            if (at >= 0)
                charset = Charset.forName(contentType.substring(at + 8).replace("\"", "").split(";")[0].trim());
            try (InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(request.getResponse()), charset)) {
                // Errors found in the answer are kept in the parser; only a failure to send or to
                // read comes out of here, with code 500.
                parser.parse(status, reader);
            }
        } catch (IOException e) {
            throw new ServiceException("500", "The SOAP request to " + url + " failed: " + e.getMessage());
        }
    }
}
