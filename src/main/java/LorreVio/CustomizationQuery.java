/*
 * Runs two SOAP calls in sequence. getCustomizationId lists references for the requested type, and
 * a single getCustomization call names all of them to fetch the full records. call sets the
 * endpoint URL, action, versioned namespace, body and header on the shared soapRequest, then sends
 * it through AnswerParser. It turns transport, parse and status errors into exceptions. fields
 * flattens each returned record into name-value pairs for the listener.
 */
package LorreVio;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the customization records of one type (such as entityCustomField or crmCustomField) over
 * SOAP: getCustomizationId gives the references of the type's customizations, getCustomization
 * the records they name. The request's inputs: customizationtype, includeinactives, nsversion, and
 * webservicesurl, the web services host the calls go to (its path /services/NetSuitePort_VERSION).
 */
public class CustomizationQuery extends SoapOperation
{
	/** Hands each customization record, its fields by name (any case), to the listener. */
	public void execute(RequestContext request, RecordListener listener) throws ServiceException
	{
		requestContext = request;
		String type = request.getString("customizationtype");
		StringBuilder body = new StringBuilder();
		body.append("    <platformMsgs:getCustomizationId>\r\n");
		body.append("      <platformMsgs:customizationType getCustomizationType=\"").append(TextUtils.escapeXml(type)).append("\"/>\r\n");
		// includeinactives falls back to false when it is unset or not a boolean.
		body.append("      <platformMsgs:includeInactives>").append(TextUtils.toBoolean(request.getString("includeinactives"), false)).append("</platformMsgs:includeInactives>\r\n");
		body.append("    </platformMsgs:getCustomizationId>\r\n");
		Document answer = call(request, "getCustomizationId", body.toString());
		// The wildcard namespace matches the element under whatever prefix the answer uses, which
		// depends on the namespace-aware parse in AnswerParser.
		NodeList references = answer.getElementsByTagNameNS("*", "customizationRef");
		if (references.getLength() == 0)
		{
			// No references means no second call, and the listener is never called.
			return;
		}

		body.setLength(0);
		body.append("    <platformMsgs:getCustomization>\r\n");
		for (int i = 0; i < references.getLength(); i++)
		{
			Element reference = (Element)references.item(i);
			body.append("      <platformMsgs:customizationRef internalId=\"").append(TextUtils.escapeXml(reference.getAttribute("internalId")));
			body.append("\" scriptId=\"").append(TextUtils.escapeXml(reference.getAttribute("scriptId")));
			body.append("\" type=\"").append(TextUtils.escapeXml(type)).append("\"/>\r\n");
		}

		body.append("    </platformMsgs:getCustomization>\r\n");
		answer = call(request, "getCustomization", body.toString());
		NodeList records = answer.getElementsByTagNameNS("*", "record");
		for (int i = 0; i < records.getLength(); i++)
		{
			listener.onRecord(fields((Element)records.item(i)));
		}
	}

	// sends one call and gives its answer; a fault or a status of type ERROR fails with its message
	private Document call(RequestContext request, String operation, String body) throws ServiceException
	{
		configureEndpoint("webservicesurl");
		prepareRequest();
		String host = soapRequest.getUrl();
		// A trailing slash on the configured host is dropped before /services/ and the suffix are
		// added.
		soapRequest.setUrl((host.endsWith("/") ? host.substring(0, host.length() - 1) : host) + "/services/" + getUrlSuffix(request));
		soapRequest.setSoapAction(operation);
		soapRequest.setNamespace(String.format("urn:messages_%1$s.platform.webservices.netsuite.com", request.getString("nsversion")));
		soapRequest.setBody(body);
		soapRequest.setHeader(buildHeader());
		AnswerParser parser = new AnswerParser();
		soapRequest.send(parser);
		// An error that the parser recorded, from a non-2xx status or an unreadable body, is
		// thrown before the answer is inspected.
		if (parser.error != null)
		{
			throw parser.error;
		}

		NodeList details = parser.answer.getElementsByTagNameNS("*", "statusDetail");
		for (int i = 0; i < details.getLength(); i++)
		{
			Element detail = (Element)details.item(i);
			// Only the type ERROR fails the call; other status details pass. The first message
			// child gives the text, or else the whole detail's trimmed text.
			if ("ERROR".equals(detail.getAttribute("type")))
			{
				NodeList message = detail.getElementsByTagNameNS("*", "message");
				throw new ServiceFault(message.getLength() == 0 ? detail.getTextContent().trim() : message.item(0).getTextContent().trim());
			}
		}

		return parser.answer;
	}

	// the record's attributes and child elements, by local name, the elements' text as value
	private static SettingsSource fields(Element record)
	{
		Map<String, String> values = new LinkedHashMap<String, String>();
		NamedNodeMap attributes = record.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Node attribute = attributes.item(i);
			// Only attributes with a local name and no namespace are kept, so namespace
			// declarations and prefixed attributes are left out.
			if (attribute.getLocalName() != null && !"xmlns".equals(attribute.getPrefix()) && attribute.getNamespaceURI() == null)
			{
				values.put(attribute.getLocalName(), attribute.getNodeValue());
			}
		}

		for (Node child = record.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Element)
			{
				// A child's nested elements collapse into its text. A repeated child name keeps
				// the last value but the first position in the map.
				values.put(child.getLocalName(), child.getTextContent().trim());
			}
		}

		return new PropertyBag(values);
	}

	// keeps a successful answer as a document; a fault goes to the SOAP response parser
	private static final class AnswerParser extends SoapResponseParser
	{
		private Document answer = null;

		AnswerParser()
		{
			super(null);
		}

		@Override
		public void parse(int status, Reader response) throws IOException
		{
			// Any status outside 200-299 is left to the base parser.
			if (status / 100 != 2)
			{
				super.parse(status, response);
				return;
			}

			try
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Namespace awareness lets getElementsByTagNameNS find elements and getLocalName
				// return names; without it they find nothing or return null.
				factory.setNamespaceAware(true);
				this.answer = factory.newDocumentBuilder().parse(new InputSource(response));
			}
			catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e)
			{
				// A body that is not well-formed XML becomes an error with code 500, while an
				// IOException from reading still propagates.
				this.error = new ServiceException("500", "The answer to the SOAP request is not XML: " + e.getMessage());
			}
		}
	}
}
