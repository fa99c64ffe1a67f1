/*
 * Covers the CRM module's company and project creation. A company stored offline under a negative
 * local id is sent by CreateCompanyTask, and the local rows must then carry the server's id.
 * Saving from the add-company screen with no network must leave the company queued to send, and
 * the screen must fill the city from the device location through the geocoder. CRMApi is also
 * called directly for a company sent without a zip and a project whose company has no contact.
 * Each test first resets the table-adapter singletons and registers ContentProviderDB, so the
 * adapters are rebuilt with the current test's context.
 */
package com.pribedor.placeapp.controls.ws.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.CRMApi;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.CompanyTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ContentProviderDB;
import com.pribedor.placeapp.controls.db.crm.ProjectContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.fragments.crm.AddCompanyStep2Fragment;
import com.pribedor.placeapp.objects.crm.Company;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.utils.Commons;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.stopebolawhoofficial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

/**
 * A company made offline is sent with CreateCompanyTask: CRMApi posts it to the CRM server's
 * stand-in, reads the server's copy back, and the local tables move from the temporary negative id
 * to the server's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class)
public class CRMCreateCompanyJobTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        // Registers ContentProviderDB under its authority so the adapters' queries reach a live
        // provider in this test.
        Robolectric.setupContentProvider(ContentProviderDB.class, ContentProviderDB.AUTHORITY);
        // The adapters are singletons holding the context of the test that created them.
        for (Class<?> adapter : new Class<?>[]{CompanyTableAdapter.class, ContactTableAdapter.class,
                ProjectTableAdapter.class, ProjectContactTableAdapter.class, TaskTableAdapter.class}) {
            // The static mInstance is cleared through reflection, so the next getInstance call
            // builds the adapter with this test's context.
            Field instance = adapter.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The CRM code is saved before any task, screen or API call of the tests.
        SharedPreferenceHelper.getInstance(context).setCRMCode("DEMOCRM");
    }

    @Test
    public void anOfflineCompanyTakesTheServerIdEverywhere() {
        Company company = new Company();
        company.setName("Offline Ltd");
        company.setCategoryId(1);
        company.setVille("Quimper");
        // An unsent company gets a negative local id from addOrUpdate, which the next assertion
        // requires.
        long localId = CompanyTableAdapter.getInstance(context).addOrUpdate(company);
        assertTrue(localId < 0);
        Contact contact = new Contact();
        contact.setLastName("Morvan");
        // The contact points at the negative id; after the send it must be found under the
        // server's id and still have its own id.
        contact.setCompanyId(localId);
        long contactId = ContactTableAdapter.getInstance(context).addOrUpdate(contact);

        // A one-element array lets the anonymous listener store its outcome, either the server's
        // Company or the Exception, in a local the test can read.
        final Object[] outcome = new Object[1];
        new CreateCompanyTask(context, new ApiListener<Company>() {
            @Override
            public void onConnectionOpen(BaseTask task) {
            }

            @Override
            public void onConnectionSuccess(BaseTask task, Company result) {
                outcome[0] = result;
            }

            @Override
            public void onConnectionError(BaseTask task, Exception exception) {
                outcome[0] = exception;
            }
        }, "1", company).execute();
        // Idles the main looper for up to 20000 ms, sleeping 10 ms each time, until a callback has
        // stored an outcome.
        long end = System.currentTimeMillis() + 20000;
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        // String.valueOf(outcome[0]) is the failure message, so a returned exception is shown if
        // the send failed.
        assertTrue(String.valueOf(outcome[0]), outcome[0] instanceof Company);
        Company server = (Company) outcome[0];
        assertTrue(server.getId() > 0);
        assertEquals("Offline Ltd", server.getName());
        assertEquals("Quimper", server.getVille());
        // The row under the negative id is gone and one exists under the server id, so the company
        // was moved, not copied.
        assertNull(CompanyTableAdapter.getInstance(context).getById(localId));
        assertNotNull(CompanyTableAdapter.getInstance(context).getById(server.getId()));
        assertEquals(0, CompanyTableAdapter.getInstance(context).getCompanyToSubmit().size());
        assertEquals("Morvan", ContactTableAdapter.getInstance(context).getContactByCompanyId(server.getId()).get(0).getLastName());
        // Only the contact's company id changes; its own id is the one addOrUpdate returned.
        assertEquals(contactId, ContactTableAdapter.getInstance(context).getContactByCompanyId(server.getId()).get(0).getId());
    }

    @Test
    public void aCompanySavedOfflineWithoutAContactIsKeptToSend() {
        SharedPreferenceHelper.getInstance(context).saveCRMUserInfo("1", "Claire Martin", "claire.martin@crm.example", "1", null, "1");
        Commons.currentLocation = new LatLng(47.99, -4.10);
        // Clearing the active network info makes the device appear offline when the company is
        // saved.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CRMMainActivity activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        activity.addFragment(AddCompanyStep2Fragment.newInstance(null), R.id.frame_main, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edt_name_company)).setText("Offline Ltd");
        ((EditText) activity.findViewById(R.id.edt_address)).setText("2 rue du Port");
        // Saves the name and address typed above; the following idle lets the work posted by the
        // click run before the queue is checked.
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one company is waiting to be sent, under the name that was typed.
        assertEquals(1, CompanyTableAdapter.getInstance(context).getCompanyToSubmit().size());
        assertEquals("Offline Ltd", CompanyTableAdapter.getInstance(context).getCompanyToSubmit().get(0).getName());
    }

    /** The geocoder finds a street of Quimper, in the Bretagne region, wherever the device is. */
    @Implements(Geocoder.class)
    public static class QuimperGeocoder {
        /**
         * Replaces Geocoder.getFromLocation for the test that names this shadow: it ignores the
         * coordinates and maxResults and always returns this single address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.FRANCE);
            address.setAddressLine(0, "2 rue du Port");
            address.setLocality("Quimper");
            address.setAdminArea("Bretagne");
            address.setCountryName("France");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = QuimperGeocoder.class)
    public void theCurrentLocationsTownFillsTheCityOfANewCompany() {
        SharedPreferenceHelper.getInstance(context).saveCRMUserInfo("1", "Claire Martin", "claire.martin@crm.example", "1", null, "1");
        // The add-company screen reads the device position from the static
        // Commons.currentLocation, set here before the activity is built.
        Commons.currentLocation = new LatLng(47.99, -4.10);
        CRMMainActivity activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        activity.addFragment(AddCompanyStep2Fragment.newInstance(null), R.id.frame_main, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Quimper", ((EditText) activity.findViewById(R.id.edt_city)).getText().toString());
        // The field is static and outlives this test, so it is cleared at the end.
        Commons.currentLocation = null;
    }

    @Test
    public void aCompanySentWithoutAZipHasNoZipOnTheServer() throws Exception {
        Company company = new Company();
        company.setName("No Zip Ltd");
        company.setCategoryId(1);
        // Sent straight through CRMApi with no zip set; the server's copy must carry an empty zip,
        // not null.
        Company server = new CRMApi(context, "https://crm-server.example/services/crmserviceV10.asmx").createCompany(company, "1");
        assertEquals("", server.getZip());
    }

    @Test
    public void aProjectForACompanyWithoutAContactIsCreated() throws Exception {
        Company company = new Company();
        company.setId(1);
        company.setName("Acme SA");
        Project project = new Project();
        // A negative id marks a project not yet sent; its company, id 1, has no contact.
        project.setId(-5);
        project.setCompany(company);
        project.setName("Roof repair");
        project.setDateBegin(System.currentTimeMillis());
        Project server = new CRMApi(context, "https://crm-server.example/services/crmserviceV10.asmx").createProject(project, "1");
        assertTrue(server.getId() > 0);
        // The created project must also be stored in the local table under the server's id.
        assertEquals("Roof repair", ProjectTableAdapter.getInstance(context).getProjectById(server.getId()).getName());
    }
}
