/*
 * A form that uploads a document to the current intranet group. It takes a title, a description, a
 * category from the list passed in the "categories" extra, and a file chosen through the system
 * content picker. Post checks the fields, base64-encodes the file in the background and sends it
 * through a new IntranetGroupDocWSControl, with this activity as the listener. When the
 * add-document call completes, the activity returns RESULT_OK to its caller and finishes. The
 * group id is read from GroupDashboardActivity.GROUP at send time.
 */
package com.pribedor.placeapp.activities.intranet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupDocWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.GroupDocumentCategory;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class PostDocumentActivity extends BaseActivity implements
        View.OnClickListener, WebServiceCommunicatorListener {
    private Button mBtnAdd, mBtnPost;
    private EditText mEdtTitle, mEdtDescription;

    private LoadingDialog mLoadingDialog;
    private Spinner mSpnCategories;

    private List<GroupDocumentCategory> mCategories;
    /**
     * The file picked through the content picker; it stays null until a pick succeeds, and posting
     * requires it to exist.
     */
    private File mFile;

    protected void initComponents() {
        setNavTitle(getIntent().getStringExtra("title"));

        mEdtTitle = (EditText) findViewById(R.id.edt_title);
        mEdtDescription = (EditText) findViewById(R.id.edt_description);
        mBtnPost = (Button) findViewById(R.id.btn_post);
        mBtnAdd = (Button) findViewById(R.id.btn_add);
        mSpnCategories = (Spinner) findViewById(R.id.spn_categories);

        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCancelable(false);

        /** Init left navigation btn */
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"),
                R.drawable.ic_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        mEdtTitle.setHint(mTATranslations.getTranslation("titre", "Title").getValue());
        mEdtDescription.setHint(mTATranslations.getTranslation("description", "Description").getValue());
        mBtnAdd.setText(mTATranslations.getTranslation("add_file", "Add file").getValue());
        mBtnPost.setText(mTATranslations.getTranslation("post", "Post").getValue());

        // Both colours are needed to build the pressed/normal state drawable, so the buttons keep
        // their default background unless both are configured.
        String colorBtn = mTAConfigs.getConfig("color_nav", null);
        String colorBtnActive = mTAConfigs.getConfig("color_active", null);
        if (colorBtn != null && colorBtnActive != null) {
            // setBackground exists from API 16; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                mBtnAdd.setBackground(new IStateListDrawable(colorBtn, colorBtnActive));
                mBtnPost.setBackground(new IStateListDrawable(colorBtn, colorBtnActive));
            } else {
                mBtnAdd.setBackgroundDrawable(
                        new IStateListDrawable(colorBtn, colorBtnActive));
                mBtnPost.setBackgroundDrawable(
                        new IStateListDrawable(colorBtn, colorBtnActive));
            }
        }

        String colorBtnText = mTAConfigs.getConfig("color_nav_text", null);
        if (colorBtnText != null) {
            // The config stores the hex value without "#", so "FF0000" becomes "#FF0000" before
            // Color.parseColor, which throws IllegalArgumentException on a malformed value.
            colorBtnText = "#" + colorBtnText;
            mBtnAdd.setTextColor(Color.parseColor(colorBtnText));
            mBtnPost.setTextColor(Color.parseColor(colorBtnText));
        }

        mCategories = (List<GroupDocumentCategory>) getIntent().getSerializableExtra("categories");
        setAdapter();
    }

    @Override
    protected void addListener() {
        mBtnPost.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Any MIME type can be picked; request code 1000 routes the result to
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 1000);
                break;
            case R.id.btn_post:
                // Posting needs a non-empty title, a non-empty description, a selected category
                // and an existing file. Otherwise the click does nothing, with no message to the user.
                if (mEdtTitle.getText().toString().length() > 0 &&
                        mEdtDescription.getText().toString().length() > 0 &&
                        mSpnCategories.getSelectedItemPosition() >= 0 &&
                        mFile != null && mFile.exists()) {
                    postMessage();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionOpen(BaseWSControl ctrl, WebServiceFlag f) {
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionError(BaseWSControl ctrl, WebServiceFlag f, String message) {
        mLoadingDialog.dismiss();
    }

    @Override
    public void onConnectionDone(BaseWSControl ctrl, WebServiceFlag f, String result) {
        // The dialog closes for every completed request, but only the add-document result ends the
        // screen.
        mLoadingDialog.dismiss();
        if (f == WebServiceFlag.INTRANET_GROUP_ADD_DOC) {
            // RESULT_OK tells the caller that a document was added.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_intranet_group_post_document;
    }

    private void setAdapter() {

        if (mSpnCategories != null) {
            ArrayAdapter<GroupDocumentCategory> adapter = new ArrayAdapter<GroupDocumentCategory>(
                    this, R.layout.spinner_item, mCategories) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView v = (TextView) super.getView(position, convertView, parent);
                    v.setTextColor(Utils.getIntranetTextColor(PostDocumentActivity.this));
                    // Each row shows the category title instead of the item's toString.
                    v.setText(getItem(position).getTitle());

                    return v;
                }
            };
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            mSpnCategories.setAdapter(adapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // The URI's path is tried directly first. If no file exists there, it is
                    // resolved through Utils.getPathFromGallery, falling back to the raw path
                    // again when that returns null.
                    mFile = new File(data.getData().getPath());
                    if (!mFile.exists()) {
                        String filepath = Utils.getPathFromGallery(this, data.getData()) == null ? data.getData().getPath()
                                : Utils.getPathFromGallery(this, data.getData());
                        mFile = new File(filepath);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    private void postMessage() {
        new CreateBase64FromFile(this, new CreateBase64FromFile.CreateBase64FromFileDelegate() {
            @Override
            public void onSuccess(String base64) {
                // The timestamp is inserted before the extension, so "report.pdf" becomes
                // "report_" plus the millis plus ".pdf"; a name without a dot is kept unchanged.
                String filename = mFile.getName();
                int index = filename.lastIndexOf('.');
                if (index >= 0 && index < filename.length())
                    filename = filename.substring(0, index) + "_"
                            + new Date().getTime() + filename.substring(index);

                // The category id comes from the spinner position indexed into mCategories, which
                // backs the adapter, so the two stay aligned.
                new IntranetGroupDocWSControl(PostDocumentActivity.this, PostDocumentActivity.this).postDocument(mSessionManager.getAppCode(),
                        GroupDashboardActivity.GROUP.getId(), mCategories.get(mSpnCategories.getSelectedItemPosition()).getId(),
                        mSessionManager.getIntranetMemberID(), mEdtTitle.getText().toString().trim(),
                        mEdtDescription.getText().toString().trim(), mSessionManager.getLanguage(), filename, base64);
            }

            @Override
            public void onError(String err) {
                Toast.makeText(PostDocumentActivity.this, err, Toast.LENGTH_LONG).show();
            }
        }).execute(new File[]{mFile});
    }
}
