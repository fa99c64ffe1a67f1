/*
 * Drives each module's own tasks, controls and API classes against their servers after
 * StandInServer.start() and checks what the project's parsers read from the answers: logins,
 * lists, details and save-then-read-back round trips, plus refused logins and rejected input.
 * Asynchronous tasks report through an ApiListener and are collected by Task; web-service controls
 * report through a WebServiceCommunicatorListener and are collected by Answer. Both poll the main
 * looper through idle() until their callback fires or 20 seconds pass. TourneeApi, InventoryApi
 * and SoapHttpApi are called directly on the test thread and need no polling.
 */
package com.pribedor.placeapp.controls.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiException;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.InventoryApi;
import com.pribedor.placeapp.controls.TourneeApi;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.horus.GetContractTask;
import com.pribedor.placeapp.controls.ws.horus.GetVehicleDetailTask;
import com.pribedor.placeapp.controls.ws.horus.GetVehiclesTask;
import com.pribedor.placeapp.controls.ws.horus.SendVehicleDataTask;
import com.pribedor.placeapp.controls.ws.incident.ForgotPasswordIncientTask;
import com.pribedor.placeapp.controls.ws.incident.LoginIncientTask;
import com.pribedor.placeapp.controls.ws.incident.RegisterIncientTask;
import com.pribedor.placeapp.controls.ws.inventory.GetInventoriesTask;
import com.pribedor.placeapp.controls.ws.inventory.GetStoreTask;
import com.pribedor.placeapp.controls.ws.tournee.GetTourTask;
import com.pribedor.placeapp.controls.ws.valeo.ValeoAdvanceLoginWSControl;
import com.pribedor.placeapp.controls.ws.valeo.ValeoForgotPasswordWSControl;
import com.pribedor.placeapp.controls.ws.valeo.ValeoGetProductDetailWSControl;
import com.pribedor.placeapp.controls.ws.valeo.ValeoLoginWSControl;
import com.pribedor.placeapp.controls.ws.valeo.ValeoSaveProductWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IPair;
import com.pribedor.placeapp.objects.horus.Contract;
import com.pribedor.placeapp.objects.horus.Period;
import com.pribedor.placeapp.objects.horus.Vehicle;
import com.pribedor.placeapp.objects.inventory.Inventory;
import com.pribedor.placeapp.objects.inventory.Store;
import com.pribedor.placeapp.objects.tournee.CardLife;
import com.pribedor.placeapp.objects.tournee.Report;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.utils.Base64;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * The module servers' stand-ins (stubs/standin/modules) as the modules' own tasks and controls meet them:
 * Valeo, the EAM services of tours and inventory, Horus and the Incident portal answer from their seeds,
 * the project's parsers read the answers, a wrong login is refused and a save is read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class)
public class ModuleServersStandInTest {

    /**
     * Base of the tour service paths, handed to TourneeApi as is; the raw SOAP query in the remark
     * test appends its service name to it.
     */
    private static final String EAM = "https://eam.customer.example/meaweb/services";

    private Context context;

