/*
 * Presents frequently asked questions in a dialog with two modes: a list of questions, and a
 * single question-and-answer panel. onCreateView pairs the questions and answers string arrays
 * into FAQPair items for FAQAdapter. Tapping a row fills the panel, shows it with the back button
 * and hides the list, while the back button or the hardware Back key reverses that. Back in list
 * mode closes the dialog, because onStart turns off normal cancelling and routes the key through
 * its own listener. A privacy policy link opens PrivacyPolicyDialog on top.
 */
package com.belvilio.telegram.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.artjoker.core.views.ArtJokerViewsUtils;
import com.belvilio.telegram.R;
import com.belvilio.telegram.adapters.FAQAdapter;
import com.belvilio.telegram.models.FAQPair;

import java.util.ArrayList;
import java.util.List;

public class FAQ
        extends DialogFragment
        implements AdapterView.OnItemClickListener {
    public static final String TAG = "com.belvilio.telegram.dialogs.faq";

    private LinearLayout layPair    = null;
    private ListView     lvQuestions = null;

    private TextView tvQuestion = null;
    private TextView tvAnswer   = null;

    private View imgbtnBack = null;

    public static FAQ newInstance() {
        return new FAQ();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_faq, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        ArtJokerViewsUtils.setCustomFont(getActivity(), (TextView) v.findViewById(R.id.tvTitle), "fonts/OpenSans-Semibold.ttf");

        layPair = (LinearLayout) v.findViewById(R.id.layPair);
        // The answer panel starts hidden so the dialog opens in list mode; the back button is
        // hidden further down for the same reason.
        layPair.setVisibility(View.INVISIBLE);

        tvQuestion = (TextView) v.findViewById(R.id.tvQuestion);
        tvAnswer = (TextView) v.findViewById(R.id.tvAnswer);

        String[] questions = getResources().getStringArray(R.array.questions);
        String[] answers = getResources().getStringArray(R.array.answers);

        // Pairing stops at the shorter array, so extra questions or answers without a partner are
        // dropped instead of causing an index error; two empty arrays give an empty list.
        int size = Math.min(questions.length, answers.length);

        List<FAQPair> pair = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            pair.add(new FAQPair(questions[i], answers[i]));
        }

        lvQuestions = (ListView) v.findViewById(R.id.lvQuestions);
        lvQuestions.setAdapter(new FAQAdapter(getActivity(), pair));
        lvQuestions.setOnItemClickListener(this); // process item click event

        imgbtnBack = v.findViewById(R.id.imgbtnBack);
        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores list mode; this click is also triggered in code from the Back key
                // handler in onStart.
                layPair.setVisibility(View.INVISIBLE);
                imgbtnBack.setVisibility(View.INVISIBLE);
                lvQuestions.setVisibility(View.VISIBLE);
            }
        });
        imgbtnBack.setVisibility(View.INVISIBLE);

        TextView policy = (TextView) v.findViewById(R.id.tv_privacy_policy);
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyDialog policyDlg = new PrivacyPolicyDialog();
                policyDlg.show(getFragmentManager(), "PolicyDlg");
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog mDialog = getDialog();
        if (mDialog != null) {
            // With cancelling off, Back and outside taps no longer close the dialog by themselves,
            // so the key listener below chooses between leaving answer mode and dismissing.
            mDialog.setCancelable(false);
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Acting only on ACTION_UP means one key press runs this once rather than for
                    // both the down and up events.
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        if (layPair.getVisibility() == View.VISIBLE) {
                            imgbtnBack.performClick();
                        } else {
                            dismiss();
                        }
                    }
                    // Returning false reports the key as unhandled, and because the dialog is not
                    // cancelable, the default handling does not close it.
                    return false;
                }
            });
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        if (window != null) {
            Display    display  = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics metricsB = new DisplayMetrics();
            display.getMetrics(metricsB);
            // The window takes 95% of each screen dimension, so 1080 x 1920 becomes 1026 x 1824
            // after truncation to int.
            window.setLayout((int) (metricsB.widthPixels * 0.95f), (int) (metricsB.heightPixels * 0.95f));
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The clicked item comes straight from the adapter, so the position indexes the pair list
        // built in onCreateView.
        FAQPair pair = (FAQPair) adapterView.getAdapter().getItem(position);
        tvQuestion.setText(pair.question);
        tvAnswer.setText(pair.answer);

        layPair.setVisibility(View.VISIBLE);
        imgbtnBack.setVisibility(View.VISIBLE);
        lvQuestions.setVisibility(View.INVISIBLE);

    }
}
