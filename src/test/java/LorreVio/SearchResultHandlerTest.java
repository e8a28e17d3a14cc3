/*
 * Exercises SearchResultHandler against SOAP search responses assembled from string fragments,
 * checking that each record under ROW_PATH becomes one flattened row of name-to-values vectors in
 * the RequestContext. Two drivers feed the same XML. whole passes it to startSearch at once, while
 * inPieces calls initialize, then onCharacters chunk by chunk, then finishParse, and the tests
 * expect both to yield equal rows. Setters called before parsing choose per-item rows, lists kept
 * as XML, prefixes, types and a row cap. Paging elements and status details decide the next-page
 * columns, the saved page state and the faults thrown.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class SearchResultHandlerTest {

  /**
   * Element names in the path are lowercase and carry no namespace prefixes, yet the path matches
   * the prefixed, mixed-case elements that response emits.
   */
  private static final String ROW_PATH = "/envelope/body/searchresponse/searchresult/recordlist/record";

  /**
   * Status and paging fragments go inside searchResult ahead of recordList; an empty string omits
   * them, which the tests use for responses without paging.
   */
  private static String response(String status, String paging, String records) {
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
        + "<soapenv:Body>"
        + "<searchResponse xmlns=\"urn:messages_2022_2.platform.webservices.netsuite.com\">"
        + "<platformCore:searchResult xmlns:platformCore=\"urn:core_2022_2.platform.webservices.netsuite.com\">"
        + status + paging
        + "<platformCore:recordList>" + records + "</platformCore:recordList>"
        + "</platformCore:searchResult></searchResponse></soapenv:Body></soapenv:Envelope>";
  }

  private static final String OK = "<platformCore:status isSuccess=\"true\"/>";

  /**
   * Page 1 of 3, holding 5 records in pages of 2; the expected rows announce page 2 as the next
   * one and carry this searchId.
   */
  private static final String PAGE_ONE_OF_THREE =
      "<platformCore:totalRecords>5</platformCore:totalRecords>"
      + "<platformCore:pageSize>2</platformCore:pageSize>"
      + "<platformCore:totalPages>3</platformCore:totalPages>"
      + "<platformCore:pageIndex>1</platformCore:pageIndex>"
      + "<platformCore:searchId>WEBSERVICES_TSTDRV_1</platformCore:searchId>";

  /**
   * Two customer records: the first has an escaped ampersand, a list of two addressbook entries
   * and a subsidiary with its own internalId, the second only an entityId, so the flattened
   * columns differ between rows.
   */
  private static final String RECORDS =
      "<platformCore:record internalId=\"101\" xsi:type=\"listRel:Customer\" xmlns:listRel=\"urn:relationships_2022_2.lists.webservices.netsuite.com\">"
      + "<listRel:entityId>Alpha &amp; Co</listRel:entityId>"
      + "<listRel:addressbookList>"
      + "<listRel:addressbook><listRel:label>Home</listRel:label></listRel:addressbook>"
      + "<listRel:addressbook><listRel:label>Work</listRel:label></listRel:addressbook>"
      + "</listRel:addressbookList>"
      + "<listRel:subsidiary internalId=\"1\"><platformCore:name>Parent</platformCore:name></listRel:subsidiary>"
      + "</platformCore:record>"
      + "<platformCore:record internalId=\"102\" xsi:type=\"listRel:Customer\" xmlns:listRel=\"urn:relationships_2022_2.lists.webservices.netsuite.com\">"
      + "<listRel:entityId>Beta</listRel:entityId>"
      + "</platformCore:record>";

  /**
   * Inputs alternate name and value, so an odd count reads past the end of the array and throws.
   */
  private static RequestContext context(String... inputs) {
    Map<String, String> params = new HashMap<>();
    for (int i = 0; i < inputs.length; i += 2) {
      params.put(inputs[i], inputs[i + 1]);
    }
    return new RequestContext(null, params, null, null, 0);
  }

  private static Vector<String> rowPaths() {
    return new Vector<>(Arrays.asList(ROW_PATH));
  }

  private static Vector<LinkedHashMap<String, Vector<String>>> whole(String xml, RequestContext context) throws ServiceException {
    new SearchResultHandler(context).startSearch(xml, rowPaths());
    return context.getParamRows();
  }

  private static Vector<LinkedHashMap<String, Vector<String>>> inPieces(String xml, RequestContext context, int size) throws ServiceException {
    SearchResultHandler handler = new SearchResultHandler(context);
    // initialize must come before the first onCharacters call and finishParse after the last one;
    // the rows then end up in the context just as with whole.
    handler.initialize(rowPaths(), null, true);
    char[] text = xml.toCharArray();
    for (int start = 0; start < text.length; start += size) {
      // The third argument is an end index, not a length: with size 7 and 20 chars the calls get
      // (0,7), (7,14) and (14,20), the last chunk cut short by Math.min.
      handler.onCharacters(text, start, Math.min(text.length, start + size));
    }
    handler.finishParse();
    return context.getParamRows();
  }

  @Test
  void searchResponseGivesOneFlattenedRowPerRecordAndAnnouncesTheNextPage() throws ServiceException {
    String xml = response(OK, PAGE_ONE_OF_THREE, RECORDS);
    Vector<LinkedHashMap<String, Vector<String>>> rows = whole(xml, context());

    // Attributes of the record element arrive under searchRow_ names, nested element paths are
    // joined with underscores and lowercased, and repeated leaves such as the two labels collect
    // in one vector.
    assertEquals(2, rows.size());
    Map<String, Vector<String>> first = rows.get(0);
    assertEquals("[101]", first.get("searchRow_internalId").toString());
    assertEquals("[listRel:Customer]", first.get("searchRow_type").toString());
    assertEquals("[Alpha & Co]", first.get("entityid").toString());
    assertEquals("[Home, Work]", first.get("addressbooklist_addressbook_label").toString());
    assertEquals("[Parent]", first.get("subsidiary_name").toString());
    assertEquals("[1]", first.get("subsidiary_internalid").toString());
    assertEquals("[Beta]", rows.get(1).get("entityid").toString());
    // Paging values are copied to every row, and pageIndex holds the next page, 1 + 1 = 2, rather
    // than the one just read.
    for (Map<String, Vector<String>> row : rows) {
      assertEquals("[5]", row.get("totalrecords").toString());
      assertEquals("[WEBSERVICES_TSTDRV_1]", row.get("searchId").toString());
      assertEquals("[2]", row.get("pageIndex").toString());
      assertEquals("[3]", row.get("totalPages").toString());
    }

    // Chunks of 1, 7 and 64 chars split tags, entities such as &amp; and text at different places,
    // and must still give the same rows as the whole parse.
    for (int size : new int[] {1, 7, 64}) {
      assertEquals(rows, inPieces(xml, context(), size), "pieces of " + size);
    }

    RequestContext context = context();
    SearchResultHandler handler = new SearchResultHandler(context);
    // Pointing the success check at the status element leaves the rows unchanged for a successful
    // response.
    handler.setSuccessPath("/envelope/body/searchresponse/searchresult/status");
    handler.startSearch(xml, rowPaths());
    assertEquals(rows, context.getParamRows());
  }

  @Test
  void handlerReusedForAnotherResponseStartsAfresh() throws ServiceException {
    RequestContext context = context();
    SearchResultHandler handler = new SearchResultHandler(context);
    // Rows accumulate in the same context across calls, so two parses of two records each give 4.
    handler.startSearch(response(OK, "", RECORDS), rowPaths());
    handler.startSearch(response(OK, "", RECORDS), rowPaths());
    assertEquals(4, context.getParamRows().size());

    // A fault status and a response with an unclosed list both throw without adding rows: the next
    // good parse brings the count from 4 only to 6.
    assertThrows(ServiceFault.class, () -> handler.startSearch(response(statusDetail("ERROR", "No."), "", RECORDS), rowPaths()));
    String broken = response(OK, "", RECORDS).replace("</listRel:addressbookList>", "");
    assertThrows(ServiceException.class, () -> handler.startSearch(broken, rowPaths()));
    handler.startSearch(response(OK, "", RECORDS), rowPaths());
    assertEquals(6, context.getParamRows().size());
    char[] text = response(OK, "", RECORDS).toCharArray();
    // Streaming can be repeated on the same handler as long as each run calls initialize again;
    // two runs add 4 rows, reaching 10.
    for (int run = 0; run < 2; run++) {
      handler.initialize(rowPaths(), null, true);
      handler.onCharacters(text, 0, text.length);
      handler.finishParse();
    }
    assertEquals(10, context.getParamRows().size());

    RequestContext capped = context();
    SearchResultHandler pages = new SearchResultHandler(capped);
    // With a cap of 3, page one contributes 2 rows and page two only 1 of its 2, so the context
    // stops at 3.
    pages.setMaxRows(3);
    pages.startSearch(response(OK, PAGE_ONE_OF_THREE, RECORDS), rowPaths());
    String pageTwo = PAGE_ONE_OF_THREE.replace("<platformCore:pageIndex>1<", "<platformCore:pageIndex>2<");
    pages.startSearch(response(OK, pageTwo, RECORDS), rowPaths());
    assertEquals(3, capped.getParamRows().size());
  }

  @Test
  void selectedChildGivesARowPerItemAlsoWhenFirstInTheRecord() throws ServiceException {
    // The second variant moves entityId after the address list, so a field read after the selected
    // child must still reach the item rows.
    String listFirst = RECORDS.replace("<listRel:entityId>Alpha &amp; Co</listRel:entityId>", "")
        .replace("</listRel:addressbookList>", "</listRel:addressbookList><listRel:entityId>Alpha &amp; Co</listRel:entityId>");
    for (String records : new String[] {RECORDS, listFirst}) {
      RequestContext context = context();
      SearchResultHandler handler = new SearchResultHandler(context);
      handler.setSelectedChild("addressbookList");
      handler.startSearch(response(OK, "", records), rowPaths());
      Vector<LinkedHashMap<String, Vector<String>>> rows = context.getParamRows();
      // With addressbookList selected, the record gives one row per addressbook entry; the second
      // record, which has no list, adds no row, hence a count of 2.
      assertEquals(2, rows.size(), records);
      assertEquals("[Home]", rows.get(0).get("addressbooklist_addressbook_label").toString());
      assertEquals("[Work]", rows.get(1).get("addressbooklist_addressbook_label").toString());
      // The record's other fields are repeated on each item row, checked here on the second one.
      assertEquals("[Alpha & Co]", rows.get(1).get("entityid").toString());
    }
  }

  @Test
  void lastPageAnnouncesNoNextPage() throws ServiceException {
    // Page 3 of 3 has no next page, so neither pageIndex nor searchId is added to the rows.
    String lastPage = PAGE_ONE_OF_THREE.replace("<platformCore:pageIndex>1<", "<platformCore:pageIndex>3<");
    Map<String, Vector<String>> row = whole(response(OK, lastPage, RECORDS), context()).get(0);
    assertEquals(null, row.get("pageIndex"));
    assertEquals(null, row.get("searchId"));
  }

  @Test
  void emptyFirstPageOfSeveralSavesThePageStateAndBuildsPageTwo() throws ServiceException {
    RequestContext context = context();
    PageProvider pages = new PageProvider();
    StateStore state = new StateStore();
    // The handler finds these objects by attribute name: the page provider receives the next page
    // index, and the state store receives the page state under pageobj.
    context.setAttribute("pageprovider", pages);
    context.setAttribute("statestore", state);

    // An empty record list yields no rows, yet the paging elements still set next page 2 and save
    // totalPages and searchId.
    assertEquals(0, inPieces(response(OK, PAGE_ONE_OF_THREE, ""), context, 50).size());
    assertEquals("2", pages.getNextPage());
    PageState saved = (PageState) state.get("pageobj");
    assertEquals(3, saved.totalPages);
    assertEquals("WEBSERVICES_TSTDRV_1", saved.searchId);
  }

  /**
   * Builds a failed status whose statusDetail type is ERROR or WARN; the handler turns its message
   * into the fault text.
   */
  private static String statusDetail(String type, String message) {
    return "<platformCore:status isSuccess=\"false\"><platformCore:statusDetail type=\"" + type + "\">"
        + "<platformCore:code>INSUFFICIENT_PERMISSION</platformCore:code>"
        + "<platformCore:message>" + message + "</platformCore:message>"
        + "</platformCore:statusDetail></platformCore:status>";
  }

  @Test
  void statusDetailErrorFailsAndWarningFailsOnlyWhenCountedAsError() throws ServiceException {
    ServiceException error = assertThrows(ServiceFault.class,
        () -> whole(response(statusDetail("ERROR", " Permission Violation: you need Lists. "), "", RECORDS), context()));
    // The fault message is the detail message with the spaces around it trimmed.
    assertEquals("Permission Violation: you need Lists.", error.getMessage());

    String warned = response(statusDetail("WARN", "Some fields were ignored."), "", RECORDS);
    // A warning fails only when countwarningsaserrors is true; unset or false keeps both rows.
    assertEquals(2, whole(warned, context()).size());
    assertEquals(2, whole(warned, context("countwarningsaserrors", "false")).size());
    error = assertThrows(ServiceFault.class, () -> inPieces(warned, context("countwarningsaserrors", "true"), 16));
    assertEquals("Some fields were ignored.", error.getMessage());
  }

  @Test
  void malformedResponseFails() {
    // Dropping the list's end tag leaves elements unclosed: the one-shot parse reports a
    // ServiceException, while the streamed parse throws IllegalStateException.
    String broken = response(OK, "", RECORDS).replace("</listRel:addressbookList>", "");
    assertThrows(ServiceException.class, () -> whole(broken, context()));
    assertThrows(IllegalStateException.class, () -> inPieces(broken, context(), 32));
  }

  @Test
  void listKeptAsXmlCarriesTheSchemaTypesOfItsFields() throws ServiceException {
    RequestContext context = context("nsversion", "2022_2");
    SearchResultHandler handler = new SearchResultHandler(context);
    // Types, prefixes and an array tag together keep addressbookList as one XML string per record,
    // with nsversion set in the context.
    handler.setUseTypes(true);
    handler.setKeepPrefixes(true);
    handler.setArrayTags(new Vector<>(Arrays.asList("addressbookList")));
    handler.startSearch(response(OK, PAGE_ONE_OF_THREE, RECORDS), rowPaths());

    // The list is stored under the lowercased tag as the first value of that column, and its
    // leaves carry an xsd:type attribute such as string.
    String xml = context.getParamRows().get(0).get("addressbooklist").get(0);
    assertTrue(xml.contains("<listRel:label xsd:type=\"string\">Work</listRel:label>"), xml);
    assertTrue(xml.trim().startsWith("<listRel:addressbookList>"), xml);
  }

  private static Map<String, Vector<String>> firstRow(String xml, boolean keepPrefixes, String... arrayTags) throws ServiceException {
    RequestContext context = context();
    SearchResultHandler handler = new SearchResultHandler(context);
    handler.setKeepPrefixes(keepPrefixes);
    handler.setArrayTags(new Vector<>(Arrays.asList(arrayTags)));
    handler.startSearch(xml, rowPaths());
    return context.getParamRows().get(0);
  }

  @Test
  void listsKeptAsXmlEscapeAttributeValuesAndStoreTheirNestedLists() throws ServiceException {
    // The addressbook entries get an id attribute with escaped characters, and the Work label
    // swaps its prefix for a default namespace declaration.
    String xml = response(OK, "", RECORDS.replace("<listRel:addressbook>", "<listRel:addressbook id=\"A &amp; &lt;B&gt;\">")
        .replace("<listRel:label>Work</listRel:label>", "<label xmlns=\"urn:relationships_2022_2.lists.webservices.netsuite.com\">Work</label>"));

    // Without prefixes, the attribute is rewritten as a child element named from the list and the
    // attribute, and its value is escaped again.
    String rows = firstRow(xml, false, "addressbookList").get("addressbooklist").get(0);
    assertTrue(rows.contains("<AddressbookList_Id>A &amp; &lt;B&gt;</AddressbookList_Id>"), rows);

    // Naming the nested path as a second array tag also stores each addressbook entry on its own,
    // two in all, with the attribute kept on an aggregate element.
    Vector<String> nested = firstRow(xml, false, "addressbookList", "addressbookList_addressbook").get("addressbooklist_addressbook");
    assertEquals(2, nested == null ? 0 : nested.size(), String.valueOf(nested));
    assertTrue(nested.get(0).startsWith("<AddressbookAggregate Id=\"A &amp; &lt;B&gt;\">"), nested.get(0));

    // Keeping prefixes leaves the attribute in place and escaped, and writes the default-namespace
    // label without its xmlns declaration.
    String kept = firstRow(xml, true, "addressbookList").get("addressbooklist").get(0);
    assertTrue(kept.contains("<listRel:addressbook id=\"A &amp; &lt;B&gt;\">"), kept);
    assertTrue(kept.contains("<label>Work</label>"), kept);
  }
}
