package com.pribedor.placeapp.controls;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

/**
 * represent a wrapper class for Apitask to run their tasks while other tasks run.
 */
abstract public class BaseTask<Output> extends AsyncTask<Void, Object, Output> {
    /**
     * Set only when callApiMethod throws; onPostExecute checks it to choose the error path over
     * success.
     */
    protected Exception mException = null;
    protected Context mContext;
    protected ApiListener<Output> mListener;

    /**
     * @param context  Context
     * @param listener ApiListener notified of the task's progress, may be null
     */
    public BaseTask(Context context, @Nullable ApiListener<Output> listener) {
        this.mListener = listener;
        this.mContext = context;
    }

    @MainThread
    @Override
    protected final void onPreExecute() {
        if (mListener != null)
            mListener.onConnectionOpen(this);
    }

    /**
     * Any exception is caught here, so it never reaches AsyncTask; the task returns null and
     * reports the failure through mException instead.
     */
    @Override
    protected final Output doInBackground(Void... params) {
        try {
            return callApiMethod();
        } catch (Exception exception) {
            exception.printStackTrace();
            mException = exception;
            // Sends the exception as a progress value, but this class does not override
            // onProgressUpdate, so nothing here delivers it to a listener.
            publishProgress(mException);
        }
        return null;
    }

    /**
     * While running the API main method ,if it encounters the exception, Exception passed to callback method
     * else Output is passed to callback method.
     *
     * @param result Output output
     */
    @MainThread
    @Override
    protected final void onPostExecute(Output result) {

        // Connection Error
        if (mListener != null && mException != null) {
            // On error the listener receives only the exception, never the null result.
            mListener.onConnectionError(this, mException);
        }
        // API call returned a valid result
        else if (mListener != null) {
            // The result may still be null if callApiMethod returned null without throwing.
            mListener.onConnectionSuccess(this, result);
        }
    }


    /**
     * Method to invoke Api call
     * @return Output
     * @throws Exception as API may throw an exception while accessing an API
     */
    protected abstract Output callApiMethod() throws Exception;
}
