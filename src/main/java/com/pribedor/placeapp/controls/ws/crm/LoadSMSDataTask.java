/*
 * Downloads the user's SMS groupings, recipients and messages one after another and replaces the
 * matching local tables, reporting a percentage after each of four steps. Each step waits for its
 * fetch before storing, so a failing fetch ends the run with the earlier tables already replaced
 * and the later ones untouched.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.sms.SMSCompentenceTableAdapter;
import com.pribedor.placeapp.controls.db.crm.sms.SMSRecipientTableAdapter;
import com.pribedor.placeapp.controls.db.crm.sms.SMSTableAdapter;
import com.pribedor.placeapp.objects.crm.SMS;
import com.pribedor.placeapp.objects.crm.SMSRecipient;
import com.pribedor.placeapp.objects.crm.SMSRecipientList;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Task used to retrieve all SMS data from server
 */
public class LoadSMSDataTask extends BaseCRMTask<Void>
{
	String userId;
	int progress = 0;
	int maxProgress = 3;
	Exception error;
	Executor executor;

	public LoadSMSDataTask(Context context, @Nullable ApiListener<Void> listener, String userId,
						   Executor executor)
	{
		super(context, listener);
		this.userId = userId;
		this.executor = executor;
	}

	@Override
	protected Void callApiMethod() throws Exception
	{
		// Four steps give reports of 25, 50, 75 and 100; the initial 3 would give 33, 67, 100 and
		// 133.
		maxProgress = 4;

		//Regroupements (Compétence et SMS Service)
		ArrayList<SMSRecipientList> smsRecipientLists = mApi.getCRMServicesList(userId);
		SMSCompentenceTableAdapter.getInstance(mContext).clear();
		SMSCompentenceTableAdapter.getInstance(mContext).add(smsRecipientLists);
		progress++;
		publishProgress(Math.round(progress * 100.0f / maxProgress));

		// Added without a clear, so the competence groups join the service groups stored just
		// above in the same table; the single clear before them removes the old rows of both.
		smsRecipientLists = mApi.getCRMCompetenceList(userId);
		SMSCompentenceTableAdapter.getInstance(mContext).add(smsRecipientLists);
		progress++;
		publishProgress(Math.round(progress * 100.0f / maxProgress));

		//Destinataires SMS
		ArrayList<SMSRecipient> smsRecipients = mApi.getCRMSMSRecipientList(userId);
		SMSRecipientTableAdapter.getInstance(mContext).clear();
		SMSRecipientTableAdapter.getInstance(mContext).add(smsRecipients);
		progress++;
		publishProgress(Math.round(progress * 100.0f / maxProgress));


		//SMS
		ArrayList<SMS> sms = mApi.getCRMSMSList(userId);
		SMSTableAdapter.getInstance(mContext).clear();
		SMSTableAdapter.getInstance(mContext).add(sms);
		progress++;
		publishProgress(Math.round(progress * 100.0f / maxProgress));

		return null;
	}

	/**
	 * Forwards the percentage only to an ExtendedApiListener, and only when the first value is an
	 * Integer.
	 */
	@Override
	protected void onProgressUpdate(Object... values)
	{
		super.onProgressUpdate(values);
		if (mListener instanceof ExtendedApiListener)
		{
			if (values[0] instanceof Integer)
			{
				((ExtendedApiListener) mListener).onUpdate(this, (int) values[0]);
			}
		}
	}
}
