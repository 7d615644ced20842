// Stand-in for the maker's in-app billing library, which no registry serves: what to do when
// a purchase of one SKU succeeds or fails; the billing helper delivers the outcome.
package ua.artjoker.in_app_billing.runnable;

import ua.artjoker.in_app_billing.Purchase;

public abstract class AbstractPurchaseResultRunnable {

    protected final String sku;
    protected final int requestCode;

    public AbstractPurchaseResultRunnable(String sku, int requestCode) {
        this.sku = sku;
        this.requestCode = requestCode;
    }

    protected abstract void onSuccess(Purchase purchase);

    protected abstract void onFailed(String reason);

    public final void deliverSuccess(Purchase purchase) {
        onSuccess(purchase);
    }

    public final void deliverFailure(String reason) {
        onFailed(reason);
    }
}
