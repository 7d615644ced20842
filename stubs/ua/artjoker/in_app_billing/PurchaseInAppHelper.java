// Stand-in for the maker's in-app billing library, which no registry serves. It answers
// unpaid: set-up ends in an inventory with no purchase and no SKU details, and every purchase
// ends in the failure runnable. Only a test class in this package may hand set-up another
// inventory (nextInventory).
package ua.artjoker.in_app_billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import ua.artjoker.in_app_billing.runnable.AbstractPurchaseResultRunnable;

public class PurchaseInAppHelper {

    public interface OnInventoryInitializeFinished {
        void onInventoryFinished(Inventory inv);
    }

    public interface OnInventoryInitializeFailed {
        void onInventoryFailed(String reason);
    }

    /** Used, then cleared, by the next onCreate instead of the empty inventory. */
    static Inventory nextInventory;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Inventory inventory;

    public void onCreate(Activity activity, final OnInventoryInitializeFinished finished,
                         OnInventoryInitializeFailed failed, List<String> skus, String base64Key) {
        final Inventory inv = nextInventory != null ? nextInventory : new Inventory();
        nextInventory = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                inventory = inv;
                if (finished != null) {
                    finished.onInventoryFinished(inv);
                }
            }
        });
    }

    /** The inventory once set-up has finished, else null. */
    public Inventory getInventory() {
        return inventory;
    }

    public void purchase(final String sku, String payload, AbstractPurchaseResultRunnable success,
                         final AbstractPurchaseResultRunnable failure) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    failure.deliverFailure("Billing unavailable: " + sku + " cannot be bought");
                }
            }
        });
    }

    /** No billing flow is ever started, so no result is ours to handle. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
