/*
 * Shows a supplier project's documents and, once the list is scrolled to its end, walks the user
 * through signing. A confirmation dialog starts a chain of dialogs that collect a name, a date, a
 * city and a signature file into fields, each callback opening the next step. The final validation
 * sends these values, the stored user id and the project document id through SendDocTask. Its
 * listener callbacks then drive a loading dialog and either a done dialog that closes the activity
 * with RESULT_OK or a network error.
 */
package com.pribedor.placeapp.activities.crmfournisseur;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.crm.CRMFournisseurProjectDocAdapter;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.crm.fournisseur.SendDocTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.dialogs.crm.FournisseurConfirmDocDialog;
import com.pribedor.placeapp.dialogs.crm.FournisseurConfirmDocDialogChooseDate;
import com.pribedor.placeapp.dialogs.crm.FournisseurConfirmDocDialogDone;
import com.pribedor.placeapp.dialogs.crm.FournisseurConfirmDocDialogEnterLocation;
import com.pribedor.placeapp.dialogs.crm.FournisseurConfirmDocDialogEnterName;
import com.pribedor.placeapp.dialogs.crm.FournisseurConfirmDocDialogSignate;
import com.pribedor.placeapp.dialogs.crm.FournisseurConfirmDocDialogValidate;
import com.pribedor.placeapp.objects.crm.FournisseurProject;
import com.pribedor.placeapp.utils.CRMFournisseurSharedPrefs;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.Calendar;

public class DocDetailActivity extends BaseActivity implements ApiListener {
    private FournisseurProject mProject;
    RecyclerView mList;
    LinearLayoutManager mLayoutManager;

    /**
     * Signature file produced by the signing step; it is deleted in onDestroy if it still exists.
     */
    File mSignate;

    /**
     * Filled in order by the dialog chain and read only when the final step sends the document, so
     * along that path each is set before use.
     */
    String mName, mCity;
    /**
     * Epoch milliseconds taken from the Calendar chosen in the date step.
     */
    long mDate;

    /**
     * Latest dialog of the chain; it prevents stacking confirmation dialogs, is reshown after a
     * failed send and receives forwarded activity results.
     */
    Dialog mCurrentDialog;
    /**
     * Not cancelable, so it stays up until a task callback dismisses it.
     */
    private LoadingDialog mDialog;

    @Override
    protected void initComponents() {
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The launching intent must carry a serializable FournisseurProject under "project";
        // otherwise the title line below throws.
        mProject = (FournisseurProject)getIntent().getSerializableExtra("project");

        setNavTitle(mProject.getProjectName() + " - " + mProject.getTemplateDocTitle());

        mList = (RecyclerView)findViewById(R.id.list);
        mList.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));
        mList.setAdapter(new CRMFournisseurProjectDocAdapter(this, mProject.getDocList()));

        mDialog = new LoadingDialog(this);
        mDialog.setCancelable(false);
    }

    @Override
    protected void addListener() {
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // childCount is the number of laid-out rows, so the last row is on screen when
                // first visible position plus that count reaches the item count; e.g. first
                // visible 7, 3 rows, 10 items gives 10 >= 10. It runs only on scroll state
                // changes, so a list that never scrolls opens no dialog.
                int lastItemPosition = mLayoutManager.getChildCount();
                if (mLayoutManager.findFirstVisibleItemPosition() + lastItemPosition >= mLayoutManager.getItemCount()) {
                    // Repeated scroll events at the end open a new confirmation only when no
                    // dialog of the chain is showing.
                    if (mCurrentDialog == null || !mCurrentDialog.isShowing()) {
                        mCurrentDialog = new FournisseurConfirmDocDialog(DocDetailActivity.this) {
                            @Override
                            public void onConfirm() {
                                showEnterNameDialog();
                            }
                        };
                        mCurrentDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Each step replaces mCurrentDialog before showing, so it always points at the step on screen.
     */
    private void showEnterNameDialog() {
        mCurrentDialog = new FournisseurConfirmDocDialogEnterName(DocDetailActivity.this) {
            @Override
            public void onValidate(String name) {
                mName = name;
                showEnterDateDialog();
            }
        };
        mCurrentDialog.show();
    }

    private void showEnterDateDialog() {
        mCurrentDialog = new FournisseurConfirmDocDialogChooseDate(DocDetailActivity.this) {
            @Override
            public void onValidate(Calendar date) {
                mDate = date.getTimeInMillis();
                showEnterLocationDialog();
            }
        };
        mCurrentDialog.show();
    }

    private void showEnterLocationDialog() {
        mCurrentDialog = new FournisseurConfirmDocDialogEnterLocation(DocDetailActivity.this) {
            @Override
            public void onValidate(String city) {
                mCity = city;
                showSignateDialog();
            }
        };
        mCurrentDialog.show();
    }

    private void showSignateDialog() {
        mCurrentDialog = new FournisseurConfirmDocDialogSignate(DocDetailActivity.this) {
            @Override
            public void onValidate(File signate) {
                mSignate = signate;
                showValidateDialog();
            }
        };
        mCurrentDialog.show();
    }

    private void showValidateDialog() {
        mCurrentDialog = new FournisseurConfirmDocDialogValidate(DocDetailActivity.this) {
            @Override
            public void onValidate() {
                // This activity is both context and listener, so the task's open, success and
                // error callbacks below drive the UI.
                new SendDocTask(DocDetailActivity.this, DocDetailActivity.this,
                        CRMFournisseurSharedPrefs.getInstance().getUserId(), mProject.getProjectDocId(), mName, mDate,
                        mCity, mSignate).execute();
            }
        };
        mCurrentDialog.show();
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        mDialog.dismiss();
        // Dismissing the done dialog in any way reports RESULT_OK to the caller and finishes.
        mCurrentDialog = new FournisseurConfirmDocDialogDone(DocDetailActivity.this);
        mCurrentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setResult(RESULT_OK);
                finish();
            }
        });
        mCurrentDialog.show();
    }

    @Override
    public void onConnectionError(BaseTask task, Exception ex) {
        mDialog.dismiss();
        // mCurrentDialog is still the validation dialog here, so reshowing it lets the user retry
        // the send without redoing earlier steps.
        mCurrentDialog.show();
        showNetworkError();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_crmfournisseur_doc_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The signature file is removed on destroy whether or not the send succeeded.
        if (mSignate != null && mSignate.exists()) {
            mSignate.delete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from the signing step reach it only while it is the
        // current dialog; otherwise they are dropped.
        if (mCurrentDialog != null && mCurrentDialog instanceof FournisseurConfirmDocDialogSignate) {
            FournisseurConfirmDocDialogSignate dlg = (FournisseurConfirmDocDialogSignate) mCurrentDialog;
            dlg.onActivityResult(requestCode, resultCode, data);
        }
    }
}
