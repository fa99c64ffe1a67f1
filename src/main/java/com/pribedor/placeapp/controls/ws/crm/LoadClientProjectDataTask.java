/*
 * Loads client and project data by running four other CRM tasks one after another on the given
 * executor: companies, contacts, projects, then tasks. For each one, callApiMethod creates a fresh
 * one-count latch, starts the task and blocks until its listener reports success or error. An
 * error is stored in the inherited mException and ends the chain before the next task starts.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class LoadClientProjectDataTask extends BaseCRMTask<Void> {
    String userId;
    Executor executor;
    /**
     * Replaced before each sub-task. The callbacks read this field when they fire, which works
     * because the next latch is created only after the previous await has returned.
     */
    CountDownLatch countDownLatch;

    public LoadClientProjectDataTask(Context context, @Nullable ApiListener<Void> listener, String userId, Executor executor) {
        super(context, listener);
        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Void callApiMethod() throws Exception {
        // get company list
        countDownLatch = new CountDownLatch(1);
        // Both callbacks count down, so await returns on success and on failure alike;
        // onConnectionOpen does nothing.
        LoadCompanyDataTask task = new LoadCompanyDataTask(mContext, new ApiListener<Void>() {
            @Override
            public void onConnectionOpen(BaseTask task) {

            }

            @Override
            public void onConnectionSuccess(BaseTask task, Void result) {
                countDownLatch.countDown();
            }

            @Override
            public void onConnectionError(BaseTask task, Exception ex) {
                // The error is stored before counting down so the check after await already sees
                // it.
                mException = ex;
                countDownLatch.countDown();
            }
        }, userId, executor);
        task.executeOnExecutor(executor);
        countDownLatch.await();
        if (mException != null) {
            // stop if the previous step failed
            return null;
        }
        // get contact list
        countDownLatch = new CountDownLatch(1);
        LoadContactDataTask contactTask = new LoadContactDataTask(mContext, new ApiListener<Void>() {
            @Override
            public void onConnectionOpen(BaseTask task) {

            }

            @Override
            public void onConnectionSuccess(BaseTask task, Void result) {
                countDownLatch.countDown();
            }

            @Override
            public void onConnectionError(BaseTask task, Exception ex) {
                mException = ex;
                countDownLatch.countDown();
            }
        }, userId, executor);
        contactTask.executeOnExecutor(executor);
        countDownLatch.await();
        if (mException != null) {
            // stop if the previous step failed
            return null;
        }
        // get project list
        countDownLatch = new CountDownLatch(1);
        LoadProjectDataTask projectTask = new LoadProjectDataTask(mContext, new ApiListener<Void>() {
            @Override
            public void onConnectionOpen(BaseTask task) {

            }

            @Override
            public void onConnectionSuccess(BaseTask task, Void result) {
                countDownLatch.countDown();
            }

            @Override
            public void onConnectionError(BaseTask task, Exception ex) {
                mException = ex;
                countDownLatch.countDown();
            }
        }, userId, executor);
        projectTask.executeOnExecutor(executor);
        countDownLatch.await();
        if (mException != null) {
            // stop if the previous step failed
            return null;
        }
        // get task list
        countDownLatch = new CountDownLatch(1);
        // Unlike the other three sub-tasks, the task list also takes the CRM user client id read
        // from shared preferences.
        LoadTaskDataTask tasksTask = new LoadTaskDataTask(mContext, new ApiListener<Void>() {
            @Override
            public void onConnectionOpen(BaseTask task) {

            }

            @Override
            public void onConnectionSuccess(BaseTask task, Void result) {
                countDownLatch.countDown();
            }

            @Override
            public void onConnectionError(BaseTask task, Exception ex) {
                mException = ex;
                countDownLatch.countDown();
            }
        }, userId, SharedPreferenceHelper.getInstance(mContext).getCRMUserClientId(), executor);
        tasksTask.executeOnExecutor(executor);
        countDownLatch.await();
        return null;
    }
}
