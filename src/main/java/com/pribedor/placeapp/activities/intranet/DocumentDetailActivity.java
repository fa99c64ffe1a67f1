/*
 * Shows one group document passed in the launching intent, loads its comment thread from the web
 * service and lets the user post a comment with an optional file attachment. initComponents fills
 * the header views from the document and starts the comment fetch. The listener callbacks use an
 * inline progress bar for that fetch and a blocking dialog for posts. A file picked in
 * onActivityResult is stored in mFile, which postComment reads to decide whether to Base64-encode
 * and upload it. A finished post clears the input and mFile and fetches the comments again.
 */
package com.pribedor.placeapp.activities.intranet;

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
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupDocWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.intranet.IntranetDashboardFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.GroupDocument;
import com.pribedor.placeapp.objects.GroupDocumentComment;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.CreateBase64FromFile.CreateBase64FromFileDelegate;
import com.pribedor.placeapp.utils.IntranetIconsHelper;
import com.pribedor.placeapp.utils.IntranetIconsHelper.IntranetIcon;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class DocumentDetailActivity extends BaseActivity implements OnClickListener, WebServiceCommunicatorListener {
	private EditText mEdtComment;
	private View mBtnPost, mBtnAdd, mBtnAttachment;
	/**
	 * Control that issues the first comment fetch; onDestroy cancels it, while later fetches and
	 * posts run on fresh controls that are not cancelled there.
	 */
	private IntranetGroupDocWSControl mWSControl;
	private SessionManager mSessionManager;
	private ProgressBar mProgressBar;
	private ListView mListComment;
	/**
	 * File chosen through the picker; when it is non-null and exists, the next post carries it as
	 * an attachment, and a finished post sets it back to null.
	 */
	private File mFile;
	/**
	 * Document read from the "document" extra; every other method dereferences it without a null
	 * check, so the launching intent must supply it.
	 */
	private GroupDocument mDocument;
	/**
	 * Non-cancellable dialog shown for every request except the comment fetch.
	 */
	private LoadingDialog mLoadingDialog;
	private TranslationsDataHelper mTATranslations;

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void initComponents() {
		mSessionManager = new SessionManager(this);
		mTATranslations = TranslationsDataHelper.getInstance(this);
		mWSControl = new IntranetGroupDocWSControl(this, this);
		((ImageView) findViewById(R.id.ic_attachment)).setImageResource(IntranetIconsHelper
		        .getInstance(IntranetDashboardFragment.CONFIGS.get("IntraIcon"))
		        .getIcon(IntranetIcon.INTRANET_IC_ATTACHMENT));
		mDocument = (GroupDocument) getIntent().getSerializableExtra("document");
		// When "isHome" is true the title is the configured intranet tab name, falling back to the
		// translated "menu_intranet"; otherwise the caller's "title" extra is shown.
		if (getIntent().getBooleanExtra("isHome", false)) {
			setNavTitle(mTAConfigs.getConfig(
			        "TabIntranet",
			        mTATranslations.getTranslation("menu_intranet", "menu_intranet")
			                .getValue()));
		} else {
			setNavTitle(getIntent().getStringExtra("title"));
		}
		mEdtComment = (EditText) findViewById(R.id.edt_comment);
		mBtnPost = findViewById(R.id.btn_post);
		mBtnAdd = findViewById(R.id.btn_add);
		((ImageView) mBtnAdd).setImageResource(IntranetIconsHelper
		        .getInstance(IntranetDashboardFragment.CONFIGS.get("IntraIcon"))
		        .getIcon(IntranetIcon.INTRANET_IC_ATTACHMENT));
		mBtnAttachment = findViewById(R.id.layout_attachment);
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setCancelable(false);
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mEdtComment.setHint(mTATranslations.getTranslation("comment", "Comment").getValue());

		mListComment = (ListView) findViewById(R.id.list_comment);
		mProgressBar = (ProgressBar) findViewById(R.id.prg_loading);

		((TextView) findViewById(R.id.tv_name)).setText(mDocument.getName());
		((TextView) findViewById(R.id.tv_description)).setText(mDocument.getDescription());
		// With no creator name the creator line is hidden instead of showing "Post by" alone.
		if (mDocument.getCreatorName() == null) {
			((TextView) findViewById(R.id.tv_creator)).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.tv_creator)).setText(mTATranslations.getTranslation("Post_by", "Post by")
			        .getValue() +
			        " " + mDocument.getCreatorName());
		}
		((TextView) findViewById(R.id.tv_filename)).setText(mDocument.getFileName());
		((TextView) findViewById(R.id.tv_date)).setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date(mDocument
		        .getCreatedDate())));

		// TextUtils.isEmpty treats both null and "" as empty, so a document without its own group
		// id takes the id of the currently open group, which must then be set.
		String groupID = TextUtils.isEmpty(mDocument.getGroupID()) ? GroupDashboardActivity.GROUP.getId() : mDocument
		        .getGroupID();
		// Results come back in onConnectionDone under INTRANET_GROUP_GET_DOC_COMMENT.
		mWSControl.getComment(mSessionManager.getAppCode(), groupID, mDocument.getId());
		// The attachment area is hidden when neither the document nor an open group supplies a
		// group, or when the open group's access type or the document's profile type is "LC" or
		// "FR".
		if ((mDocument.getGroupID() == null && GroupDashboardActivity.GROUP == null)
		        || (GroupDashboardActivity.GROUP != null && (GroupDashboardActivity.GROUP.getAccessType()
		                .equals("LC") || GroupDashboardActivity.GROUP.getAccessType().equals(
		                "FR")))
		        || (mDocument.getProfileType() != null && (mDocument.getProfileType().equals(
		                "LC") || mDocument.getProfileType().equals(
		                "FR")))) {
			findViewById(R.id.layout_attachments).setVisibility(View.GONE);
		}
		// With no file name there is nothing to open, so the row that views the attachment is
		// hidden.
		if (TextUtils.isEmpty(mDocument.getFileName()))
			mBtnAttachment.setVisibility(View.GONE);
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
		switch (v.getId()) {
		// The file URL is the "urlpicture" config, then the fixed upload path, the creator id and
		// the file URL; for example, creator 7 and file "a.pdf" give a base followed by
		// "upload/intranet_groupe/member/7/a.pdf".
		case R.id.layout_attachment:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig(
			        "urlpicture")
			        + "upload/intranet_groupe/member/" + mDocument.getCreatorID() + "/" + mDocument.getFileUrl()));
			startActivity(Intent.createChooser(intent, "Choose application"));
			break;
		// Request code 1000 is the one onActivityResult checks for.
		case R.id.btn_add:
			Intent filePicker = new Intent(Intent.ACTION_GET_CONTENT);
			filePicker.setType("*/*");
			startActivityForResult(Intent.createChooser(filePicker, "Choose your file"), 1000);
			break;
		// Blank or whitespace-only text posts nothing, even when a file is attached.
		case R.id.btn_post:
			if (mEdtComment.getText().toString().trim().length() > 0)
				postComment();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConnectionOpen(BaseWSControl baseWSControl, WebServiceFlag webFlag) {
		// The comment fetch shows the inline progress bar and hides the list; any other request is
		// a post and shows the blocking dialog.
		if (webFlag == WebServiceFlag.INTRANET_GROUP_GET_DOC_COMMENT) {
			mProgressBar.setVisibility(View.VISIBLE);
			mListComment.setVisibility(View.GONE);
		} else {
			mLoadingDialog.show();
		}
	}

	@Override
	public void onConnectionError(BaseWSControl baseWSControl, WebServiceFlag webFlag, String error) {
		// A failed fetch leaves both the progress bar and the list hidden, with no message shown.
		if (webFlag == WebServiceFlag.INTRANET_GROUP_GET_DOC_COMMENT) {
			mProgressBar.setVisibility(View.GONE);
			mListComment.setVisibility(View.GONE);
		} else {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onConnectionDone(BaseWSControl baseWSControl, WebServiceFlag webFlag, String data) {
		// Exceptions are caught and dropped, so a response that cannot be handled leaves the views
		// as the steps before it set them.
		try {
			if (webFlag == WebServiceFlag.INTRANET_GROUP_GET_DOC_COMMENT) {
				mProgressBar.setVisibility(View.GONE);
				List<GroupDocumentComment> comments = IntranetGroupDocWSControl.getComment(data);
				// Reversing shows the comments in the opposite order to the server's response.
				Collections.reverse(comments);
				mListComment.setVisibility(View.VISIBLE);
				mListComment.setAdapter(new IntranetGroupDocCommentAdapter(this, comments));
			} else {
				// Every flag other than the fetch is taken as a finished post: dismiss the dialog,
				// clear the text, drop the attachment, then reload the thread.
				mLoadingDialog.dismiss();
				mEdtComment.setText("");
				mFile = null;
				new IntranetGroupDocWSControl(this, this).getComment(mSessionManager.getAppCode(),
				        TextUtils.isEmpty(mDocument.getGroupID()) ? GroupDashboardActivity.GROUP.getId() : mDocument
				                .getGroupID(), mDocument.getId());
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 1000 is used; other results leave mFile
		// unchanged.
		if (resultCode == RESULT_OK && requestCode == 1000) {
			// The URI path is tried first as a file path. If no such file exists, the path from
			// Utils.getPathFromGallery is used, or the raw URI path again when that returns null.
			// The file can still be missing, and postComment checks exists().
			mFile = new File(data.getData().getPath());
			if (!mFile.exists()) {
				String path = Utils.getPathFromGallery(DocumentDetailActivity.this, data.getData()) == null ? data
				        .getData().getPath() : Utils.getPathFromGallery(DocumentDetailActivity.this, data.getData());
				mFile = new File(path);
			}
		}
	}

	/**
	 * With an existing attachment the file is encoded off to the side by CreateBase64FromFile and
	 * the post is sent from its success callback; otherwise only the text is sent, with an empty
	 * file name and data.
	 */
	private void postComment() {
		if (mFile != null && mFile.exists()) {
			new CreateBase64FromFile(this, new CreateBase64FromFileDelegate() {

				@Override
				public void onSuccess(String result) {
					String fullName = mFile.getName();
					// A timestamp goes in front of the extension: "report.pdf" at time
					// 1700000000000 becomes "report_1700000000000.pdf". A name with no dot is sent
					// unchanged, and ".cfg" becomes "_1700000000000.cfg".
					int dot = fullName.lastIndexOf('.');
					String fileName;
					if ((dot >= 0) && (dot < fullName.length())) {
						fileName = fullName.substring(0, dot) + "_" + (new Date()).getTime() + fullName.substring(dot);
					} else {
						fileName = fullName;
					}
					String groupID = TextUtils.isEmpty(mDocument.getGroupID()) ? GroupDashboardActivity.GROUP.getId()
					        : mDocument.getGroupID();
					new IntranetGroupDocWSControl(DocumentDetailActivity.this, DocumentDetailActivity.this)
					        .postComment(mSessionManager.getAppCode(), groupID, mDocument.getId(),
					                mSessionManager.getLanguage(),
					                String.valueOf(mSessionManager.getIntranetMemberID()), mEdtComment.getText()
					                        .toString(), fileName, result);
				}

				@Override
				public void onError(String error) {
					Toast.makeText(DocumentDetailActivity.this, error, Toast.LENGTH_LONG).show();
				}
			}).execute(mFile);
		} else {
			String groupID = TextUtils.isEmpty(mDocument.getGroupID()) ? GroupDashboardActivity.GROUP.getId() : mDocument
			        .getGroupID();
			new IntranetGroupDocWSControl(this, this).postComment(mSessionManager.getAppCode(), groupID,
			        mDocument.getId(), mSessionManager.getLanguage(),
			        String.valueOf(mSessionManager.getIntranetMemberID()), mEdtComment.getText().toString(), "", "");
		}
	}

	@Override
	protected void onDestroy() {
		// This cancels only the control that made the first fetch.
		mWSControl.cancel();
		super.onDestroy();
	}
}
