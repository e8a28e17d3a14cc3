/*
 * Drives RecordMetadataReader through a NetSuiteStandIn connection and checks the column rows it
 * writes for custom records, custom lists, scripted tables and entities. Each row is a map of
 * named vectors, and these checks read the last element of each vector. Connection properties
 * decide precision and scale, whether labels replace internal names, whether custom fields are
 * added, how far a row scan trims the columns, and whether SOAP or SuiteQL is used. Errors come
 * back as ServiceException with the service's message.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * Extending NetSuiteStandIn provides the connect method used in read.
 */
class RecordMetadataReaderTest extends NetSuiteStandIn {

  /** The column rows the reader writes for the table, on a connection with the properties given. */
  private static List<LinkedHashMap<String, Vector<String>>> read(String table, String... properties) throws ServiceException {
    // An access token is placed before the caller's name and value pairs, so a caller can override
    // it by giving OAuthAccessToken again, as the empty-token tests do.
    String[] all = new String[properties.length + 2];
    all[0] = "OAuthAccessToken";
    all[1] = "token-1";
    System.arraycopy(properties, 0, all, 2, properties.length);
    RequestContext context = connect(all).createContext();
    // The reader takes the table to describe from the tablename parameter of the request context.
    context.setParameter("tablename", table);
    new RecordMetadataReader().readSchema(context);
    return context.getParamRows();
  }

  private static List<String> values(List<LinkedHashMap<String, Vector<String>>> rows, String name) {
    List<String> values = new ArrayList<>();
    for (Map<String, Vector<String>> row : rows) {
      // A row that lacks the key gives null, so the list keeps one entry per row and indexes line
      // up with the columns.
      values.add(row.containsKey(name) ? row.get(name).lastElement() : null);
    }
    return values;
  }

  // "column type" or "column type precision/scale" for each row
  private static List<String> columns(List<LinkedHashMap<String, Vector<String>>> rows) {
    List<String> columns = new ArrayList<>();
    for (Map<String, Vector<String>> row : rows) {
      String column = row.get("ColumnName").lastElement() + " " + row.get("SystemDataType").lastElement();
      if (row.containsKey("NumericPrecision")) {
        // Only rows that carry NumericPrecision get the precision/scale part; a row with precision
        // is assumed to also have NumericScale.
        column += " " + row.get("NumericPrecision").lastElement() + "/" + row.get("NumericScale").lastElement();
      }
      columns.add(column);
    }
    return columns;
  }

  /**
   * These seven standard columns come first for the custom record, so its custom fields start at
   * index 7.
   */
  private static final List<String> PHASE_STANDARD = List.of("externalid string", "id long", "name string",
      "created datetime", "lastmodified datetime", "isinactive boolean", "owner long");

  @Test
  void aCustomRecordGivesItsStandardColumnsAndItsStoredCustomFieldsWithSqlTypes() throws ServiceException {
    List<LinkedHashMap<String, Vector<String>>> rows = read("customrecord_project_phase");

    List<String> expected = new ArrayList<>(PHASE_STANDARD);
    expected.addAll(List.of("custrecord_phase_budget decimal 17/5", "custrecord_phase_start date",
        "custrecord_phase_done boolean", "custrecord_phase_updated datetime", "custrecord_phase_lead long",
        "custrecord_phase_share double", "custrecord_phase_owner string"));
    assertEquals(expected, columns(rows));
    // Row 1 is the id column, the only key shown here.
    assertEquals("true", rows.get(1).get("IsKey").lastElement());
    // Index 7 is the first custom field, the budget column, whose description is its label.
    assertEquals("customrecord_project_phase", values(rows, "TableName").get(7));
    assertEquals("Budget", values(rows, "Description").get(7));
  }

  @Test
  void defaultDecimalPrecisionAndScaleOverrideDecimals() throws ServiceException {
    // Decimal columns take the configured 38/2 instead of the stored 17/5.
    List<String> columns = columns(read("customrecord_project_phase", "DefaultDecimalPrecision", "38", "DefaultDecimalScale", "2"));

    assertEquals("custrecord_phase_budget decimal 38/2", columns.get(7));
  }

