/*
 * Shows one group document with its comments and lets the user post a comment, optionally with a
 * picked file sent as base64. The document comes from the "document" extra or is fetched by
 * "doc_id", and showData then fills the views and requests the comments. Every web service result
 * arrives in the callbacks below and is routed by flag: comment loading uses the inline progress
 * bar, and other calls use a modal loading dialog. After a post succeeds, the input and the
 * attachment are cleared and the comments are fetched again.
 */
package com.pribedor.placeapp.activities.intranet;

import static com.pribedor.placeapp.activities.intranet.GroupDashboardActivity.GROUP;
import static com.pribedor.placeapp.utils.IntranetIconsHelper.IntranetIcon.INTRANET_IC_ATTACHMENT;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.IntranetGroupDocCommentAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupDocWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.intranet.IntranetDashboardFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.GroupDocument;
import com.pribedor.placeapp.objects.GroupDocumentComment;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.CreateBase64FromFile.CreateBase64FromFileDelegate;
import com.pribedor.placeapp.utils.IntranetIconsHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class GroupDocDetailActivity extends BaseActivity implements OnClickListener, WebServiceCommunicatorListener {
    /**
     * This stays null until the intent supplies it or the detail fetch returns. onClick and
     * postComment rely on it once set.
     */
    private GroupDocument mDocument;
    private EditText mEdtComment;
    private View mBtnPost;
    private View mBtnAttachment;
    private View mBtnAdd;
    /**
     * This is set by the file picker result and cleared after a successful post. When it is null
     * or points to no existing file, the comment is posted without an attachment.
     */
    private File mFile;
    private String mGroupID;
    private ListView mListComment;
    /**
     * This control serves the initial detail and comment loads and is the one cancelled in
     * onDestroy. Posting a comment, and the comment reload that follows it, each build their own
     * control.
     */
    private IntranetGroupDocWSControl mWSControl;
    private LoadingDialog mLoadingDialog;
    private ProgressBar mProgressBar;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void initComponents() {
        mWSControl = new IntranetGroupDocWSControl(this, this);
        mDocument = (GroupDocument) getIntent().getSerializableExtra("document");
        // This takes the dashboard's static group while it is set, and otherwise the "group_id"
        // extra.
        mGroupID = GROUP == null ? getIntent().getStringExtra("group_id") : GROUP.getId();

        // With "isHome", the title is the TabIntranet config, with a translated fallback.
        // Otherwise it comes from the "title" extra.
        if (getIntent().getBooleanExtra("isHome", false)) {
            setNavTitle(mTAConfigs.getConfig("TabIntranet",
                    mTATranslations.getTranslation("menu_intranet", "menu_intranet").getValue()));
        } else {
            setNavTitle(getIntent().getStringExtra("title"));
        }
        mEdtComment = (EditText) findViewById(R.id.edt_comment);
        mBtnPost = findViewById(R.id.btn_post);
        mBtnAdd = findViewById(R.id.btn_add);
        ((ImageView) mBtnAdd).setImageResource(IntranetIconsHelper.getInstance(
                IntranetDashboardFragment.CONFIGS.get("IntraIcon")).getIcon(INTRANET_IC_ATTACHMENT));

        mBtnAttachment = findViewById(R.id.layout_attachment);

        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCancelable(false);

        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"),
                R.drawable.ic_back, new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mEdtComment.setHint(mTATranslations.getTranslation("comment", "Comment").getValue());
        mListComment = (ListView) findViewById(R.id.list_comment);
        mProgressBar = (ProgressBar) findViewById(R.id.prg_loading);

        // A passed document is shown at once. A document fetched by id is shown later, from
        // onConnectionDone's last branch. With neither extra the screen stays empty.
        if (mDocument != null) {
            showData();
        } else if (getIntent().hasExtra("doc_id")) {
            mWSControl.getDocumentDetail(mSessionManager.getAppCode(), getIntent().getStringExtra("doc_id"));
        }

        ((ImageView) findViewById(R.id.ic_attachment)).setImageResource(R.drawable.ic_attachment);
    }

    private void showData() {
        ((TextView) findViewById(R.id.tv_name)).setText(mDocument.getName());
        ((TextView) findViewById(R.id.tv_description)).setText(mDocument.getDescription());
        if (mDocument.getCreatorName() == null) {
            ((TextView) findViewById(R.id.tv_creator)).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_creator)).setText(mTATranslations.getTranslation("post_by", "Post by").getValue() + " " + mDocument.getCreatorName());
        }
        ((TextView) findViewById(R.id.tv_date)).setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date(mDocument.getCreatedDate())));

        // Comments are requested each time showData runs, including after a detail fetch.
        mWSControl.getComment(mSessionManager.getAppCode(), mGroupID, mDocument.getId());

        // The attachments section is hidden in three cases: the document has no group and no
        // dashboard group is set; the dashboard group's access type is "LC" or "FR"; or the
        // "profile_type" extra is "LC" or "FR".
        if ((mDocument.getGroupID() == null && GROUP == null)
                || (GROUP != null && (GROUP.getAccessType().equals("LC") || GROUP.getAccessType().equals("FR")))
                || "LC".equals(getIntent().getStringExtra("profile_type")) ||
                "FR".equals(getIntent().getStringExtra("profile_type"))) {
            findViewById(R.id.layout_attachments).setVisibility(View.GONE);
        }

        // Without a file name there is nothing to open, so the view-attachment button is hidden.
        if (TextUtils.isEmpty(mDocument.getFileName())) {
            mBtnAttachment.setVisibility(View.GONE);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_intranet_document;
    }

    @Override
    protected void addListener() {
        mBtnPost.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mBtnAttachment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_post:
                // Posting needs a loaded document and text that is not blank after trimming, so a
                // comment of only spaces is ignored.
                if (mDocument != null && mEdtComment.getText().toString().trim().length() > 0) {
                    postComment();
                }
                break;

            case R.id.btn_add:
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                // Request code 1000 is the one onActivityResult checks for.
                startActivityForResult(Intent.createChooser(intent, "Choose your file"), 1000);
                break;
            case R.id.layout_attachment:
                if (mDocument == null) {
                    break;
                }
                intent = new Intent(Intent.ACTION_VIEW);
                // The file URL opens in whatever app the user picks from the chooser.
                intent.setData(Uri.parse(mDocument.getFileUrl()));
                startActivity(Intent.createChooser(intent, "Choose application"));
                break;
        }
    }

    @Override
    public void onConnectionOpen(BaseWSControl control, WebServiceFlag flag) {
        // Only the comment fetch uses the inline progress bar. The detail fetch and the post block
        // the screen with the dialog.
        if (flag == WebServiceFlag.INTRANET_GROUP_GET_DOC_COMMENT) {
            mProgressBar.setVisibility(View.VISIBLE);
            mListComment.setVisibility(View.GONE);
        } else {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onConnectionError(BaseWSControl control, WebServiceFlag flag, String err) {
        if (flag == WebServiceFlag.INTRANET_GROUP_GET_DOC_COMMENT) {
            mProgressBar.setVisibility(View.GONE);
            mListComment.setVisibility(View.GONE);
        } else {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl control, WebServiceFlag flag, String response) {
        try {
            if (flag == WebServiceFlag.INTRANET_GROUP_GET_DOC_COMMENT) {
                mProgressBar.setVisibility(View.GONE);
                // The returned comment list is shown in reverse order.
                List<GroupDocumentComment> comment = IntranetGroupDocWSControl.getComment(response);
                Collections.reverse(comment);
                mListComment.setVisibility(View.VISIBLE);
                mListComment.setAdapter(new IntranetGroupDocCommentAdapter(this, comment));
            } else if (flag == WebServiceFlag.INTRANET_GROUP_POST_DOC_COMMENT) {
                mLoadingDialog.dismiss();
                mEdtComment.setText("");
                mFile = null;
                // The reload uses the document's own group id, or GROUP's id when that is empty,
                // instead of mGroupID.
                IntranetGroupDocWSControl mIntranetGroupDocWSControl = new IntranetGroupDocWSControl(this, this);
                mIntranetGroupDocWSControl.getComment(mSessionManager.getAppCode(), TextUtils.isEmpty(mDocument.getGroupID()) ? GROUP.getId() : mDocument.getGroupID(), mDocument.getId());
            } else {
                mLoadingDialog.dismiss();
                // Any other flag is treated as the detail fetch. Only the first document is used,
                // and an empty list leaves the screen unchanged.
                List<GroupDocument> document = IntranetGroupDocWSControl.getDocument(response);
                if (document.size() > 0) {
                    mDocument = document.get(0);
                    showData();
                }
            }
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                // The picked Uri's path is tried as a file first. If that file does not exist, the
                // path from Utils.getPathFromGallery is used, or the raw path when that returns
                // null.
                mFile = new File(data.getData().getPath());
                if (!mFile.exists()) {
                    String path = Utils.getPathFromGallery(this, data.getData()) == null ? data.getData().getPath() : Utils.getPathFromGallery(this, data.getData());
                    mFile = new File(path);
                }
            }
        }
    }

    private void postComment() {
        // When a file is attached, the post waits for CreateBase64FromFile to deliver the encoded
        // content through onSuccess.
        if (mFile != null && mFile.exists()) {
            CreateBase64FromFile mCreateBase64FromFile = new CreateBase64FromFile(this, new CreateBase64FromFileDelegate() {

                @Override
                public void onSuccess(String base64) {
                    String name = mFile.getName();
                    // The current time in milliseconds is inserted before the last dot, so
                    // "report.pdf" becomes "report_<millis>.pdf". A name without a dot stays
                    // unchanged, and ".cfg" becomes "_<millis>.cfg".
                    int pos2 = name.lastIndexOf('.');
                    if (pos2 >= 0 && pos2 < name.length()) {
                        name = name.substring(0, pos2) + "_" + new Date().getTime() + name.substring(pos2);
                    }

                    IntranetGroupDocWSControl mIntranetGroupDocWSControl = new IntranetGroupDocWSControl(GroupDocDetailActivity.this, GroupDocDetailActivity.this);
                    mIntranetGroupDocWSControl.postComment(
                            mSessionManager.getAppCode(),
                            mGroupID, mDocument.getId(),
                            mSessionManager.getLanguage(),
                            String.valueOf(mSessionManager.getIntranetMemberID()),
                            mEdtComment.getText().toString(),
                            name, base64);
                }

                @Override
                public void onError(String error) {
                    // When encoding fails, only the error is shown and no comment is sent.
                    Toast.makeText(GroupDocDetailActivity.this, error, Toast.LENGTH_LONG).show();
                }
            });
            mCreateBase64FromFile.execute(mFile);
        } else {
            // Without a file, the file name and data are sent as empty strings.
            IntranetGroupDocWSControl mIntranetGroupDocWSControl = new IntranetGroupDocWSControl(this, this);
            mIntranetGroupDocWSControl.postComment(
                    mSessionManager.getAppCode(),
                    mGroupID, mDocument.getId(),
                    mSessionManager.getLanguage(),
                    String.valueOf(mSessionManager.getIntranetMemberID()),
                    mEdtComment.getText().toString(),
                    "", "");
        }
    }

    @Override
    protected void onDestroy() {
        // This stops the initial loads from calling back after the screen is gone.
        mWSControl.cancel();
        super.onDestroy();
    }
}
