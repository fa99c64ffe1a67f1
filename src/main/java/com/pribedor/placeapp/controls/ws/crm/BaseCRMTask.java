/*
 * Base for the CRM web-service tasks: it gives subclasses a CRMApi bound to one fixed service URL
 * and keeps the context for them. When a task publishes an ApiException as progress, it starts a
 * ReportErrorTask that sends the exception's detail message and the content that had been sent.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiException;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.CRMApi;

public abstract class BaseCRMTask<Output> extends BaseTask<Output> {
    protected CRMApi mApi;
    protected Context mContext;

    public BaseCRMTask(Context context, @Nullable ApiListener<Output> listener) {
        super(context, listener);
        mContext = context;
        // Every subclass shares this single endpoint; a new API object is built for each task.
        mApi = new CRMApi(context, "https://crm-server.example/services/crmserviceV10.asmx");
    }


    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // Excluding ReportErrorTask keeps a failing error report from starting yet another report.
        if (!(this instanceof ReportErrorTask)) {
            // Only the first published value is checked, so subclasses must publish at least one
            // value.
            if (values[0] instanceof ApiException && values[0] instanceof Exception) {
                String msg = ((ApiException) values[0]).getDetailMessage();
                String json = ((ApiException) values[0]).getContentSent();
                new ReportErrorTask(IApplication.getInstance(), null, msg, json).execute();
            }
        }
    }

}
