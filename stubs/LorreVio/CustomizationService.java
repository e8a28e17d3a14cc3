package LorreVio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Stand-in for NetSuite's SOAP customization calls, answered by NetSuiteServer's SOAP endpoint
// from the [customization TYPE] sections of its data file (format described there):
// - getCustomizationId with customizationType/@getCustomizationType and includeInactives gives the
//   customizationRef (internalId, scriptId, type, name) of each customization of the type, the
//   inactive ones only when includeInactives is true;
// - getCustomization with customizationRef elements gives a readResponse a reference: the record
//   with its fields, or an ERROR status for a reference the data does not hold.
public class CustomizationService {

	private final NetSuiteServer server;

	public CustomizationService(NetSuiteServer server) {
		this.server = server;
	}

	/** True for the operations answered here. */
	public static boolean serves(String operation) {
		return operation.equals("getCustomizationId") || operation.equals("getCustomization");
	}

	/** The body of the answer to the operation; a request it cannot answer fails with the fault's text. */
	public String answer(Element operation) {
		String messages = operation.getNamespaceURI();
		String core = messages.replace("urn:messages_", "urn:core_");
		String custom = messages.replace("urn:messages_", "urn:customization_").replace(".platform.", ".setup.");
		StringBuilder xml = new StringBuilder();
		if (operation.getLocalName().equals("getCustomizationId")) {
			Element type = first(operation, "customizationType");
			String name = type == null ? "" : type.getAttribute("getCustomizationType");
			Element inactives = first(operation, "includeInactives");
			boolean includeInactives = inactives != null && inactives.getTextContent().trim().equals("true");
			List<Map<String, String>> records = new ArrayList<Map<String, String>>();
			for (Map<String, String> record : records(name)) {
				if (includeInactives || !"true".equals(record.get("isInactive")))
					records.add(record);
			}
			xml.append("<getCustomizationIdResponse xmlns=\"").append(messages).append("\">");
			xml.append("<platformCore:getCustomizationIdResult xmlns:platformCore=\"").append(core).append("\">");
			xml.append("<platformCore:status isSuccess=\"true\"/>");
			xml.append("<platformCore:totalRecords>").append(records.size()).append("</platformCore:totalRecords>");
			xml.append("<platformCore:customizationRefList>");
			for (Map<String, String> record : records) {
				xml.append("<platformCore:customizationRef internalId=\"").append(escape(record.get("internalId")))
					.append("\" scriptId=\"").append(escape(record.get("scriptId"))).append("\" type=\"").append(escape(name)).append("\">")
					.append("<platformCore:name>").append(escape(record.get("label"))).append("</platformCore:name></platformCore:customizationRef>");
			}
			xml.append("</platformCore:customizationRefList>");
			xml.append("</platformCore:getCustomizationIdResult>");
			xml.append("</getCustomizationIdResponse>");
			return xml.toString();
		}
		xml.append("<getCustomizationResponse xmlns=\"").append(messages).append("\">");
		xml.append("<platformCore:readResponseList xmlns:platformCore=\"").append(core).append("\" xmlns:setupCustom=\"").append(custom).append("\">");
		xml.append("<platformCore:status isSuccess=\"true\"/>");
		NodeList references = operation.getElementsByTagNameNS("*", "customizationRef");
		for (int i = 0; i < references.getLength(); i++) {
			Element reference = (Element) references.item(i);
			String type = reference.getAttribute("type");
			Map<String, String> found = null;
			for (Map<String, String> record : records(type)) {
				if (record.get("internalId").equals(reference.getAttribute("internalId")))
					found = record;
			}
			xml.append("<platformCore:readResponse>");
			if (found == null) {
				xml.append("<platformCore:status isSuccess=\"false\"><platformCore:statusDetail type=\"ERROR\">")
					.append("<platformCore:code>INVALID_KEY_OR_REF</platformCore:code><platformCore:message>")
					.append(escape("The specified key is invalid: " + type + " " + reference.getAttribute("internalId") + "."))
					.append("</platformCore:message></platformCore:statusDetail></platformCore:status>");
			} else {
				xml.append("<platformCore:status isSuccess=\"true\"/>");
				String recordType = Character.toUpperCase(type.charAt(0)) + type.substring(1);
				xml.append("<platformCore:record xsi:type=\"setupCustom:").append(escape(recordType)).append("\" internalId=\"").append(escape(found.get("internalId"))).append("\">");
				// Each non-empty column becomes a flat text element in data-file order, so fields
				// that NetSuite returns as nested structures, such as RecordRef values carrying an
				// internalId attribute, appear here only as plain text.
				for (Map.Entry<String, String> field : found.entrySet()) {
					if (!field.getKey().equals("internalId") && field.getValue() != null)
						xml.append("<setupCustom:").append(field.getKey()).append('>').append(escape(field.getValue())).append("</setupCustom:").append(field.getKey()).append('>');
				}
				xml.append("</platformCore:record>");
			}
			xml.append("</platformCore:readResponse>");
		}
		xml.append("</platformCore:readResponseList>");
		xml.append("</getCustomizationResponse>");
		return xml.toString();
	}

	// the rows of the [customization TYPE] section: fields by the names of its first line
	private List<Map<String, String>> records(String type) {
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		List<String> lines = this.server.section("customization " + type);
		if (lines.isEmpty())
			throw new IllegalArgumentException("Invalid customization type: " + type + ".");
		String[] names = lines.get(0).split("\\|");
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split("\\|", -1);
			Map<String, String> record = new LinkedHashMap<String, String>();
			for (int i = 0; i < names.length; i++) {
				String value = i < values.length ? values[i].trim() : "";
				record.put(names[i].trim(), value.isEmpty() ? null : value);
			}
			records.add(record);
		}
		return records;
	}

	private static Element first(Element parent, String localName) {
		NodeList nodes = parent.getElementsByTagNameNS("*", localName);
		return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
