// Stand-in for the maker's in-app billing library, which no registry serves: one purchase
// (state 0 = purchased). Only code in this package can make one.
package ua.artjoker.in_app_billing;

public class Purchase {

    private final String sku;
    private final long purchaseTime;
    private final int purchaseState;

    Purchase(String sku, long purchaseTime, int purchaseState) {
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
