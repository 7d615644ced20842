package ua.artjoker.in_app_billing;

/** Among the tests only: makes the billing stand-in's next set-up report a bought subscription. */
public class PaidBilling {

    public static void subscribe(String sku, long purchaseTime) {
        Inventory inventory = new Inventory();
        inventory.addPurchase(new Purchase(sku, purchaseTime, 0));
        PurchaseInAppHelper.nextInventory = inventory;
    }
}
