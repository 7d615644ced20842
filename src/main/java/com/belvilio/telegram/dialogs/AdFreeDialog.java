/*
 * Shows a two-button yes/no prompt as a dialog fragment and reports the choice through
 * OnUserAnswerListener. onCreateView inflates the layout, hides the title bar and wires both
 * buttons so each calls its matching listener method, if one is set, and then dismisses the
 * dialog. onResume waits for the container's first layout and then stretches the window to the
 * full display width with wrapped height, centred. The listener lives only in a field, so the
 * caller must set it with setListener before a button is pressed to receive the answer.
 */
package com.belvilio.telegram.dialogs;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.belvilio.telegram.R;

public class AdFreeDialog
        extends DialogFragment {
    public static final String TAG = "com.belvilio.telegram.dialogs.adfreedialog";

    private Button btnNo = null;
    private Button btnYes = null;
    /**
     * Stays null until setListener is called; both click handlers check for null, so the buttons
     * still close the dialog without a listener.
     */
    private OnUserAnswerListener mListener = null;

    private View mView = null;

    public static AdFreeDialog newInstance() {
        return new AdFreeDialog();
    }

    public void setListener(OnUserAnswerListener listener) {
        mListener = listener;
    }

    /**
     * onOK is called from the btnAdFreeOk button and onNO from btnAdFreeNO, each just before the
     * dialog dismisses itself.
     */
    public interface OnUserAnswerListener {
        void onOK();

        void onNO();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_ad_free, container, false);
        // Asking for no title works here because the dialog's content is not yet attached when
        // onCreateView runs; requestFeature after content is added would throw.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        btnYes = mView.findViewById(R.id.btnAdFreeOk);
        btnYes.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf"));
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onOK();
                }
                dismiss();
            }
        });

        btnNo = mView.findViewById(R.id.btnAdFreeNO);
        btnNo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf"));
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onNO();
                }
                dismiss();
            }
        });
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        final Window window = getDialog().getWindow();

        if (window != null) {

            final ConstraintLayout ascAdContaner = mView.findViewById(R.id.ascAdFree);

            ViewTreeObserver vto = ascAdContaner.getViewTreeObserver();

            // This runs on the first layout pass of the container after each resume, then removes
            // itself. It sizes the window to the full display width and centres it.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Without this removal, the window resize below would cause further layout
                    // passes and call this handler again each time.
                    ascAdContaner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Display display = getActivity().getWindowManager()
                            .getDefaultDisplay();

                    DisplayMetrics metricsB = new DisplayMetrics();
                    display.getMetrics(metricsB);
                    // For example, on a display 1080 pixels wide the window becomes 1080 wide,
                    // with its height decided by the content.
                    window.setLayout(metricsB.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.CENTER);
                    mView.invalidate();
                }
            });
        }
    }


}
