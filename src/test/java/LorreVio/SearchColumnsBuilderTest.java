/*
 * Drives SearchColumnsBuilder.populate through a RequestContext built from plain parameters and
 * checks the rows it writes for the schema of one version. There is one row per record and per
 * list inside a record. Each row holds its column paths in element# and per-column facts in
 * parallel element...# vectors at the same index. A tablename parameter narrows the output to one
 * record or list, matched without regard to case. pushtableonly gives only join information, and
 * an unknown version fails with code 500.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class SearchColumnsBuilderTest {

  /**
   * nsversion starts as 2022_2 and the name and value pairs are put after it, so a caller can
   * override it, as the last test does.
   */
  private static List<LinkedHashMap<String, Vector<String>>> build(String... inputs) throws ServiceException {
    Map<String, String> params = new HashMap<>();
    params.put("nsversion", "2022_2");
    for (int i = 0; i < inputs.length; i += 2) {
      params.put(inputs[i], inputs[i + 1]);
    }
    // Only the parameter map is given to the context; the other arguments are null or 0.
    RequestContext context = new RequestContext(null, params, null, null, 0);
    new SearchColumnsBuilder().populate(context);
    return context.getParamRows();
  }

  /**
   * A row that lacks the key gives null, so the list keeps one entry per row.
   */
  private static List<String> param(List<LinkedHashMap<String, Vector<String>>> rows, String name) {
    List<String> values = new ArrayList<>();
    for (Map<String, Vector<String>> row : rows) {
      values.add(row.containsKey(name) ? row.get(name).lastElement() : null);
    }
    return values;
  }

  // the value that the column at path has under the "element..#" param named by what
  private static String column(Map<String, Vector<String>> row, String path, String what) {
    // indexOf finds the column's position in element#, and the same position is read from the
    // named vector. A path that is not listed gives -1, and the get then throws.
    return row.get("element" + what + "#").get(row.get("element#").indexOf(path));
  }

  @Test
  void withNoTableNameEachRecordListAndListItemGetsARow() throws ServiceException {
    List<LinkedHashMap<String, Vector<String>>> rows = build();

    // Records come first and their lists follow, with names joined by underscores from record to
    // list.
    assertEquals(List.of("Customer", "Customer_addressbookList", "Customer_addressbookList_phoneList",
        "InventoryItem", "SalesOrder", "SalesOrder_itemList"), param(rows, "tablename"));
    // Record rows have no listname, and list rows carry the part of the name after the record.
    assertEquals(Arrays.asList(null, "addressbookList", "addressbookList_phoneList", null, null, "itemList"),
        param(rows, "listname"));
    // Only the Customer rows get a search name here, and its lists share the record's search.
    assertEquals(Arrays.asList("CustomerSearchAdvanced", "CustomerSearchAdvanced", "CustomerSearchAdvanced",
        null, null, null), param(rows, "searchname"));
    // The namespace URI and schema file name are built from the 2022_2 version given in build.
    assertEquals("urn:netsuite_2022_2.webservices.netsuite.com", rows.get(3).get("namespaceuri").lastElement());
    assertEquals("ns", rows.get(3).get("namespaceprefix").lastElement());
    assertEquals("netsuite_2022_2.xsd", rows.get(3).get("schemafile").lastElement());
  }

  @Test
  void aNamedRecordListOrListItemGivesThatOneRow() throws ServiceException {
    // The lower-case table name finds the Customer record and comes back with the schema's own
    // case.
    assertEquals(List.of("Customer"), param(build("tablename", "customer"), "tablename"));

    List<LinkedHashMap<String, Vector<String>>> rows = build("tablename", "customer_addressbookList");
    assertEquals(List.of("Customer_addressbookList"), param(rows, "tablename"));
    // the named list is not on a list; a list inside it is
    assertEquals("false", column(rows.get(0), "addressbookList,addressbook", "onlist"));
    assertEquals("true", column(rows.get(0), "addressbookList,addressbook,phoneList,phone", "onlist"));

    rows = build("tablename", "Customer_addressbookList_phoneList");
    assertEquals(List.of("Customer_addressbookList_phoneList"), param(rows, "tablename"));
    // The deeper list's row in turn treats its own items as not on a list.
    assertEquals("false", column(rows.get(0), "addressbookList,addressbook,phoneList,phone", "onlist"));
  }

  @Test
  void columnsCarryPathTypeOccurrencesSearchColumnsListFlagsAndEnumValues() throws ServiceException {
    Map<String, Vector<String>> row = build("tablename", "Customer").get(0);

    // internalId and externalId are the record's attributes, with xsd:string as the first
    // attribute type.
    assertEquals(List.of("internalId", "externalId"), row.get("attribute#"));
    assertEquals("xsd:string", row.get("attributetype#").get(0));
    // A dot joins an attribute to its element, while a comma steps into a child element, as in
    // subsidiary,name.
    assertEquals(List.of("entityId", "companyName", "isInactive", "stage", "subsidiary", "subsidiary.internalId",
        "subsidiary.externalId", "subsidiary,name", "addressbookList", "addressbookList.replaceAll",
        "addressbookList,addressbook"), row.get("element#").subList(0, 11));

    assertEquals("ns:CustomerStage", column(row, "stage", "type"));
    assertEquals("0", column(row, "stage", "minoccurs"));
    // maxoccurs is empty when no maximum is set.
    assertEquals("", column(row, "stage", "maxoccurs"));
    assertEquals("SearchEnumMultiSelectField", column(row, "stage", "criteriatype"));
    assertEquals("stage", column(row, "stage", "criteriacolumnname"));
    assertEquals("stage", column(row, "stage", "searchcolumn"));
    // Enum values are joined with a comma and a space.
    assertEquals("_customer, _lead, _prospect", column(row, "stage", "values"));
    assertEquals("false", column(row, "stage", "onlist"));
    assertEquals("false", column(row, "stage", "containslist"));

    // a boolean "is..." column matches the criteria field without "is"; it has no search column
    assertEquals("inactive", column(row, "isInactive", "criteriacolumnname"));
    // A column with no matching search column gets an empty string, not null.
    assertEquals("", column(row, "isInactive", "searchcolumn"));

    // columns inside a matched column take its criteria and search column
    assertEquals("SearchMultiSelectField", column(row, "subsidiary.internalId", "criteriatype"));
    assertEquals("subsidiary", column(row, "subsidiary,name", "criteriacolumnname"));
    assertEquals("subsidiary", column(row, "subsidiary,name", "searchcolumn"));

    assertEquals("true", column(row, "addressbookList", "containslist"));
    assertEquals("false", column(row, "addressbookList", "onlist"));
    // The list's repeated item is unbounded and sits on a list, while the list element itself only
    // contains one.
    assertEquals("unbounded", column(row, "addressbookList,addressbook", "maxoccurs"));
    assertEquals("true", column(row, "addressbookList,addressbook", "onlist"));
    // Enum values are also given for a column nested three levels deep inside the list item.
    assertEquals("_canada, _unitedKingdom, _unitedStates",
        column(row, "addressbookList,addressbook,addressbookAddress,country", "values"));
  }

  @Test
  void recordsWithoutTheirOwnSearchTakeTheSharedSearchAndPushTableOnlyGivesJoins() throws ServiceException {
    // With pushtableonly the rows keep their table names but carry join lists instead of columns.
    List<LinkedHashMap<String, Vector<String>>> rows = build("pushtableonly", "true");

    Map<String, Vector<String>> salesOrder = rows.get(4);
    assertEquals("SalesOrder", salesOrder.get("tablename").lastElement());
    // Join names and their types are comma-joined lists paired by position: customerJoin goes with
    // CustomerSearchRowBasic.
    assertEquals("customerJoin,itemJoin", salesOrder.get("joinColumnNames").lastElement());
    assertEquals("CustomerSearchRowBasic,ItemSearchRowBasic", salesOrder.get("joinColumnTypes").lastElement());
    assertEquals("customerJoin,itemJoin", salesOrder.get("joinCriteriaNames").lastElement());
    assertEquals("CustomerSearchBasic,ItemSearchBasic", salesOrder.get("joinCriteriaTypes").lastElement());
    assertFalse(salesOrder.containsKey("element#"));

    Map<String, Vector<String>> inventoryItem = rows.get(3);
    assertEquals("transactionJoin", inventoryItem.get("joinColumnNames").lastElement());
    assertEquals("TransactionSearchRowBasic", inventoryItem.get("joinColumnTypes").lastElement());

    // Customer's joins are checked through the criteria names and types.
    assertEquals("transactionJoin", rows.get(0).get("joinCriteriaNames").lastElement());
    assertEquals("TransactionSearchBasic", rows.get(0).get("joinCriteriaTypes").lastElement());
  }

  @Test
  void aVersionWithoutASchemaFails() {
    // No schema exists for this version, so populate fails with code 500 instead of writing rows.
    ServiceException e = assertThrows(ServiceException.class, () -> build("nsversion", "1999_1"));
    assertEquals("500", e.getCode());
  }
}
