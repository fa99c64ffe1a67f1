/*
 * Shows the read-only details of one element of a report, taken from the launching intent's
 * "element_detail" and "report_detail" serialized extras. initComponents binds the value views to
 * fields, replaces each header's layout text with its translation (using the layout text as the
 * fallback), and wires taps that open a dialog with the full value. loadData, run on every
 * onResume, reads the extras and fills the value views. The tap handlers read mElement, so they
 * depend on loadData having run first, which onResume does before the screen takes input.
 */
package com.pribedor.placeapp.activities.tournees;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.objects.tournee.Element;
import com.pribedor.placeapp.objects.tournee.Report;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

public class ElementDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Value views filled by loadData; the header views with similar names are only locals inside
     * initComponents.
     */
    private TextView mTvElementCode;
    private TextView mTvDescription;
    private TextView mTvMaxN1;
    private TextView mTvMaxN2;
    private TextView mTvMaxN3;
    private TextView mTvMaxN4;
    private TextView mTvLineCode;
    private TextView mTvWayCode;
    private TextView mTvBeginPk;
    private TextView mTvSerialNumber;
    private TextView mTvEndPk;
    private TextView mTvMaxContructor;
    /**
     * Set only in loadData; the tap handlers read mElement and expect it to be set already.
     */
    private Element mElement;
    private Report mReport;

    @Override
    protected int initLayout() {
        return R.layout.activity_tournees_element_detail;
    }

    @Override
    protected void initComponents() {
        // Back arrow in the nav bar, with its logo from the "PlaceBackLogo" config, acts like the
        // system back key.
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvElementCode = (TextView) findViewById(R.id.tv_element_code);
        mTvDescription = (TextView) findViewById(R.id.tv_description);
        mTvMaxN1 = (TextView) findViewById(R.id.tv_max_n1);
        mTvMaxN2 = (TextView) findViewById(R.id.tv_max_n2);
        mTvMaxN3 = (TextView) findViewById(R.id.tv_max_n3);
        mTvMaxN4 = (TextView) findViewById(R.id.tv_max_n4);
        mTvLineCode = (TextView) findViewById(R.id.tv_line_code);
        mTvWayCode = (TextView) findViewById(R.id.tv_way_code);
        mTvBeginPk = (TextView) findViewById(R.id.tv_pk_begin);
        mTvSerialNumber = (TextView) findViewById(R.id.tv_max_serial_number);
        mTvEndPk = (TextView) findViewById(R.id.tv_pk_end);
        mTvMaxContructor = (TextView) findViewById(R.id.tv_max_contructor);

        // This local header view shadows the field of the same name for the rest of the method,
        // while the field keeps pointing at the value view that loadData fills. The translation
        // lookup passes the layout's own text as the fallback value.
        final TextView mTvMaxN1 = (TextView) findViewById(R.id.tv_header_max_n1);
        mTvMaxN1.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_n1", mTvMaxN1.getText().toString()).getValue());
        findViewById(R.id.layout_n1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the N1 row opens a dialog titled with the N1 code and showing its
                // description, but only when the description is non-empty; TextUtils.isEmpty
                // treats null and "" alike.
                if (!TextUtils.isEmpty(mElement.getDescriptionN1())) showDialogValue(mElement.getCodeN1(), mElement.getDescriptionN1());
            }
        });

        final TextView mTvMaxN2 = (TextView) findViewById(R.id.tv_header_max_n2);
        mTvMaxN2.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_n2", mTvMaxN2.getText().toString()).getValue());
        findViewById(R.id.layout_n2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Level 2 works like N1, and rows N3 and N4 below follow the same pattern.
                if (!TextUtils.isEmpty(mElement.getDescriptionN2())) showDialogValue(mElement.getCodeN2(), mElement.getDescriptionN2());
            }
        });

        final TextView mTvMaxN3 = (TextView) findViewById(R.id.tv_header_max_n3);
        mTvMaxN3.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_n3 ", mTvMaxN3.getText().toString()).getValue());
        findViewById(R.id.layout_n3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mElement.getDescriptionN3())) showDialogValue(mElement.getCodeN3(), mElement.getDescriptionN3());
            }
        });

        final TextView mTvMaxN4 = (TextView) findViewById(R.id.tv_header_max_n4);
        mTvMaxN4.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_n4", mTvMaxN4.getText().toString()).getValue());
        findViewById(R.id.layout_n4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mElement.getDescriptionN4())) showDialogValue(mElement.getCodeN4(), mElement.getDescriptionN4());
            }
        });

        // The line header itself is the tap target; its dialog uses the translated header text as
        // the title and the displayed line code as the message.
        final TextView mTvFilterMaxLine = (TextView) findViewById(R.id.tv_max_line);
        mTvFilterMaxLine.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_line", mTvFilterMaxLine.getText().toString()).getValue());
        mTvFilterMaxLine.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Trimming makes a code of only spaces count as empty, so "  " gives length 0 and
                // no dialog opens.
                if (mTvLineCode.getText().toString().trim().length() != 0) {
                    showDialogValue(mTvFilterMaxLine.getText().toString(), mTvLineCode.getText().toString());
                }

            }
        });

        final TextView mTvFilterMaxWay = (TextView) findViewById(R.id.tv_max_way);
        mTvFilterMaxWay.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_way", mTvFilterMaxWay.getText().toString()).getValue());
        mTvFilterMaxWay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mTvWayCode.getText().toString().trim().length() != 0) {
                    showDialogValue(mTvFilterMaxWay.getText().toString(), mTvWayCode.getText().toString());
                }
            }
        });

        // These four headers are only translated; no tap behaviour is attached to them.
        final TextView mTvMaxBeginPk = (TextView) findViewById(R.id.tv_header_pk_begin);
        mTvMaxBeginPk.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_pk_begin", mTvMaxBeginPk.getText().toString()).getValue());
        final TextView mTvMaxEndPk = (TextView) findViewById(R.id.tv_header_pk_end);
        mTvMaxEndPk.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_pk_end", mTvMaxEndPk.getText().toString()).getValue());
        final TextView mTvMaxSerialNumber = (TextView) findViewById(R.id.tv_header_max_serial_number);
        mTvMaxSerialNumber.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_serial_number", mTvMaxSerialNumber.getText().toString()).getValue());
        final TextView mTvMaxContructor = (TextView) findViewById(R.id.tv_header_max_contructor);
        mTvMaxContructor.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_contructor", mTvMaxContructor.getText().toString()).getValue());
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume re-reads the extras, so the values are rebuilt whenever the
        // activity returns to the foreground.
        loadData();
    }

    /**
     * Precondition: the intent must carry both extras, since both objects are dereferenced without
     * checks.
     */
    private void loadData() {
        mElement = (Element) getIntent().getSerializableExtra("element_detail");
        mReport = (Report) getIntent().getSerializableExtra("report_detail");
        // The title is the report code and the description comes from the report, while every
        // other value comes from the element.
        setNavTitle(mReport.getReportCode());
        mTvElementCode.setText(mElement.getParentCode());
        mTvDescription.setText(mReport.getDescription());
        mTvMaxN1.setText(mElement.getCodeN1());
        mTvMaxN2.setText(mElement.getCodeN2());
        mTvMaxN3.setText(mElement.getCodeN3());
        mTvMaxN4.setText(mElement.getCodeN4());
        // The line code shows the same parent code as the element code field above.
        mTvLineCode.setText(mElement.getParentCode());
        mTvWayCode.setText(mElement.getVoiceCode());
        // Concatenating with "" turns the PK value into its string form for display, and the end
        // PK below is handled the same way.
        mTvBeginPk.setText(mElement.getBeginPK() + "");
        mTvSerialNumber.setText(mElement.getSerialNumber());
        mTvEndPk.setText(mElement.getEndPK() + "");
        mTvMaxContructor.setText(mElement.getManufacture());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Shows a modal dialog with the given title and message. The translated OK button has an empty
     * listener, so pressing it only dismisses the dialog.
     */
    private void showDialogValue(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(TranslationsDataHelper.getInstance(this).getTranslation("ok", "Ok").getValue(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }
}
