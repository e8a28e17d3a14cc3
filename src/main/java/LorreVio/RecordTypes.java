/*
 * Two fixed lists of SOAP record type names, one for transactions and one for items, each in
 * alphabetical order. Code that tests whether a type needs the advanced transaction or item search
 * compares it against these names.
 */
package LorreVio;

/**
 * Record types of the SOAP schema that have no search of their own: transactions are searched
 * through TransactionSearchAdvanced and items through ItemSearchAdvanced.
 */
public final class RecordTypes {

	/**
	 * The class holds only the two lists and is never instantiated.
	 */
	private RecordTypes () {
	}

	/**
	 * 41 transaction type names spelled as the schema spells them. Names such as Check and Deposit
	 * are also prefixes of other entries, so a match has to compare whole names.
	 */
	public static final String[] transactionTypes = {
		"AssemblyBuild", "AssemblyUnbuild", "BinTransfer", "BinWorksheet", "CashRefund", "CashSale",
		"Check", "CreditMemo", "CustomerDeposit", "CustomerPayment", "CustomerRefund", "Deposit",
		"DepositApplication", "Estimate", "ExpenseReport", "InterCompanyJournalEntry",
		"InterCompanyTransferOrder", "InventoryAdjustment", "InventoryCostRevaluation",
		"InventoryTransfer", "Invoice", "ItemFulfillment", "ItemReceipt", "JournalEntry",
		"Opportunity", "PaycheckJournal", "PeriodEndJournal", "PurchaseOrder", "PurchaseRequisition",
		"ReturnAuthorization", "SalesOrder", "StatisticalJournalEntry", "TransferOrder", "VendorBill",
		"VendorCredit", "VendorPayment", "VendorReturnAuthorization", "WorkOrder", "WorkOrderClose",
		"WorkOrderCompletion", "WorkOrderIssue"
	};

	/**
	 * 24 item type names. ItemGroup does not end in Item, so the list, not a name suffix, decides
	 * what counts as an item type.
	 */
	public static final String[] itemTypes = {
		"AssemblyItem", "DescriptionItem", "DiscountItem", "DownloadItem", "GiftCertificateItem",
		"InventoryItem", "ItemGroup", "KitItem", "LotNumberedAssemblyItem", "LotNumberedInventoryItem",
		"MarkupItem", "NonInventoryPurchaseItem", "NonInventoryResaleItem", "NonInventorySaleItem",
		"OtherChargePurchaseItem", "OtherChargeResaleItem", "OtherChargeSaleItem", "PaymentItem",
		"SerializedAssemblyItem", "SerializedInventoryItem", "ServicePurchaseItem",
		"ServiceResaleItem", "ServiceSaleItem", "SubtotalItem"
	};
}
