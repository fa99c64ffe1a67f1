/*
 * Sends a signed document for a fournisseur: user and document ids, signer name, date as a long,
 * city and the signature file. It returns the Long the API replies with.
 */
package com.pribedor.placeapp.controls.ws.crm.fournisseur;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;

import java.io.File;

public class SendDocTask extends BaseCRMTask<Long> {

	long userId;
	long docId;
	String name;
	long date;
	File signate;
	String city;

	/**
	 * The constructor takes city before signate, which matches the argument order of
	 * fournisseurSendDoc.
	 */
	public SendDocTask(Context context, @Nullable ApiListener<Long> aListener, long userId, long docId, String name, long date, String city, File signate) {
		super(context, aListener);
		this.userId = userId;
		this.docId = docId;
		this.name = name;
		this.date = date;
		this.signate = signate;
		this.city = city;
	}

	@Override
	protected Long callApiMethod() throws Exception {
		// The File is passed as is, and the API call reads it.
		return mApi.fournisseurSendDoc(userId, docId, name, date, city, signate);
	}

}
