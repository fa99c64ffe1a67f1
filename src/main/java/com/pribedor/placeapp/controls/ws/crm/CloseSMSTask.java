/*
 * Closes an SMS on the CRM server and returns the closed version. A message with a negative id
 * exists only locally, so it is first sent to the server. Its local row is then replaced by the
 * server's copy and the recipient list is reloaded, so the close call can use a real server id.
 * The closed SMS is stored locally as well.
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

public class CloseSMSTask extends BaseCRMTask<SMS> {
    SMS sms;
    String userId;

    public CloseSMSTask(Context context, @Nullable ApiListener<SMS> listener, String userId, SMS sms) {
        super(context, listener);
        this.sms = sms;
        this.userId = userId;
    }


    @Override
    protected SMS callApiMethod() throws Exception {
        // A negative id marks a message never sent to the server.
        if (sms.getId() < 0) {
            SMS tempSMS = mApi.sendSMSMessage(userId, sms.getType(), sms.getTypeId(), sms.getTitle(), sms.getText());
            // The row under the local negative id is removed and the server copy, with its own id,
            // is added in its place.
            SMSTableAdapter.getInstance(mContext).remove(sms.getId());
            SMSTableAdapter.getInstance(mContext).add(tempSMS);
            ArrayList<SMSRecipient> list = mApi.getCRMSMSRecipientList(userId);
            SMSRecipientTableAdapter.getInstance(mContext).clear();
            SMSRecipientTableAdapter.getInstance(mContext).add(list);
            // From here the close call uses the server id instead of the negative local one.
            sms = tempSMS;
        }
        // The server's closed copy is stored in the local SMS table and returned.
        SMS tempSMS = mApi.closeSMS(userId, sms.getId());
        SMSTableAdapter.getInstance(mContext).add(tempSMS);
        return tempSMS;
    }
}
