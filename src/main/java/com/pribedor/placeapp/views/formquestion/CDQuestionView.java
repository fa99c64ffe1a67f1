/*
 * Shows a form question as a small table of integer counts: a total A, up to three yearly counts,
 * their sum B and the remainder A-B. The constructor inflates the layout and calls init, which
 * localises the headers, labels the year columns, fills the cells from the question's CD item and
 * hides rows according to getNbyear. Tapping a value cell opens an input dialog. Its callback
 * accepts the number only if A minus all three yearly counts stays at or above zero, writes it
 * into the shared item, redraws the cell from the stored value and calls showTotal. The view reads
 * and writes the FormQuestion's CD item directly.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.dialogs.crm.CertificateInputDialog;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CDQuestionView extends FrameLayout {

    /**
     * Cell for the total A. The three date cells that follow hold one count per year, oldest
     * first.
     */
    TextView mTvTotalEmployees;
    TextView mTvDate1;
    TextView mTvDate2;
    TextView mTvDate3;
    TextView mTvHeaderDate1;
    TextView mTvHeaderDate2;
    TextView mTvHeaderDate3;
    /**
     * mTvTotal1 shows B, the sum of the three yearly counts, and mTvTotal2 shows A minus B, both
     * written by showTotal.
     */
    TextView mTvTotal1;
    TextView mTvTotal2;
    TextView mTvHeaderLine1;
    TextView mTvHeaderLine2;
    TextView mTvHeaderLine3;
    FormQuestion mQuestion;
    /**
     * Set once from the constructor and checked by every click handler. Changing the View's own
     * enabled state later does not affect editing here.
     */
    boolean isEnabled;


    public CDQuestionView(@NonNull Context context, FormQuestion question, boolean enabled) {
        super(context);
        mQuestion = question;
        this.isEnabled = enabled;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false and then added explicitly, so the root keeps its own
        // layout params inside this FrameLayout. init must run after this, because every
        // findViewById depends on it.
        View mLayout = mInflater.inflate(R.layout.item_survey_question_cd, this, false);
        addView(mLayout);

        init();
    }

    private void init() {
        mTvTotalEmployees = (TextView) findViewById(R.id.tv_total_employees);
        mTvDate1 = (TextView) findViewById(R.id.tv_date1);
        mTvDate2 = (TextView) findViewById(R.id.tv_date2);
        mTvDate3 = (TextView) findViewById(R.id.tv_date3);
        mTvHeaderDate1 = (TextView) findViewById(R.id.tv_header_date1);
        mTvHeaderDate2 = (TextView) findViewById(R.id.tv_header_date2);
        mTvHeaderDate3 = (TextView) findViewById(R.id.tv_header_date3);
        mTvTotal1 = (TextView) findViewById(R.id.tv_total1);
        mTvTotal2 = (TextView) findViewById(R.id.tv_total2);
        mTvHeaderLine1 = (TextView)findViewById(R.id.tv_header_line1);
        mTvHeaderLine2 = (TextView)findViewById(R.id.tv_header_line2);
        mTvHeaderLine3 = (TextView)findViewById(R.id.tv_header_line3);
        // The layout's existing text is passed as the fallback, so the header keeps its layout
        // label when no translation is found.
        mTvHeaderLine1.setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("certi_date1", mTvHeaderLine1.getText().toString()).getValue());
        mTvHeaderLine2.setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("certi_date2", mTvHeaderLine2.getText().toString()).getValue());
        TextView tvT = (TextView) findViewById(R.id.tv_header_total);
        tvT.setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("certi_date3", "Total (B)").getValue());

        ((TextView) findViewById(R.id.tv_title)).setText(mQuestion.getTitle());
        // Base year for the columns, moved back one year for "YB" questions. If it is year N, the
        // headers read N-2, N-1 and N from left to right, and the trailing header line substitutes
        // N for [YEAR].
        Calendar current = getCurrentTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");

        mTvHeaderLine3.setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("certi_date4", "Remaining to be (re)trained in [YEAR] (=A-B)*").getValue().replace("[YEAR]",formatter.format(current.getTime())));
        mTvHeaderDate3.setText(formatter.format(current.getTime()));
        // current is changed in place, so each add steps one more year back from the previous
        // header.
        current.add(Calendar.YEAR, -1);
        mTvHeaderDate2.setText(formatter.format(current.getTime()));
        current.add(Calendar.YEAR, -1);
        mTvHeaderDate1.setText(formatter.format(current.getTime()));

        mTvTotalEmployees.setText(String.valueOf(mQuestion.getCdQuestionItem().getResponseOrigine()));
        mTvDate1.setText(String.valueOf(mQuestion.getCdQuestionItem().getResponseDate1()));
        mTvDate2.setText(String.valueOf(mQuestion.getCdQuestionItem().getResponseDate2()));
        mTvDate3.setText(String.valueOf(mQuestion.getCdQuestionItem().getResponseDate3()));

        // getNbyear picks how many year rows stay visible. With 2 the third row is hidden, with 1
        // the second row is hidden as well and two rows are recoloured, and with 0 all three rows
        // are hidden. Any other value leaves all three rows shown. Each row is hidden through the
        // parent of its cell.
        if(mQuestion.getNbyear()==2){
            View v = (View)mTvDate3.getParent();
            v.setVisibility(GONE);

        }
        else if(mQuestion.getNbyear()==1){
            View v = (View)mTvDate3.getParent();
            v.setVisibility(GONE);
            v = (View)mTvDate2.getParent();
            v.setVisibility(GONE);
            // With a single year, the parent of the B header gets a white background and the
            // parent of the remainder line gets a fixed RGB tint.
            v = (View)tvT.getParent();
            v.setBackgroundColor(Color.WHITE);
            v = (View)mTvHeaderLine3.getParent();
            v.setBackgroundColor(Color.rgb(0xd0, 0xd8, 0xe8));

        }
        else if(mQuestion.getNbyear()==0){
            View v = (View)mTvDate3.getParent();
            v.setVisibility(GONE);
            v = (View)mTvDate2.getParent();
            v.setVisibility(GONE);
            v = (View)mTvDate1.getParent();
            v.setVisibility(GONE);
        }
        mTvTotalEmployees.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing when the view was built with enabled set to false.
                if (!isEnabled)
                    return;

                // The context must be a BaseActivity, or this cast throws. Focus is cleared from
                // whatever view currently holds it before the dialog opens.
                View vv = ((BaseActivity)getContext()).getCurrentFocus();
                if (vv != null) vv.clearFocus();
                // post queues the dialog on the view's message queue, so it opens after this click
                // handling has returned.
                post(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(mTvHeaderLine1.getText().toString(), String.valueOf(mQuestion.getCdQuestionItem().getResponseOrigine()), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                try {
                                    // Non-numeric or empty input throws NumberFormatException,
                                    // which is ignored, so the stored value stays as it was.
                                    int origine = Integer.parseInt(input.toString());
                                    // The new A is checked against the stored yearly counts. For
                                    // example, A=5 with counts 2, 3 and 1 gives 5-2-3-1 = -1, so
                                    // it is rejected.
                                    if (isValid(origine, mQuestion.getCdQuestionItem().getResponseDate1(), mQuestion.getCdQuestionItem().getResponseDate2(), mQuestion.getCdQuestionItem().getResponseDate3())) {
                                        mQuestion.getCdQuestionItem().setResponseOrigine((origine));
                                    }
                                } catch (NumberFormatException e) {

                                }

                                // Redrawn from the model rather than from the input, so a rejected
                                // or unparsable entry snaps back to the previous number.
                                mTvTotalEmployees.setText(String.valueOf(mQuestion.getCdQuestionItem().getResponseOrigine()));
                                showTotal();
                            }
                        });
                    }
                });
            }
        });

        mTvDate1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEnabled)
                    return;
                View vv = ((BaseActivity)getContext()).getCurrentFocus();
                if (vv != null) vv.clearFocus();
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog title is the year header of this column, and the current
                        // stored count is prefilled.
                        showDialog(mTvHeaderDate1.getText().toString(), String.valueOf(mQuestion.getCdQuestionItem().getResponseDate1()), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                try {
                                    int d = Integer.parseInt(input.toString());
                                    // Only this column's count is replaced by the candidate before
                                    // the check. For example, A=10 with column counts 4 and 3
                                    // allows at most 3 here.
                                    if (isValid(mQuestion.getCdQuestionItem().getResponseOrigine(), d, mQuestion.getCdQuestionItem().getResponseDate2(), mQuestion.getCdQuestionItem().getResponseDate3()))
                                        mQuestion.getCdQuestionItem().setResponseDate1((Integer.parseInt(input.toString())));


                                } catch (NumberFormatException e) {

                                }
                                // Shows the stored value, which stays unchanged if the input was
                                // rejected.
                                mTvDate1.setText(String.valueOf(mQuestion.getCdQuestionItem().getResponseDate1()));
                                showTotal();
                            }
                        });
                    }
                });
            }
        });

        mTvDate2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEnabled)
                    return;

                View vv = ((BaseActivity)getContext()).getCurrentFocus();
                if (vv != null) vv.clearFocus();
                post(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(mTvHeaderDate2.getText().toString(), String.valueOf(mQuestion.getCdQuestionItem().getResponseDate2()), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                try {
                                    int d = Integer.parseInt(input.toString());
                                    // Same check as the first year column, with the candidate in
                                    // the second slot.
                                    if (isValid(mQuestion.getCdQuestionItem().getResponseOrigine(), mQuestion.getCdQuestionItem().getResponseDate1(), d, mQuestion.getCdQuestionItem().getResponseDate3()))
                                        mQuestion.getCdQuestionItem().setResponseDate2((Integer.parseInt(input.toString())));


                                } catch (NumberFormatException e) {

                                }
                                mTvDate2.setText(String.valueOf(mQuestion.getCdQuestionItem().getResponseDate2()));
                                showTotal();
                            }
                        });
                    }
                });
            }
        });

        mTvDate3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEnabled)
                    return;


                View vv = ((BaseActivity)getContext()).getCurrentFocus();
                if (vv != null) vv.clearFocus();
                post(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(mTvHeaderDate3.getText().toString(), String.valueOf(mQuestion.getCdQuestionItem().getResponseDate3()), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                try {
                                    int d = Integer.parseInt(input.toString());
                                    // Same check, with the candidate in the third slot.
                                    if (isValid(mQuestion.getCdQuestionItem().getResponseOrigine(), mQuestion.getCdQuestionItem().getResponseDate1(), mQuestion.getCdQuestionItem().getResponseDate2(), d))
                                        mQuestion.getCdQuestionItem().setResponseDate3((Integer.parseInt(input.toString())));

                                } catch (NumberFormatException e) {

                                }
                                mTvDate3.setText(String.valueOf(mQuestion.getCdQuestionItem().getResponseDate3()));
                                showTotal();
                            }
                        });
                    }
                });
            }
        });

        // Fills B and A-B once at start-up. After that, each dialog callback refreshes them.
        showTotal();
    }

    private void showDialog(String _title, String _content, MaterialDialog.InputCallback _callback) {
        // The input is prefilled with the current value and empty input is not allowed. The OK and
        // Cancel labels come from translations, with English fallbacks.
        CertificateInputDialog dialog = new CertificateInputDialog(new MaterialDialog.Builder(getContext())
                .title(_title)
                .input("", _content, false, _callback)
                .positiveText(TranslationsDataHelper.getInstance(getContext()).getTranslation("ok", "OK").getValue())
                .negativeText(TranslationsDataHelper.getInstance(getContext()).getTranslation("cancel", "Cancel").getValue()));
        dialog.show();
    }

    public void showTotal() {
        // All three yearly counts are summed, including those in hidden rows. For example, A=20
        // with counts 5, 3 and 2 gives B=10 and A-B=10.
        int tt = mQuestion.getCdQuestionItem().getResponseDate1() + mQuestion.getCdQuestionItem().getResponseDate2() + mQuestion.getCdQuestionItem().getResponseDate3();
        int trains = mQuestion.getCdQuestionItem().getResponseOrigine() - tt;
        mTvTotal1.setText(String.valueOf(tt));
        mTvTotal2.setText(String.valueOf(trains));
    }


    // "YB" questions count from the previous year
    public Calendar getCurrentTime(){
        // getYearBegin is compared with equals, so it must not be null.
        Calendar current = Calendar.getInstance();
        if(mQuestion.getYearBegin().equals("YB")){
            current.add(Calendar.YEAR, -1);
        }
        else if(mQuestion.getYearBegin().equals("YB")){
            current.add(Calendar.YEAR, -1);
        }
        return current;
    }

    boolean isValid(int origine, int v1, int v2, int v3) {
        // Valid only when the yearly counts together do not exceed A. A result of exactly zero is
        // allowed.
        return origine - v1 - v2 - v3 >= 0;
    }
}