  @Test
  void labelsBecomeColumnNamesOnlyWithLabelBypassAndInternalNamesOff() throws ServiceException {
    // Labels replace column names only when internal names are off and LabelBypass is on.
    List<LinkedHashMap<String, Vector<String>>> rows = read("customrecord_project_phase",
        "UseInternalNamesForCustomizations", "false", "LabelBypass", "true");

    // Standard columns keep their names. The last custom field shows up as Owner_1, next to the
    // standard owner column.
    assertEquals(List.of("externalid", "id", "name", "created", "lastmodified", "isinactive", "owner", "Budget",
        "Start", "Done", "Last Update", "Lead", "Share", "Owner_1"), values(rows, "ColumnName"));
    // When a label is the column name, the field's internal id is kept in upper case under
    // internalIdKey; standard columns have no entry there.
    assertEquals("CUSTRECORD_PHASE_BUDGET", rows.get(7).get(RecordMetadataReader.internalIdKey).lastElement());
    assertEquals(null, rows.get(0).get(RecordMetadataReader.internalIdKey));

    // With internal names off but no LabelBypass, the column keeps its internal name.
    List<String> names = values(read("customrecord_project_phase", "UseInternalNamesForCustomizations", "false"), "ColumnName");
    assertEquals("custrecord_phase_budget", names.get(7));
  }

  @Test
  void aCustomListGivesTheListColumns() throws ServiceException {
    // A custom list is still described with an empty access token, which a custom record that
    // needs SuiteQL refuses below.
    assertEquals(List.of("externalid string", "id long", "isinactive boolean", "name string", "recordid long",
        "scriptid string"), columns(read("customlist_priority", "OAuthAccessToken", "")));
  }

  @Test
  void aScriptedTableGivesTheScriptColumnsThatAScannedRowHoldsAndItsCustomFields() throws ServiceException {
    // These are the script columns that the scanned row holds; status is absent from it.
    List<String> scanned = List.of("id long", "tranid string", "trandate date", "entity long", "total decimal 20/9",
        "memo string", "posting boolean");
    List<String> custom = List.of("custbody_approved boolean", "custbody_discount decimal 20/9");
    List<String> expected = new ArrayList<>(scanned);
    expected.addAll(custom);
    assertEquals(expected, columns(read("transaction")));

    // without a scan every column of the script is kept
    expected = new ArrayList<>(scanned);
    expected.add("status string");
    expected.addAll(custom);
    // RowScanDepth 0 skips the scan, so status stays between the script columns and the custom
    // fields.
    assertEquals(expected, columns(read("transaction", "RowScanDepth", "0")));

    // Turning custom field columns off leaves only the scanned script columns.
    assertEquals(scanned, columns(read("transaction", "IncludeCustomFieldColumns", "false")));
  }

  @Test
  void entityCustomFieldsComeOverSoapOnlyWithAnAccessTokenSecret() throws ServiceException {
    List<String> scanned = List.of("id long", "companyname string", "email string", "isinactive boolean",
        "datecreated datetime");
    // Without an access token secret the entity gets no custom fields.
    assertEquals(scanned, columns(read("customer")));

    List<String> expected = new ArrayList<>(scanned);
    expected.addAll(List.of("custentity_rating long", "custentity_since date"));
    // Giving the token secret with client id and secret brings the two entity custom fields after
    // the scanned columns.
    assertEquals(expected, columns(read("customer", "OAuthAccessTokenSecret", "secret-1", "OAuthClientId", "client-1",
        "OAuthClientSecret", "client-secret-1")));

    // CRM custom fields that apply to events
    assertEquals("custevent_room string", columns(read("calendarevent", "OAuthAccessTokenSecret", "secret-1")).get(4));
  }

  @Test
  void soapFaultsSuiteQlErrorsAndUnknownTablesFail() throws ServiceException {
    ServiceException fault = assertThrows(ServiceException.class,
        () -> read("customer", "OAuthAccessTokenSecret", "secret-1", "AccountId", "OTHER1"));
    assertEquals("Invalid account number: \"OTHER1\" is not an account of this server.", fault.getMessage());

    // A custom record needs SuiteQL, which refuses a connection whose access token is empty.
    assertEquals("SuiteQL requires OAuth authentication.",
        assertThrows(ServiceException.class, () -> read("customrecord_region", "OAuthAccessToken", "")).getMessage());
    // A table name that is not in the record catalog fails before any columns are written.
    assertEquals("The table nosuchtable is not a record type of the record catalog.",
        assertThrows(ServiceException.class, () -> read("nosuchtable")).getMessage());
  }
}
