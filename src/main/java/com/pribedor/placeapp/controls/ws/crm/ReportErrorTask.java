/*
 * Sends an error detail and its content to the CRM API's error report call.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

public class ReportErrorTask extends BaseCRMTask<Boolean> {
    String errorDetail;
    String content;

    public ReportErrorTask(Context context, @Nullable ApiListener<Boolean> apiListener,String detail,String content) {
        super(context, apiListener);
        this.errorDetail=detail;
        this.content=content;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        mApi.reportError(errorDetail, content);
        // True is returned whenever reportError completes without throwing.
        return true;
    }
}
