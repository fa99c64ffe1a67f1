/*
 * Sends an SMS to the CRM API and replaces the local row for the passed SMS with the one the
 * server returns. It then reloads the whole local recipient table from the server. The caller
 * receives the server's SMS, not the object it passed in.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.sms.SMSRecipientTableAdapter;
import com.pribedor.placeapp.controls.db.crm.sms.SMSTableAdapter;
import com.pribedor.placeapp.objects.crm.SMS;
import com.pribedor.placeapp.objects.crm.SMSRecipient;

import java.util.ArrayList;

public class SendSMSMessageTask extends BaseCRMTask<SMS> {
    String userId;
    SMS sms;

    public SendSMSMessageTask(Context context, @Nullable ApiListener<SMS> apiListener,String userId,SMS sms) {
        super(context, apiListener);
        this.userId=userId;
        this.sms=sms;
    }

    @Override
    protected SMS callApiMethod() throws Exception {
        // If sending throws, the local row stays, because removal only happens after a successful
        // call.
        SMS newSMS=mApi.sendSMSMessage(userId,sms.getType(),sms.getTypeId(),sms.getTitle(),sms.getText());
        //remove local sms
        SMSTableAdapter.getInstance(mContext).remove(sms.getId());
        //add SMS
        SMSTableAdapter.getInstance(mContext).add(newSMS);
        //reload all recipients
        ArrayList<SMSRecipient> recipients=mApi.getCRMSMSRecipientList(userId);
        // The table is cleared only after the recipient fetch succeeds. A failed fetch leaves the
        // old recipients, although the SMS swap has already been made.
        SMSRecipientTableAdapter.getInstance(mContext).clear();
        SMSRecipientTableAdapter.getInstance(mContext).add(recipients);
        return newSMS;
    }
}
