/*
 * parse decides by HTTP status: a 2xx answer is streamed to the handler, and anything else is read
 * whole and searched for a SOAP fault. Errors do not leave parse, except an IOException from
 * reading, so callers check error afterwards.
 */
package LorreVio;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads the answer to a SOAP request. A successful answer goes to the result handler piece by piece
 * as it arrives; a fault is read for its faultstring. The first error met is kept in error.
 */
public class SoapResponseParser {
    public ServiceException error = null;
    private final SearchResultHandler handler;

    public SoapResponseParser(SearchResultHandler handler) {
        this.handler = handler;
    }

    public void parse(int status, Reader response) throws IOException {
        if (status / 100 == 2) {
            char[] piece = new char[8192];
            try {
                // Chunks of up to 8192 characters reach the handler as they are read, and
                // finishParse runs only after the end of the stream.
                for (int count = response.read(piece); count >= 0; count = response.read(piece))
                    handler.onCharacters(piece, 0, count);
                handler.finishParse();
            } catch (ServiceException e) {
                keep(e);
            } catch (RuntimeException e) {
                // Unchecked errors from the handler are also kept, with code 500, so they are not
                // thrown out of parse.
                keep(new ServiceException("500", TextUtils.getErrorMessage(e)));
            }
            return;
        }
        StringBuilder text = new StringBuilder();
        char[] piece = new char[8192];
        for (int count = response.read(piece); count >= 0; count = response.read(piece))
            text.append(piece, 0, count);
        String fault = faultString(text.toString());
        // A 404 answer whose text holds no Fault gets the code "404", while a fault gets the code
        // "500" and its faultstring.
        if (fault != null)
            keep(new ServiceFault(fault));
        else
            keep(new ServiceException(String.valueOf(status), "The service answered with HTTP status " + status + "."));
    }

    private void keep(ServiceException e) {
        if (error == null)
            error = e;
    }

    /** The faultstring of a SOAP fault, or null when the text holds none. */
    private static String faultString(String xml) {
        try {
            javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            org.w3c.dom.Document document = factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)));
            // The wildcard namespace matches Fault and faultstring under any prefix; a Fault
            // without a faultstring gives an empty message, and text that is not XML gives null.
            org.w3c.dom.NodeList faults = document.getElementsByTagNameNS("*", "Fault");
            if (faults.getLength() == 0)
                return null;
            org.w3c.dom.NodeList strings = ((org.w3c.dom.Element) faults.item(0)).getElementsByTagNameNS("*", "faultstring");
            return strings.getLength() == 0 ? "" : strings.item(0).getTextContent().trim();
        } catch (Exception e) {
            return null;
        }
    }
}
