/*
 * Shows a dialog offering three subscription plans (one, six and twelve months), each a clickable
 * layout that starts an in-app purchase of a fixed product id. Initial prices come from the Bundle
 * arguments set by newInstance and are written in onCreateView; updatePlansPrices later overwrites
 * them with store SkuDetails and fills the six- and twelve-month discount labels. Purchases go
 * through the PurchaseInAppHelper of the hosting Launcher, with a spinner shown until a callback
 * arrives. A listener registered through setOnPlanSelectedListener receives the completed purchase
 * and is told when the fragment is destroyed.
 */
package com.belvilio.telegram.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.belvilio.telegram.Launcher;
import com.belvilio.telegram.R;
import com.belvilio.telegram.utils.SimpleSpinner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ua.artjoker.in_app_billing.Inventory;
import ua.artjoker.in_app_billing.Purchase;
import ua.artjoker.in_app_billing.PurchaseInAppHelper;
import ua.artjoker.in_app_billing.SkuDetails;
import ua.artjoker.in_app_billing.runnable.AbstractPurchaseResultRunnable;

public class SubscribePlansDialog extends DialogFragment
    implements View.OnClickListener {

    // Keys for Bundle arguments
    private static final String KEY_PRICE_1 = "com.belvilio.telegram.dialogs.SubscribePlansDialog.price_1";
    private static final String KEY_PRICE_2 = "com.belvilio.telegram.dialogs.SubscribePlansDialog.price_2";
    private static final String KEY_PRICE_3 = "com.belvilio.telegram.dialogs.SubscribePlansDialog.price_3";
    private static final String KEY_CURRENCY = "com.belvilio.telegram.dialogs.SubscribePlansDialog.currency";

    // TAG for Fragment
    public static final String TAG = "com.belvilio.telegram.dialogs.SubscribePlansDialog";


    /**
     * Set by setOnPlanSelectedListener; every use checks for null, so the dialog runs without one
     * but then reports neither purchases nor its own destruction.
     */
    private OnPlanSelectedListener onPlanSelectedListener = null;

    /**
     * Gates logDebug, which writes under mDebugTag, separate from the "UNBLOCKER" lines logged
     * directly.
     */
    private boolean mDebugLog = true;
    private String mDebugTag = "IabHelper";


    /**
     * These views are bound in onCreateView, so updatePlansPrices may only run after the view has
     * been created.
     */
    private TextView tvPrice1 = null;
    private TextView tvPrice2 = null;
    private TextView tvPrice3 = null;
    private TextView tv_bonus_6 = null;
    private TextView tv_bonus_12 = null;


    /**
     * Interface for callback sending results
     */
    public interface OnPlanSelectedListener {
        public void onSelect(String price_id);
        /**
         * Called from onDestroy whenever a listener is set.
         */
        public void SubscribePlansDialogDone();
        /**
         * Called only from the success branch of the first purchase runnable, before the hosting
         * Launcher is marked.
         */
        public void onSubscribePurchased(Purchase purchase);
    }


    /**
     * Created new instance fragment
     * @param price_1 price for one month
     * @param price_2 price for six months
     * @param price_3 price for twelve months
     * @param currency currency of the prices
     * @return Fragment
     */
    public static SubscribePlansDialog newInstance(String price_1, String price_2, String price_3, String currency){
        SubscribePlansDialog fragment = new SubscribePlansDialog();
        Bundle bundle = new Bundle();
        // Empty strings are stored as null because Bundle.getString(key, default) returns the
        // default for a null value, so an empty price shows the fallback used in onCreateView
        // ("5", "25" or "50", currency "$"); the arguments themselves must not be null, since
        // isEmpty is called on each.
        bundle.putString(KEY_PRICE_1, price_1.isEmpty() ? null : price_1);
        bundle.putString(KEY_PRICE_2, price_2.isEmpty() ? null : price_2);
        bundle.putString(KEY_PRICE_3, price_3.isEmpty() ? null : price_3);
        bundle.putString(KEY_CURRENCY, currency.isEmpty() ? null : currency);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnPlanSelectedListener(OnPlanSelectedListener listener){
        this.onPlanSelectedListener = listener;
    }


    /**
     * Override Fragment lifecycle methods
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_subscribe_plans, container, false);
        // Removes the title bar so the inflated layout fills the dialog window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        v.findViewById(R.id.lay_btn_1_month).setOnClickListener(this);
        v.findViewById(R.id.lay_btn_6_month).setOnClickListener(this);
        v.findViewById(R.id.lay_btn_12_month).setOnClickListener(this);
        v.findViewById(R.id.btnBack).setOnClickListener(this);

        tvPrice1 = (TextView) v.findViewById(R.id.tv_price_1);

        tvPrice2 = (TextView) v.findViewById(R.id.tv_price_6);

        tvPrice3 = (TextView) v.findViewById(R.id.tv_price_12);
        tv_bonus_6 = (TextView) v.findViewById(R.id.tv_bonus_6);
        tv_bonus_12 = (TextView) v.findViewById(R.id.tv_bonus_12);

        if(getArguments() != null){
            Bundle bundle = getArguments();
            String sCurrency = bundle.getString(KEY_CURRENCY, "$");
            // Each price goes through the etwas_dialog_purchase_price format, with the amount as
            // the first argument and the currency as the second.
            tvPrice1.setText(String.format(getResources().getString(R.string.etwas_dialog_purchase_price),
                    bundle.getString(KEY_PRICE_1, "5"), sCurrency));

            tvPrice2.setText(String.format(getResources().getString(R.string.etwas_dialog_purchase_price),
                    bundle.getString(KEY_PRICE_2, "25"), sCurrency));
            getPrice(bundle.getString(KEY_PRICE_1, "USD5"));
            getPrice(bundle.getString(KEY_PRICE_2, "USD5"));
            getPrice(bundle.getString(KEY_PRICE_3, "USD5"));
            // The bonus labels start empty because a discount needs store prices for both plans;
            // updatePlansPrices fills them.
            tv_bonus_6.setText("");
            tvPrice3.setText(String.format(getResources().getString(R.string.etwas_dialog_purchase_price),
                    bundle.getString(KEY_PRICE_3, "50"), sCurrency));
            tv_bonus_12.setText("");
        }

        return v;
    }

    /**
     * Expects the inventory to hold details for all three product ids used by onClick; for each it
     * writes price and currency, extracts the numeric part with getPrice and compares the bundle
     * price against paying the monthly price for the same number of months.
     */
    public void updatePlansPrices(Inventory inv){
        SkuDetails sku = inv.getSkuDetails("unblocker_month_subscription");
        tvPrice1.setText(String.format(getResources().getString(R.string.etwas_dialog_purchase_price),
                sku.getPrice(), sku.getCurrency()));

        String price_1 = getPrice(sku.getPrice());

        sku = inv.getSkuDetails("unblocker_six_month_subscription");
        tvPrice2.setText(String.format(getResources().getString(R.string.etwas_dialog_purchase_price),
                sku.getPrice(), sku.getCurrency()));
        String price_6 = getPrice(sku.getPrice());

        sku = inv.getSkuDetails("unblocker_one_year_subscription");
        if(price_1.isEmpty() && price_6.isEmpty()){
            tv_bonus_6.setText("");
        }else{
            tv_bonus_6.setText(getDiscount(6, Float.parseFloat(price_1), Float.parseFloat(price_6)));
        }

        tvPrice3.setText(String.format(getResources().getString(R.string.etwas_dialog_purchase_price),
                sku.getPrice(), sku.getCurrency()));

        String price_12 = getPrice(sku.getPrice());
        if(price_1.isEmpty() && price_12.isEmpty()){
            tv_bonus_12.setText("");
        }else{
            tv_bonus_12.setText(getDiscount(12, Float.parseFloat(price_1), Float.parseFloat(price_12)));
        }
    }


    /**
     * Returns the first run of digits, optionally preceded by a comma and followed by any one
     * character plus more digits, with commas turned into dots so Float.parseFloat can read it;
     * for "€4,99" the match is "4,99" and the result "4.99". The input must contain a digit,
     * otherwise group() throws IllegalStateException.
     */
    private String getPrice(String val){
        Pattern pat = Pattern.compile("[,]?[0-9]+(.[0-9]+)?");
        Matcher matcher = pat.matcher(val);
        matcher.find();
        return matcher.group().replace(",", ".");
    }

    /**
     * Percentage saved by the bundle price r versus count months at monthly price c: curr =
     * c·count, result = (curr − r)/curr·100; for count 6, c 5, r 25 that is (30 − 25)/30·100 ≈
     * 16.7. A bundle dearer than the monthly total gives a negative value, and c = 0 gives NaN or
     * infinity from the float division rather than an exception.
     */
    private String getDiscount(int count, float c, float r){
        float result;
        float curr = c*count;
        result = (curr-r)/curr*100;
        return String.format(getString(R.string.dialog_prices_discount_format), result);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resize Window  Layout
        Window window = getDialog().getWindow();
        if(window != null){
            Display display   = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics md = new DisplayMetrics();
            display.getMetrics(md);
            // Sizes the dialog to 95% of the display in each direction; a 1080×1920 display gives
            // 1026×1824.
            window.setLayout((int)(md.widthPixels*0.95f), (int)(md.heightPixels*0.95f));
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Runs whenever the fragment is destroyed, for any reason, so the listener learns the
        // dialog is gone.
        if(onPlanSelectedListener != null)
            onPlanSelectedListener.SubscribePlansDialogDone();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each plan layout maps to one fixed product id; the same ids are looked up in
        // updatePlansPrices.
        switch (v.getId()){
            case R.id.btnBack:
                dismiss();
                break;
            case R.id.lay_btn_1_month:
                goToPurchase("unblocker_month_subscription");
                break;
            case R.id.lay_btn_6_month:
                goToPurchase("unblocker_six_month_subscription");
                break;
            case R.id.lay_btn_12_month:
                goToPurchase("unblocker_one_year_subscription");
                break;
            default:break;
        }
    }


    private void goToPurchase(String productId){
        final Activity launcher = this.getActivity();
        // A purchase starts only when the host is a Launcher with a non-null helper; otherwise the
        // click does nothing and no spinner is shown.
        if(launcher != null && launcher instanceof Launcher) {
            final PurchaseInAppHelper helper = ((Launcher) launcher).getPurchaseHelper();
            if(helper != null){
                // Started before the request; every callback of both runnables below stops it, so
                // whichever one the helper invokes closes the spinner.
                SimpleSpinner.start(launcher);
                // The product id is passed twice, and each runnable is built with the same id plus
                // its own numeric code; only this first runnable's success forwards the purchase.
                helper.purchase(productId, productId, new AbstractPurchaseResultRunnable(productId, 4096) {
                    @Override
                    protected void onSuccess(Purchase purchase) {
                        SimpleSpinner.stop();

                        // Send result to listener
                        if(onPlanSelectedListener != null) {
                            // The listener is told first, then the Launcher captured above is
                            // marked; both are skipped when no listener is set.
                            onPlanSelectedListener.onSubscribePurchased(purchase);
                            ((Launcher)launcher).setEliteMark();
                        }
                        Log.d("UNBLOCKER", "goToPurchase::helper.purchase::AbstractPurchaseResultRunnable::onSuccess:1");
                    }

                    @Override
                    protected void onFailed(String reason) {
                        logDebug("КУПИЛИ = onFailed :(");
                        SimpleSpinner.stop();
                        Log.d("UNBLOCKER", "goToPurchase::helper.purchase::AbstractPurchaseResultRunnable::onFailed:1");
                    }
                }, new AbstractPurchaseResultRunnable(productId, 8192) {
                    @Override
                    protected void onSuccess(Purchase purchase) {
                        logDebug("НЕ КУПИЛИ = onSuccess :(");
                        SimpleSpinner.stop();
                        Log.d("UNBLOCKER", "goToPurchase::helper.purchase::AbstractPurchaseResultRunnable::onSuccess:2");
                    }

                    @Override
                    protected void onFailed(String reason) {
                        logDebug("НЕ КУПИЛИ = onFailed :(");
                        SimpleSpinner.stop();
                        Log.d("UNBLOCKER", "goToPurchase::helper.purchase::AbstractPurchaseResultRunnable::onFailed:2");
                    }
                });
            }
        }
    }

    /**
     * Logs only while mDebugLog is true.
     */
    void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }
}
