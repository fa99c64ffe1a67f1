/*
 * Uploads pending local CRM data in a fixed order: requests, new zones, documents, forms and
 * finally pointages whose status is 2. Requests, zones and pointages are sent directly in
 * callApiMethod, while each document and form is posted as a message to mHandler, which starts a
 * child task on the given executor. The shared countDownLatch makes callApiMethod wait until every
 * child of a stage has called back, and the shared exception field carries a child's error back so
 * it can be thrown. Progress is published after each of the five stages and forwarded to an
 * ExtendedApiListener.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.ovourage.DocumentTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.PointageTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.RequestTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.ZoneTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.OvourageDoc;
import com.pribedor.placeapp.objects.crm.OvouragePointage;
import com.pribedor.placeapp.objects.crm.OvourageRequest;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.OvourageZone;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class SubmitOvourageTask extends BaseCRMTask<Boolean>{
    private String userId;
    private Executor executor;
    /**
     * Recreated for each handler-driven stage with one count per item; every child callback must
     * count it down exactly once or await never returns.
     */
    private CountDownLatch countDownLatch;
    /**
     * Set by any failing child callback; if several fail, only the last error written is kept and
     * thrown.
     */
    private Exception exception;

    int progress = 0;
    /**
     * Overwritten with 5 at the start of callApiMethod, matching the five stages that each add one
     * to progress.
     */
    int maxProgress = 10;

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 carries a document and what 2 a form, both put in obj by callApiMethod.
            if (msg.what == 1){
                OvourageDoc doc = (OvourageDoc) msg.obj;
                new CreateOvourageDocTask(mContext, new ApiListener<OvourageDoc>() {
                    @Override
                    public void onConnectionOpen(BaseTask task) {

                    }

                    @Override
                    public void onConnectionSuccess(BaseTask task, OvourageDoc ovourageDoc) {
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onConnectionError(BaseTask task, Exception e) {
                        exception = e;
                        countDownLatch.countDown();
                    }
                }, SharedPreferenceHelper.getInstance(mContext).getCRMUserId(), doc).executeOnExecutor(executor);
            } else if (msg.what == 2) {
                Form form = (Form) msg.obj;
                if (form.getStatus() == 2) {
                    new SubmitOvourageFormTask(mContext, new ApiListener<Boolean>() {
                        @Override
                        public void onConnectionOpen(BaseTask task) {

                        }

                        @Override
                        public void onConnectionSuccess(BaseTask task, Boolean aBoolean) {
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onConnectionError(BaseTask task, Exception e) {
                            exception = e;
                            countDownLatch.countDown();
                        }
                    }, SharedPreferenceHelper.getInstance(mContext).getCRMUserId(), form, true).executeOnExecutor(executor);
                } else if (form.getStatus() == 6) {
                    new SubmitOvourageFormTraitTask(mContext, new ApiListener<Boolean>() {
                        @Override
                        public void onConnectionOpen(BaseTask task) {

                        }

                        @Override
                        public void onConnectionSuccess(BaseTask task, Boolean aBoolean) {
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onConnectionError(BaseTask task, Exception e) {
                            exception = e;
                            countDownLatch.countDown();
                        }
                    }, SharedPreferenceHelper.getInstance(mContext).getCRMUserId(), form, true).executeOnExecutor(executor);
                } else {
                    // Forms with any other status are not sent but still count down, so the latch
                    // can reach zero.
                    countDownLatch.countDown();
                }
            }
        }
    };

    public SubmitOvourageTask(Context context, @Nullable ApiListener<Boolean> apiListener, String userId, Executor executor) {
        super(context, apiListener);
        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        maxProgress = 5;
        List<OvourageRequest> requests = RequestTableAdapter.getInstance(mContext).getRequestToSubmit();
        for (OvourageRequest request : requests) {
            mApi.addOvourageRequest(request, userId);
            // Each request is removed right after its own send, so if a later send throws, the
            // ones already sent are not sent again.
            RequestTableAdapter.getInstance(mContext).remove(request.getId());
        }
        progress ++;
        // Example with maxProgress 5: after the first stage 1 * 100 / 5f is 20.0, published as 20;
        // the later stages give 40, 60, 80 and 100. The float cast keeps the division from
        // truncating.
        float progressRatio = progress * 100 / (float) maxProgress;
        publishProgress(Math.round(progressRatio));

        List<OvourageZone> zones = ZoneTableAdapter.getInstance(mContext).getZoneToSubmit();
        List<OvourageZone> zonesToUpdate = new ArrayList<>();
        for (OvourageZone zone : zones){
            // Zones with a negative id are added on the server, and the zone it returns replaces
            // the local row.
            if (zone.getId() < 0) {
                OvourageZone newZone = mApi.addOvourageZone(zone, userId);
                ZoneTableAdapter.getInstance(mContext).remove(zone.getId());
                ZoneTableAdapter.getInstance(mContext).add(newZone);
                // Documents pointing at the old negative zone id are moved to the new id; this has
                // to happen before the document stage reads its list.
                DocumentTableAdapter.getInstance(mContext).udpateZoneId(zone.getId(), newZone.getId());
            } else if (zone.getStatus() == 4){
                zonesToUpdate.add(zone);
            }
        }
        progress ++;
        progressRatio = progress * 100 / (float) maxProgress;
        publishProgress(Math.round(progressRatio));

        List<OvourageDoc> docs = DocumentTableAdapter.getInstance(mContext).getDocToSubmit();
        if (docs.size() > 0) {
            // One count per document; the handler starts a CreateOvourageDocTask for each and its
            // callback counts down.
            countDownLatch = new CountDownLatch(docs.size());
            for (OvourageDoc OvourageDoc : docs) {
                Message message = mHandler.obtainMessage(1);
                message.obj = OvourageDoc;
                mHandler.sendMessage(message);
            }
            countDownLatch.await();
        }
        progress ++;
        progressRatio = progress * 100 / (float) maxProgress;
        publishProgress(Math.round(progressRatio));

        // A document error stops the run before any form is sent.
        if (exception != null)
            throw exception;

        List<Form> forms = FormSaveTableAdapter.getInstance(mContext).getFormToSubmit();
        if (forms.size() > 0) {
            // The form stage makes a new latch and awaits it, so the pointage stage and the
            // return run only after the forms finish, and a form error is thrown here.
            countDownLatch = new CountDownLatch(forms.size());
            for (Form form : forms) {
                Message message = mHandler.obtainMessage(2);
                message.obj = form;
                mHandler.sendMessage(message);
            }
            countDownLatch.await();
            if (exception != null)
                throw exception;
        }

        progress ++;
        progressRatio = progress * 100 / (float) maxProgress;
        publishProgress(Math.round(progressRatio));

        // Each pointage is sent once per team and then set to status 3; if a send throws, the
        // status stays 2, the value this stage selects.
        List<OvouragePointage> pointageList = PointageTableAdapter.getInstance(mContext).getByStatus(2);
        for (OvouragePointage ovouragePointage : pointageList){
            for (OvourageTeam team : ovouragePointage.getTeamList()){
                mApi.sendPointage(userId, ovouragePointage.getOvourageId(), ovouragePointage.getDate(), team);
            }
            PointageTableAdapter.getInstance(mContext).updateStatus(ovouragePointage.getId(), 3);
        }

        progress ++;
        progressRatio = progress * 100 / (float) maxProgress;
        publishProgress(Math.round(progressRatio));

        return true;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // Only an ExtendedApiListener gets the percentage, and only when the first value is an
        // Integer, which is what the int from Math.round becomes.
        if (mListener instanceof ExtendedApiListener && values[0] instanceof Integer)
            ((ExtendedApiListener) mListener).onUpdate(this, ((Integer) values[0]).intValue());
    }
}