    @Before
    public void startStandIn() throws Exception {
        // Runs before every test, ahead of building any task or control whose call it should
        // answer.
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void valeoLogsInAndReadsBackASavedProductStatus() throws Exception {
        Answer answer = new Answer();
        // One Answer serves every control in this test because its await() clears the response it
        // returns, so each await() waits for the next connect().
        new ValeoAdvanceLoginWSControl(context, answer, "guest@valeo.example", "wrong").connect();
        assertEquals("error", new JSONObject(answer.await()).getString("status"));
        new ValeoAdvanceLoginWSControl(context, answer, "guest@valeo.example", "secret").connect();
        assertEquals("502", new JSONObject(answer.await()).getJSONObject("msg").getString("user_id"));
        new ValeoLoginWSControl(context, answer, "g-1", "tech@valeo.example", "Lea", "Martin").connect();
        // Kept for the product save below, which is sent under this user id.
        String userId = new JSONObject(answer.await()).getJSONObject("msg").getString("user_id");
        assertEquals("501", userId);
        new ValeoForgotPasswordWSControl(context, answer, "nobody@valeo.example").connect();
        assertEquals("error", new JSONObject(answer.await()).getString("status"));

        // the scanner hands the fragment a JSON text, which it posts as it is
        String scanned = "{\"productId\":\"101\",\"productReferenceNumber\":\"VAL_CAM_FRT_101\",\"productName\":\"Camera\"}";
        new ValeoGetProductDetailWSControl(context, answer, scanned).connect();
        JSONObject product = new JSONObject(answer.await()).getJSONObject("msg");
        assertEquals("Front camera module", product.getString("product_name"));
        assertTrue(product.getString("setup_pdf").length() > 0);

        // The read-back at the end expects current_status to be the "Installed" value passed here,
        // showing the save is stored for the same reference number.
        new ValeoSaveProductWSControl(context, answer, "VAL_CAM_FRT_101", userId, "Used", "Installed", "Fitted").connect();
        assertEquals("success", new JSONObject(answer.await()).getString("status"));
        new ValeoGetProductDetailWSControl(context, answer, scanned).connect();
        assertEquals("Installed", new JSONObject(answer.await()).getJSONObject("msg").getString("current_status"));
    }

    @Test
    public void tourModuleReadsItsToursAndItsSavedReport() throws Exception {
        // A Task records a single outcome and stays done afterwards, so each call gets a fresh
        // Task, as on the next login.
        Task<Void> login = new Task<>();
        new com.pribedor.placeapp.controls.ws.tournee.LoginTask(context, login, "tech", "wrong").execute();
        assertTrue(login.failure() instanceof ApiException);
        login = new Task<>();
        com.pribedor.placeapp.controls.ws.tournee.LoginTask task =
                new com.pribedor.placeapp.controls.ws.tournee.LoginTask(context, login, "tech", "secret");
        task.execute();
        login.await();
        // GetTourTask receives no credentials as arguments, so the authentication from the
        // successful login is stored in preferences first.
        SharedPreferenceHelper.getInstance(context).setTourneeAuthentication(task.getAuthentication());

        Calendar day = Calendar.getInstance();
        // Calendar.set leaves the millisecond field at its current value, so the date passed on is
        // midnight plus up to 999 ms.
        day.set(2026, Calendar.DECEMBER, 14, 0, 0, 0);
        Task<ArrayList<Tour>> tours = new Task<>();
        new GetTourTask(context, tours, "DUP", day.getTimeInMillis()).execute();
        ArrayList<Tour> list = tours.await();
        assertEquals(2, list.size());
        Tour tour = list.get(0);
        assertEquals("TOU-1001", tour.getCode());
        assertEquals("L-570", tour.getLineCode());
        assertEquals(2, tour.getCounters().size());
        Report found = tour.getReports().get(0);
        assertEquals("SR5001", found.getReportCode());
        assertEquals("ECL-14", found.getElements().get(0).getParentCode());
        assertEquals(1, found.getCardLifes().size());

        // a new remark on the report and a new report, sent as the synchronisation sends them
        CardLife remark = new CardLife();
        remark.setDescription("Serrage fait");
        remark.setLongDescription("Boulons resserrés");
        remark.setDate(System.currentTimeMillis());
        found.getCardLifes().add(remark);
        Report added = new Report();
        added.setDescription("Traverse fendue");
        added.setWayCode("V1-NORD");
        added.setReportDate(System.currentTimeMillis());
        added.setCardLifes(new ArrayList<CardLife>());
        tour.getReports().add(added);
        // Built with the EAM base and the login's authentication; its calls block on the test
        // thread and return or throw directly.
        TourneeApi api = new TourneeApi(context, EAM, task.getAuthentication());
        api.updateTour(tour);

        // Expects two reports (the seeded one plus the added one) and two remarks on the first
        // (seeded plus new), in the order they were sent.
        Tour read = api.getTourDetail(tour);
        assertEquals(2, read.getReports().size());
        assertEquals(2, read.getReports().get(0).getCardLifes().size());
        assertEquals("Serrage fait", read.getReports().get(0).getCardLifes().get(1).getDescription());
        assertEquals("Traverse fendue", read.getReports().get(1).getDescription());
        // The added report had no code set locally, so a non-empty code here came back from the
        // server.
        assertFalse(read.getReports().get(1).getReportCode().isEmpty());

        // A tour code the server does not know; updateTour must throw an ApiException whose detail
        // message names "TOU-404".
        Tour unknown = new Tour();
        unknown.setCode("TOU-404");
        unknown.setReports(new ArrayList<Report>());
        try {
            api.updateTour(unknown);
            // An AssertionError is not caught by the ApiException clause below, so if updateTour
            // returns normally the test fails here.
            throw new AssertionError("an unknown tour was taken");
        } catch (ApiException e) {
            assertTrue(e.getDetailMessage().contains("TOU-404"));
        }
    }

    @Test
    public void aNewReportWhosePhotoCannotBeReadIsNotSentAsDone() throws Exception {
        Report report = new Report();
        report.setDescription("Traverse fendue");
        report.setWayCode("V1-NORD");
        report.setReportDate(System.currentTimeMillis());
        report.setCardLifes(new ArrayList<CardLife>());
        report.setPicture1Name("traverse.jpg");
        // The "gone" folder under the cache directory is never created, so this picture path
        // cannot be opened while setUpdatedPic1(true) marks the photo to be sent.
        report.setPicture1Path(new File(context.getCacheDir(), "gone/traverse.jpg").getPath());
        report.setUpdatedPic1(true);
        Tour tour = new Tour();
        tour.setCode("TOU-1001");
        tour.setReports(new ArrayList<Report>());
        tour.getReports().add(report);

        // Credentials are the Base64 form of "user:password", built directly instead of through a
        // login task.
        TourneeApi api = new TourneeApi(context, EAM, Base64.encodeBytes("tech:secret".getBytes()));
        try {
            api.updateTour(tour);
            // Reached only if updateTour finishes; it must instead throw FileNotFoundException
            // while reading the photo.
            fail("the tour was taken as synchronised without its photo");
        } catch (FileNotFoundException expected) {
            // the tour stays on the device to be sent again
        }
    }

    @Test
    public void aRemarkAddedToAReportIsCreatedByTheLoggedInUser() throws Exception {
        // The username is lower case "tech", while the creator read back below is expected as
        // "TECH".
        SharedPreferenceHelper.getInstance(context).setTourneeUsername("tech");
        String auth = Base64.encodeBytes("tech:secret".getBytes());
        TourneeApi api = new TourneeApi(context, EAM, auth);
        Report report = new Report();
        report.setDescription("Rail usé");
        report.setWayCode("V1-SUD");
        report.setReportDate(System.currentTimeMillis());
        report.setCardLifes(new ArrayList<CardLife>());
        Tour tour = new Tour();
        tour.setCode("TOU-1003");
        tour.setReports(new ArrayList<Report>());
        tour.getReports().add(report);
        // Creates the new report on TOU-1003; getTourDetail then fetches the server's copy of it,
        // which is the report createCardLifes is given.
        api.updateTour(tour);

        CardLife remark = new CardLife();
        remark.setDescription("Meulage prévu");
        remark.setDate(System.currentTimeMillis());
        ArrayList<CardLife> remarks = new ArrayList<CardLife>();
        remarks.add(remark);
        api.createCardLifes(api.getTourDetail(tour).getReports().get(0), remarks);

        // The same Basic header TourneeApi was given, used to query TOU-1003 directly and read the
        // raw CREATEBY element rather than going through the project's parsers.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Basic " + auth);
        Document read = new SoapHttpApi(context).doHttpPost(EAM + "/MOP_MAJ_MOB_TOU", headers,
                "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:max=\"http://www.ibm.com/maximo\"><soapenv:Body>"
                        + "<max:QueryMOP_MAJ_MOB_TOU><max:MOP_MAJ_MOB_TOUQuery><max:WORKORDER><max:WONUM operator=\"=\">TOU-1003</max:WONUM>"
                        + "</max:WORKORDER></max:MOP_MAJ_MOB_TOUQuery></max:QueryMOP_MAJ_MOB_TOU></soapenv:Body></soapenv:Envelope>");
        // Reads the first CREATEBY element in the answer document.
        assertEquals("TECH", read.getElementsByTagName("CREATEBY").item(0).getTextContent());
    }

    @Test
    public void inventoryReadsStoresAndItemsAndACountIsReadBack() throws Exception {
        Task<Void> login = new Task<>();
        new com.pribedor.placeapp.controls.ws.inventory.LoginTask(context, login, "stock", "nope").execute();
        assertTrue(login.failure() instanceof ApiException);
        // GetStoreTask and GetInventoriesTask take no credentials as arguments, and no successful
        // inventory login is run, so the encoded "stock:secret" pair is saved directly.
        String auth = Base64.encodeBytes("stock:secret".getBytes());
        SharedPreferenceHelper.getInstance(context).setInventoryAuthentication(auth);

        Task<ArrayList<Store>> stores = new Task<>();
        new GetStoreTask(context, stores).execute();
        List<Store> storeList = stores.await();
        assertEquals(2, storeList.size());
        assertEquals("MAG-NORD", storeList.get(0).getLocation());

        long now = System.currentTimeMillis();
        Task<ArrayList<Inventory>> items = new Task<>();
        new GetInventoriesTask(context, items, "MAG-NORD", now).execute();
        ArrayList<Inventory> itemList = items.await();
        assertEquals(2, itemList.size());
        Inventory item = itemList.get(0);
        assertEquals("Boulon d'éclisse M24", item.getDescription());
        // Quantities are doubles, compared within 0.001.
        assertEquals(24.0, item.getQuantity(), 0.001);

        item.setQuantity(20);
        item.setComment("2 boulons rouillés");
        item.setDateInventory(now);
        InventoryApi api = new InventoryApi(context, "https://inventory-server.example/meaweb/services", auth);
        // submitInventory reports acceptance as a boolean; it must be true before the counts are
        // read back.
        assertTrue(api.submitInventory(item));
        // counted now: no longer among the items to count before now, and read back with its count
        assertEquals(1, api.getItems("MAG-NORD", now - 60000).size());
        // Item code "ITM-2001" is searched for with a cutoff one day ahead (86400000 ms); if
        // several entries match, the loop keeps the last.
        Inventory counted = null;
        for (Inventory i : api.getItems("MAG-NORD", now + 86400000L)) {
            if (i.getItemCode().equals("ITM-2001")) {
                counted = i;
            }
        }
        assertNotNull(counted);
        assertEquals(20.0, counted.getQuantity(), 0.001);
        assertEquals("2 boulons rouillés", counted.getComment());
    }

    @Test
    public void horusVehiclesContractAndCheckedCounters() {
        // The valid token for every Horus call here; the last call sends null instead and must be
        // refused.
        String token = "token-1";
        Task<List<Vehicle>> vehicles = new Task<>();
        new GetVehiclesTask(context, vehicles, token).execute();
        List<Vehicle> list = vehicles.await();
        assertEquals(2, list.size());
        Vehicle vehicle = list.get(0);
        assertEquals("Clio", vehicle.getModel());
        assertEquals(15200, vehicle.getCompteurDebutPeriode());
        assertEquals(2, vehicle.getPeriods().size());

        Task<Contract> contract = new Task<>();
        new GetContractTask(context, contract, token).execute();
        assertEquals("Fleet Lease SA", contract.await().getLoueur());

        Period period = vehicle.getPeriods().get(0);
        // The period starts at the vehicle's counter, 15200, and ends at 15100, which is 100 below
        // the start; the task must report one entry in error.
        period.setCompteurrDebut(vehicle.getCompteurDebutPeriode());
        period.setCompteurFinal(15100);
        Task<Vehicle> send = new Task<>();
        SendVehicleDataTask refused = new SendVehicleDataTask(context, send, token, vehicle, period);
        refused.execute();
        // await() only waits for the listener; the error count is read from the task object
        // itself.
        send.await();
        assertEquals(1, refused.getNombreDeSaisiesEnErreur());

        // Index 0 of the same vehicle's period list, now taking a final reading of 15900 (700
        // above the 15200 start) with 120 private kilometres.
        period = vehicle.getPeriods().get(0);
        period.setCompteurrDebut(vehicle.getCompteurDebutPeriode());
        period.setCompteurFinal(15900);
        period.setKilometragePrive(120);
        send = new Task<>();
        SendVehicleDataTask taken = new SendVehicleDataTask(context, send, token, vehicle, period);
        taken.execute();
        send.await();
        // No entry in error means the server took the reading.
        assertEquals(0, taken.getNombreDeSaisiesEnErreur());

        Task<Vehicle> detail = new Task<>();
        new GetVehicleDetailTask(context, detail, token, vehicle).execute();
        Vehicle read = detail.await();
        // The accepted final reading, 15900, is read back as the new start counter, and the two
        // periods listed before are now one.
        assertEquals(15900, read.getCompteurDebutPeriode());
        assertEquals(1, read.getPeriods().size());

        Task<List<Vehicle>> denied = new Task<>();
        // A null token must end in onConnectionError with an ApiException, not a result.
        new GetVehiclesTask(context, denied, null).execute();
        assertTrue(denied.failure() instanceof ApiException);
    }

    @Test
    public void incidentPortalRegistersLogsInAndRecoversPasswords() {
        // without a trailing slash: IncidentApi adds "/PortailConnect", and the JDK's server refuses a "//" path
        ArrayList<IPair> configs = new ArrayList<IPair>();
        // The incident tasks get no URL argument; the portal base is saved through
        // ConfigsDataHelper under "PlaceAppUrlPortail" before any of them runs.
        configs.add(new IPair("PlaceAppUrlPortail", "https://incident.example"));
        ConfigsDataHelper.getInstance(context).saveAll(configs);

        Task<Long> login = new Task<>();
        new LoginIncientTask(context, login, "reporter@incident.example", "wrong").execute();
        // The error's message text is compared exactly.
        assertEquals("Wrong e-mail or password", login.failure().getMessage());

        Task<Integer> register = new Task<>();
        new RegisterIncientTask(context, register, "Noe", "Neu", "noe@incident.example", "pass1").execute();
        // Registering an address answers 1 and registering the same address again answers 2, so
        // the second call is told apart from the first.
        assertEquals(Integer.valueOf(1), register.await());
        register = new Task<>();
        new RegisterIncientTask(context, register, "Noe", "Neu", "noe@incident.example", "pass1").execute();
        assertEquals(Integer.valueOf(2), register.await());
        login = new Task<>();
        new LoginIncientTask(context, login, "noe@incident.example", "pass1").execute();
        // A successful login yields a positive Long.
        assertTrue(login.await() > 0);

        Task<Integer> forgot = new Task<>();
        new ForgotPasswordIncientTask(context, forgot, "nobody@incident.example").execute();
        // Password recovery for an unknown address fails with ApiException; for the seeded
        // reporter it answers 1.
        assertTrue(forgot.failure() instanceof ApiException);
        forgot = new Task<>();
        new ForgotPasswordIncientTask(context, forgot, "reporter@incident.example").execute();
        assertEquals(Integer.valueOf(1), forgot.await());

        // the module's look comes from the Place service
        Answer answer = new Answer();
        // The control's raw answer is read with IntranetLoginWSControl.parseConfigs, a static
        // parser that turns it into a key-value map.
        new IncidentWSControl(context, answer).getConfigs("YOUR_APP_CODE");
        Map<String, String> read = IntranetLoginWSControl.parseConfigs(answer.await());
        assertEquals("1565C0", read.get("IncidentTheme"));
    }

    /**
     * Runs everything queued on the main looper, where results posted by tasks and controls reach
     * their listeners, then sleeps 10 ms so background work can progress; on interruption the
     * thread's interrupt flag is restored.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Takes a task's one result or error, letting the main looper deliver it. */
    private static final class Task<T> implements ApiListener<T> {
        /**
         * Set by either callback, so a Task ends its wait on a result or an error, and its single
         * outcome is never cleared.
         */
        private boolean done;
        private T result;
        private Exception error;

        /**
         * Polls for at most 20000 ms; if neither callback fired by then the test fails with "no
         * answer".
         */
        private void run() {
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                idle();
            }
            assertTrue("no answer", done);
        }

        /**
         * An error fails the test as an AssertionError carrying that error as its cause; otherwise
         * the result, which may be null for Task<Void>.
         */
        T await() {
            run();
            if (error != null) {
                throw new AssertionError(error);
            }
            return result;
        }

        /**
         * For calls expected to fail: fails with "no error" if the task succeeded instead.
         */
        Exception failure() {
            run();
            assertNotNull("no error", error);
            return error;
        }

        @Override
        public void onConnectionOpen(BaseTask task) {
        }

        @Override
        public void onConnectionSuccess(BaseTask task, T r) {
            result = r;
            done = true;
        }

        @Override
        public void onConnectionError(BaseTask task, Exception e) {
            error = e;
            done = true;
        }
    }

    /** Takes the one answer of a control. */
    private static final class Answer implements WebServiceCommunicatorListener {
        /**
         * Only response is cleared after a read; an error, once set, makes every later await()
         * fail.
         */
        private String response;
        private String error;

        /**
         * Waits up to 20000 ms for either callback, fails on any error message or a missing
         * answer, then clears response so the same Answer can take the next control's answer.
         */
        String await() {
            long end = System.currentTimeMillis() + 20000;
            while (response == null && error == null && System.currentTimeMillis() < end) {
                idle();
            }
            assertEquals(null, error);
            assertNotNull("no answer", response);
            String r = response;
            response = null;
            return r;
        }

        @Override
        public void onConnectionOpen(BaseWSControl sender, WebServiceCommunicator.WebServiceFlag wsFlag) {
        }

        @Override
        public void onConnectionDone(BaseWSControl sender, WebServiceCommunicator.WebServiceFlag wsFlag, String r) {
            response = r;
        }

        @Override
        public void onConnectionError(BaseWSControl sender, WebServiceCommunicator.WebServiceFlag wsFlag, String message) {
            error = message;
        }
    }
}
