/*
 * Runs the audit form send flow against a CRM API, after a real login and audit data load in
 * logIn. logIn saves the user's info and CRM code through SharedPreferenceHelper, then runs
 * LoadAuditDataTask on the thread pool. It polls the main looper until the success callback sets
 * the loaded flag, so the local AuditFormTableAdapter table holds forms before either test runs.
 * Each test compares the validated forms the server lists for user "1" before and after Send.
 * views flattens the view tree so answer fields and lists can be filled by id and visibility.
 */
package com.pribedor.placeapp.activities.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.CRMApi;
import com.pribedor.placeapp.controls.db.crm.AuditFormTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.LoadAuditDataTask;
import com.pribedor.placeapp.controls.ws.crm.LoginTask;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * An audit form, as the user fills it in and taps Send: the layout's Send button reaches the
 * activity's onSubmit, the answers go to the CRM server and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AuditFormSendTest {

    /**
     * Endpoint address given to CRMApi; the same api instance serves the login and the
     * before-and-after counts.
     */
    private static final String URL = "https://crm-server.example/services/crmserviceV10.asmx";

    private Context context;
    private CRMApi api;

    @Before
    public void logIn() throws Exception {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        api = new CRMApi(context, URL);
        // The login result supplies the user id and CRM code that are saved below and passed to
        // the data load.
        LoginTask.CRMLoginOutput user = api.login("claire.martin@crm.example", "secret");
        // Stores the logged-in user's id and details before any screen is opened.
        SharedPreferenceHelper.getInstance(context).saveCRMUserInfo(user.getUserId(), "Claire Martin",
                "claire.martin@crm.example", "1", null, "1");
        SharedPreferenceHelper.getInstance(context).setCRMCode(user.getCrmCode());
        // A one-element array, because the anonymous listener cannot assign a local boolean but
        // can set an array element.
        boolean[] loaded = new boolean[1];
        new LoadAuditDataTask(context, new ApiListener<Void>() {
            @Override
            public void onConnectionOpen(BaseTask task) {
            }

            @Override
            public void onConnectionSuccess(BaseTask task, Void result) {
                loaded[0] = true;
            }

            @Override
            public void onConnectionError(BaseTask task, Exception exception) {
                // A load error becomes an AssertionError instead of running into the timeout
                // below.
                throw new AssertionError(exception);
            }
        }, user.getUserId(), AsyncTask.THREAD_POOL_EXECUTOR).execute();
        // Up to 1500 rounds of 20 ms, about 30 seconds; each round runs posted main-thread
        // callbacks, where the flag is set, then sleeps so the pool thread can progress.
        for (int i = 0; i < 1500 && !loaded[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the audit forms did not load", loaded[0]);
    }

    @Test
    public void sendButtonSendsTheAnswersToTheServer() throws Exception {
        Form form = auditForm();
        // The count before sending makes the later check relative, so responses already on the
        // server do not matter.
        int sentBefore = api.getAuditValideFormList("1").size();

        AuditFormQuestionsActivity activity = open(form);
        // Visits every view in the window: each shown empty answer field gets a text, and each
        // shown non-empty list has its first row clicked.
        for (View v : views(activity.getWindow().getDecorView())) {
            if (v.getId() == R.id.edt_answer && v.isShown() && ((EditText) v).getText().length() == 0) {
                ((EditText) v).setText("Jean Dupont");
            }
            if (v.getId() == R.id.lv_list && v.isShown() && ((RecyclerView) v).getChildCount() > 0) {
                ((RecyclerView) v).getChildAt(0).performClick();
            }
        }
        // Lets work posted by the clicks and text changes finish before Send is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_submit).performClick();
        // Sending goes over the network, so up to 300 rounds of 20 ms, about six seconds, wait for
        // the activity to finish itself.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue("Send did not close the form", activity.isFinishing());
        List<Form> sent = api.getAuditValideFormList("1");
        assertEquals(sentBefore + 1, sent.size());
        boolean found = false;
        for (Form f : sent) {
            // found becomes true if any listed form has the sent form's id, and |= keeps it true
            // once it is set.
            found |= f.getId() == form.getId();
        }
        assertTrue("the server holds no response to form " + form.getId(), found);
    }

    @Test
    public void sendRefusesAnUnansweredRequiredQuestion() throws Exception {
        // Nothing is filled in this time, so every required question is still unanswered when Send
        // is tapped.
        int sentBefore = api.getAuditValideFormList("1").size();
        AuditFormQuestionsActivity activity = open(auditForm());

        activity.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse("Send closed a form with a required question unanswered", activity.isFinishing());
        // The server's list must not have grown: the refused form was never sent.
        assertEquals(sentBefore, api.getAuditValideFormList("1").size());
    }

    private Form auditForm() {
        Form form = null;
        // Scans the status-0 forms loaded in logIn and keeps the first whose type is not QF, BF or
        // PP; later matches are skipped once form is set.
        for (Form f : AuditFormTableAdapter.getInstance(context).getByStatus(0)) {
            if (form == null && !"QF".equals(f.getType()) && !"BF".equals(f.getType()) && !"PP".equals(f.getType())) {
                form = f;
            }
        }
        assertTrue("no audit form to fill in", form != null);
        return form;
    }

    private AuditFormQuestionsActivity open(Form form) {
        AuditFormQuestionsActivity activity = Robolectric.buildActivity(AuditFormQuestionsActivity.class,
                new Intent(context, AuditFormQuestionsActivity.class).putExtra("form", form)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first, each parent before its children, so the list follows the layout from the decor
     * view down; a view that is not a ViewGroup ends its branch.
     */
    private static List<View> views(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }
}
