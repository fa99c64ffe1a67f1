/*
 * Checks login and the first list loads against StandInServer, which each test starts with a fresh
 * CRMApi. Tests that need a session call logIn() first; load tasks go through run() and their
 * results are read from the local tables. A created project is checked by loading its owner's list
 * and then another user's list, where it must be absent.
 */
package com.pribedor.placeapp.controls.ws.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiException;
import com.pribedor.placeapp.controls.CRMApi;
import com.pribedor.placeapp.controls.db.crm.ContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GroupTableAdapter;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import standin.StandInServer;

/**
 * The CRM server's stand-in (stubs/standin/crm) as the app's own CRMApi and CRM tasks meet it: each
 * call posts its envelope to the app's address, the stand-in answers from its seed, and the app's
 * parsers (CRMApi, XMLParseUtils, the parser/ handlers) fill the local tables; a save is read back by
 * the list that loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class)
public class CrmServerStandInTest {

    /**
     * Endpoint passed to every CRMApi built here.
     */
    private static final String URL = "https://crm-server.example/services/crmserviceV10.asmx";
    /**
     * Runs submitted work immediately on the calling thread, which is the worker thread inside
     * run().
     */
    private static final Executor NOW = Runnable::run;

    private Context context;
    private CRMApi api;

    /**
     * No login here, so the login test can try a wrong password first; the other tests call logIn
     * themselves.
     */
    @Before
    public void startStandIn() throws Exception {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        api = new CRMApi(context, URL);
    }

    @Test
    public void loginRefusesAWrongPasswordAndLogsTheUserIn() throws Exception {
        // A wrong password must throw ApiException; reaching fail means login returned instead.
        try {
            api.login("claire.martin@crm.example", "wrong");
            fail("a wrong password must be refused");
        } catch (ApiException e) {
            // TranslationsDataHelper keeps the first test's preferences: an earlier test may have loaded translations.
            assertEquals(TranslationsDataHelper.getInstance(context).getTranslation("wrong_connect",
                    "Wrong username or password").getValue(), e.getMessage());
        }

        // The right password returns user 1, the CRM code and the manager flag as the seed holds
        // them.
        LoginTask.CRMLoginOutput user = api.login("claire.martin@crm.example", "secret");
        assertEquals("1", user.getUserId());
        assertEquals("DEMOCRM", user.getCrmCode());
        assertTrue(user.isManager());
    }

    @Test
    public void profileAndMenuListsLoadTheUsersData() throws Exception {
        // The session must exist before the load tasks, which run one after another on separate
        // workers.
        logIn();
        run(new LoadProfileDataTask(context, null, "1", NOW)::callApiMethod);
        // The profile load fills the group table.
        assertFalse(GroupTableAdapter.getInstance(context).getAll().isEmpty());

        run(new LoadProjectDataTask(context, null, "1", NOW)::callApiMethod);
        // user 1 owns the seed's first two projects, user 2 the third
        List<String> projects = names(ProjectTableAdapter.getInstance(context).getAll());
        assertTrue(projects.contains("Office renovation"));
        assertFalse(projects.contains("Annual audit"));

        run(new LoadContactDataTask(context, null, "1", NOW)::callApiMethod);
        assertFalse(ContactTableAdapter.getInstance(context).getAll().isEmpty());

        run(new LoadTaskDataTask(context, null, "1", "1", NOW)::callApiMethod);
        assertFalse(TaskTableAdapter.getInstance(context).getAll().isEmpty());
    }

    @Test
    public void aCreatedProjectIsReadBackByItsOwnersList() throws Exception {
        logIn();
        // Project with contact 1 and a begin date in epoch milliseconds.
        Contact contact = new Contact();
        contact.setId(1);
        Project project = new Project();
        project.setName("Warehouse fit-out");
        project.setContact(contact);
        project.setDateBegin(1797235200000L);
        // createProject returns the server's id, used below to look the project up.
        long id = api.createProject(project, "1").getId();

        run(new LoadProjectDataTask(context, null, "1", NOW)::callApiMethod);
        assertTrue(names(ProjectTableAdapter.getInstance(context).getAll()).contains("Warehouse fit-out"));
        // Lookup by server id, so the local row must carry the id the server assigned.
        assertEquals("Warehouse fit-out", ProjectTableAdapter.getInstance(context).getProjectByServerId(id).getName());

        // The assertion needs the load for user 2 to leave none of user 1's rows in the table.
        run(new LoadProjectDataTask(context, null, "2", NOW)::callApiMethod);
        assertFalse(names(ProjectTableAdapter.getInstance(context).getAll()).contains("Warehouse fit-out"));
    }

    /**
     * Logs in and stores the returned CRM code in SharedPreferenceHelper.
     */
    private void logIn() throws Exception {
        SharedPreferenceHelper.getInstance(context)
                .setCRMCode(api.login("claire.martin@crm.example", "secret").getCrmCode());
    }

    /**
     * Project names in table order, for the contains checks.
     */
    private static List<String> names(List<Project> projects) {
        List<String> names = new ArrayList<>();
        for (Project p : projects) {
            names.add(p.getName());
        }
        return names;
    }

    /**
     * Runs a task's work off the main thread, as AsyncTask does, while the main looper delivers the
     * messages that the task's handlers wait for.
     */
    private static void run(Callable<?> work) throws Exception {
        // One-slot array so the lambda can hand back a throw; a local variable could not be
        // assigned inside it.
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                work.call();
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        worker.start();
        // 30,000 ms limit, polled every 10 ms between looper idles.
        long end = System.currentTimeMillis() + 30000;
        while (worker.isAlive() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A worker still running after the limit fails here first.
        assertFalse("the task did not finish", worker.isAlive());
        // A throw caught on the worker is rethrown wrapped, so the test fails on its own thread.
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }
}
