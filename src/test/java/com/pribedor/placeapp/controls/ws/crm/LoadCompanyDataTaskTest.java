package com.pribedor.placeapp.controls.ws.crm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.CRMApi;
import com.pribedor.placeapp.controls.db.crm.CompanyTableAdapter;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Executor;

import standin.StandInServer;

/** The company load of the CRM sync, against the CRM server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class)
public class LoadCompanyDataTaskTest {

    private static final String URL = "https://crm-server.example/services/crmserviceV10.asmx";
    private static final Executor NOW = Runnable::run;

    private Context context;

    @Before
    public void logIn() throws Exception {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        CRMApi api = new CRMApi(context, URL);
        SharedPreferenceHelper.getInstance(context)
                .setCRMCode(api.login("claire.martin@crm.example", "secret").getCrmCode());
    }

    /** LoadClientProjectDataTask makes the company task on its own worker thread, which has no looper. */
    @Test
    public void aCompanyLoadMadeOnAWorkerThreadFillsTheCompanies() throws Exception {
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                new LoadCompanyDataTask(context, null, "1", NOW).callApiMethod();
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        worker.start();
        long end = System.currentTimeMillis() + 30000;
        while (worker.isAlive() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse("the task did not finish", worker.isAlive());
        assertNull(failure[0]);
        assertFalse(CompanyTableAdapter.getInstance(context).getAll().isEmpty());
    }
}
