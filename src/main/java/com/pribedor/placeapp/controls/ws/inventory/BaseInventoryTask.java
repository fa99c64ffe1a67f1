package com.pribedor.placeapp.controls.ws.inventory;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.InventoryApi;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;

/**
 * Base class for API task request
 * 
 * @param <Output>
 *            The result of the task execution
 */
public abstract class BaseInventoryTask <Output> extends BaseTask<Output> {

	/**
	 * Api class for request
	 */
	protected InventoryApi mApi;

	/**
	 * Context
	 */
	protected Context mContext;

	/**
	 * Constructor with asynchronous request
	 * 
	 * @param context
	 *            The application context
	 * @param listener
	 *            The callback who handle asynchronous task
	 */
	public BaseInventoryTask(Context context, @Nullable ApiListener<Output> listener) {
		super(context, listener);
		mContext=context;
        // The stored authentication is read once here, so a task built before login keeps the old
        // value; LoginTask replaces this instance with one built from typed credentials.
        mApi = new InventoryApi(mContext, "https://inventory-server.example/meaweb/services", SharedPreferenceHelper.getInstance(mContext).getInventoryAuthentication());
	}
}
