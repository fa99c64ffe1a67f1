/*
 * Base for XML tasks. It gives subclasses the Context and an XMLApi built from it, and leaves
 * running and listener delivery to BaseTask.
 */
package com.pribedor.placeapp.controls.ws.xml;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.XMLApi;

public abstract class BaseXMLTask<Output> extends BaseTask<Output> {

	protected XMLApi mApi;
	protected Context mContext;
	
	public BaseXMLTask(Context context, @Nullable ApiListener<Output> listener) {
		super(context, listener);
		mContext = context;
		mApi = new XMLApi(context);
	}
}
