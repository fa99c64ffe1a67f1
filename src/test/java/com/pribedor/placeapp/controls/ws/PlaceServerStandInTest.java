/*
 * Drives the app's web-service controls against StandInServer, which is started before every test,
 * and reads each answer with the same parser the app uses. Each test builds a control with the
 * shared Answer as its listener, fires the request, then blocks in Answer.await until the
 * control's callback delivers the text, which goes to that control's parser. Answer holds only one
 * response at a time and clears it on return, so every request must be followed by exactly one
 * await before the next request is made. Several tests chain calls, feeding an id parsed from one
 * answer (order id, response id, member id) into the next request, so later answers depend on what
 * the server kept from earlier ones.
 */
package com.pribedor.placeapp.controls.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Pair;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.PlaceApi;
import com.pribedor.placeapp.controls.ws.xml.GetDataTask;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IPair;
import com.pribedor.placeapp.objects.IntranetMessage;
import com.pribedor.placeapp.objects.Language;
import com.pribedor.placeapp.objects.oncall.Category;
import com.pribedor.placeapp.objects.xml.XMLData;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

/**
 * The Place server's stand-in (stubs/standin/place) as the app's own WS controls meet it: each
 * control posts its envelope to the app's address, the stand-in answers from its seed, and the
 * control's parser reads the answer; a save is read back by the call that reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaceServerStandInTest {

    /**
     * JUnit gives each test a fresh directory here and deletes it afterwards; only the image test
     * writes into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test method, so this listener never carries an answer
     * from one test into another; within a test, the calls must be awaited in the order they are
     * made.
     */
    private final Answer answer = new Answer();

    @Before
    public void startStandIn() throws Exception {
        // Runs before each test, so the server is already answering when the first control posts;
        // the controls use the app's configured address, not one passed from here.
        StandInServer.start();
    }

    @Test
    public void startCallsAreAnswered() {
        // Passing the Answer as the listener is what routes the control's background result into
        // await below.
        GetLanguageDeviceWSControl languages = new GetLanguageDeviceWSControl(RuntimeEnvironment.getApplication(), answer);
        languages.getLanguage("YOUR_APP_CODE", "CH");
        // The seed is expected to hold two languages with "en" first, so this also checks that the
        // parser keeps the answer's order.
        ArrayList<Language> list = languages.parseLanguages(answer.await());
        assertEquals(2, list.size());
        assertEquals("en", list.get(0).getID());

        GetVersionWSControl versions = new GetVersionWSControl(RuntimeEnvironment.getApplication(), answer);
        versions.getVersions("YOUR_APP_CODE", "CH");
        // The map is keyed by component name; the expected value is boxed because
        // assertEquals(Object, Object) compares it against the Integer returned by map.get.
        HashMap<String, Integer> map = versions.parseStoreVersion(answer.await());
        assertEquals(Integer.valueOf(3), map.get("PlaceMainVersion"));

        new RegisterDeviceWSControl(RuntimeEnvironment.getApplication(), answer)
                .registerDevice("YOUR_APP_CODE", "device-1", "AD", "CH", "udid-1");
        // parseRegistered is static and reads only the answer text, so the control object itself
        // is not kept.
        assertTrue(RegisterDeviceWSControl.parseRegistered(answer.await()));

        GetThemeCategoriesWSControl themes = new GetThemeCategoriesWSControl(RuntimeEnvironment.getApplication(), answer);
        themes.getThemeCategories("YOUR_APP_CODE", "fr", "CH");
        assertEquals(2, themes.parseThemeCategories(answer.await()).size());
    }

    @Test
    public void unlockRefusesAWrongCode() {
        UnlockAppWSControl unlock = new UnlockAppWSControl(RuntimeEnvironment.getApplication(), answer);
        unlock.unlock("YOUR_APP_CODE", "0000", "CH");
        // The same Answer serves both attempts; because await clears its response, the second
        // await waits for the new answer instead of returning the refusal again.
        assertFalse(UnlockAppWSControl.isOk(answer.await()));

        unlock = new UnlockAppWSControl(RuntimeEnvironment.getApplication(), answer);
        unlock.unlock("YOUR_APP_CODE", "1234", "CH");
        assertTrue(UnlockAppWSControl.isOk(answer.await()));
    }

    @Test
    public void cartOrderCountsTheItemsAddedToIt() {
        CartWSControl cart = new CartWSControl(RuntimeEnvironment.getApplication(), answer);
        // Creating the order comes first; its parsed pair carries the server's numeric order id as
        // the first item and a reference beginning with "CMD-" as the second.
        cart.createCartCommand("YOUR_APP_CODE", false, "device-1", 78.9, 5, 83.9, "1 Main Street",
                "+41 22 000 00 00", "buyer@place.example", "CH", "Ann", "Example", "Geneva", "1200");
        IPair order = cart.parseCreateCartCommand(answer.await());
        // The first item is parsed through its text, so a non-numeric id fails the test here with
        // NumberFormatException.
        long orderId = Long.parseLong(order.getFirstItem().toString());
        assertTrue(order.getSecondItem().toString().startsWith("CMD-"));

        // Each item is posted by a new control but parsed with the first one; parseAddCommand
        // works only on the answer text it is given, so which instance parses does not matter.
        new CartWSControl(RuntimeEnvironment.getApplication(), answer)
                .addCartItem(orderId, 41, "Wool scarf", 29.9, 5, 7.7, "SC-41", 1, "CH");
        assertTrue(cart.parseAddCommand(answer.await()));
        new CartWSControl(RuntimeEnvironment.getApplication(), answer)
                .addCartItem(orderId, 42, "Silk scarf", 49, 5, 7.7, "SC-42", 1, "CH");
        assertTrue(cart.parseAddCommand(answer.await()));

        new CartWSControl(RuntimeEnvironment.getApplication(), answer)
                .validateCartCommandNoPaypal(orderId, "paypal-1");
        // parseValidateCommand gives the number of items on the order: the two addCartItem calls
        // above give 2, and removing either one would make it 1.
        assertEquals(2, cart.parseValidateCommand(answer.await()));
    }

    @Test
    public void savedFormGetsAResponseIdAndTakesExchanges() {
        SaveFormWSControl form = new SaveFormWSControl(RuntimeEnvironment.getApplication(), answer);
        form.saveForm("YOUR_APP_CODE", 91, "mobile-1", 46.2, 6.1, "", "", 0);
        // The response id comes back as text and is reused verbatim by the following calls.
        String responseId = SaveFormWSControl.getResponseId(answer.await());
        // Parsing proves the id is numeric, and a value above 0 shows the server assigned one.
        assertTrue(Long.parseLong(responseId) > 0);

        // The exchange is attached to the response id from the save above; the test only needs
        // parseFormExchangeResult to give a non-null result.
        new SaveFormWSControl(RuntimeEnvironment.getApplication(), answer)
                .saveFormExchange("YOUR_APP_CODE", 91, responseId, "", "Found it?");
        assertNotNull(form.parseFormExchangeResult(answer.await()));
    }

    /** A remark with an ampersand, as a person types it, is saved and read back as typed. */
    @Test
    public void aTextAnswerWithAnAmpersandIsSavedAsTyped() {
        // The form id 2801 must be the same here and in getFormResponse below, and the text is
        // saved against the response id this call returns.
        new SaveFormWSControl(RuntimeEnvironment.getApplication(), answer)
                .saveForm("YOUR_APP_CODE", 2801, "device-remark", 46.2, 6.1, "", "LIFT-2", 0);
        String responseId = SaveFormWSControl.getResponseId(answer.await());
        new SaveFormWSControl(RuntimeEnvironment.getApplication(), answer)
                .saveFormText(responseId, "2812", "Doors & lift checked");
        // This answer is not parsed but must still be awaited; otherwise it would stay in Answer
        // and the next await would return it instead of the form response.
        answer.await();

        new GetFormWSControl(RuntimeEnvironment.getApplication(), answer)
                .getFormResponse(2801, responseId);
        // One pair of question id and text is expected; the ampersand has to survive escaping into
        // the envelope and unescaping in the parser, so it comes back as "&", not as an entity.
        List<Pair<String, String>> answers = GetFormWSControl.parseFormResponse(answer.await());
        assertEquals(1, answers.size());
        assertEquals("2812", answers.get(0).first);
        assertEquals("Doors & lift checked", answers.get(0).second);
    }

    @Test
    public void intranetMemberLogsInAndReadsBackHisGroupMessage() {
        new IntranetLoginWSControl(RuntimeEnvironment.getApplication(), answer)
                .login("YOUR_APP_CODE", "member@place.example", "wrong", "device-1");
        // A refused login is read as member id 0, which is what distinguishes it from the accepted
        // login below that yields 2001.
        assertEquals(0, IntranetLoginWSControl.getMemberId(answer.await()));
        new IntranetLoginWSControl(RuntimeEnvironment.getApplication(), answer)
                .login("YOUR_APP_CODE", "member@place.example", "secret", "device-1");
        long memberId = IntranetLoginWSControl.getMemberId(answer.await());
        assertEquals(2001, memberId);

        // The message is posted to group "2101" under the member id from the login; its answer is
        // awaited only to keep Answer in step with the calls.
        new IntranetGroupWSControl(RuntimeEnvironment.getApplication(), answer).postMessage("YOUR_APP_CODE", "en",
                "0", String.valueOf(memberId), "2101", "Lost keys at the desk", "", "");
        answer.await();
        new IntranetGroupMessageWSControl(RuntimeEnvironment.getApplication(), answer)
                .getGroupMessage("YOUR_APP_CODE", "2101", 0, 20);
        List<IntranetMessage> messages = IntranetGroupMessageWSControl.getMessages(answer.await());
        // The page starts at offset 0 with room for 20 messages, and the new post is expected to
        // be the last one listed; an empty list would throw IndexOutOfBoundsException here.
        assertEquals("Lost keys at the desk", messages.get(messages.size() - 1).getContent());
    }

    /** PlaceApi's calls build their own envelopes and need the app's own Application for the session. */
    @Test
    @Config(application = IApplication.class)
    public void onCallCategoriesComeFromTheirList() throws Exception {
        // PlaceApi is given its endpoint directly and its call returns the parsed list, so no
        // Answer or looper polling is involved.
        PlaceApi api = new PlaceApi(RuntimeEnvironment.getApplication(),
                "https://services.vendor.example/MobileApplication/PlaceServiceV9.asmx");
        List<Category> categories = api.OnCallGetCategory("1");
        assertEquals(2, categories.size());
        assertEquals("Doctors", categories.get(0).getName());
        // List "2" must give an empty list rather than null, since isEmpty is called on the
        // result.
        assertTrue(api.OnCallGetCategory("2").isEmpty());
    }

    /** Each XML section reads its own config and data files, from the host and folder that the configuration names. */
    @Test
    @Config(application = IApplication.class)
    public void xmlSectionsReadTheirOwnConfigAndDataFiles() {
        ArrayList<IPair> configs = new ArrayList<IPair>();
        configs.add(new IPair("urlpicture", "https://files.example"));
        configs.add(new IPair("PlaceAppId", "101"));
        // The configuration has to be saved before readXml runs, because each section's files are
        // located from these "urlpicture" and "PlaceAppId" values.
        ConfigsDataHelper.getInstance(RuntimeEnvironment.getApplication()).saveAll(configs);

        XMLData xml1 = readXml(1);
        XMLData xml2 = readXml(2);
        // Section 1 is expected to give three configuration entries and three data rows; each
        // row's getData is a map keyed by field name.
        assertEquals(3, xml1.getConfigsData().size());
        assertEquals(3, xml1.getData().size());
        assertEquals("City Museum", xml1.getData().get(0).getData().get("name"));
        assertEquals(2, xml2.getData().size());
        assertEquals("Dr Lee", xml2.getData().get(0).getData().get("name"));
    }

    /**
     * Runs GetDataTask for one section and idles the main looper, where the task's callbacks are
     * posted, until one of them fires or 20 seconds pass. The one-element arrays let the anonymous
     * listener hand its result or exception back to this method. Unlike Answer.await, this loop
     * does not sleep between idles.
     */
    private static XMLData readXml(int section) {
        final XMLData[] read = new XMLData[1];
        final Exception[] failed = new Exception[1];
        new GetDataTask(RuntimeEnvironment.getApplication(), new ApiListener<XMLData>() {
            @Override
            public void onConnectionOpen(BaseTask task) {
            }

            @Override
            public void onConnectionSuccess(BaseTask task, XMLData result) {
                read[0] = result;
            }

            @Override
            public void onConnectionError(BaseTask task, Exception exception) {
                failed[0] = exception;
            }
        }, section).execute();
        // If neither callback runs before the deadline, read[0] stays null and is returned as is,
        // so the failure shows up in the caller's assertions rather than here.
        long end = System.currentTimeMillis() + 20000;
        while (read[0] == null && failed[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Comparing with null puts the exception's text in the failure message when the download
        // fails.
        assertEquals(null, failed[0]);
        return read[0];
    }

    @Test
    public void pictureHostsServeImages() throws Exception {
        File file = new File(folder.getRoot(), "place201.png");
        // saveImageFromUrl reports success as a boolean; the file is then decoded to check that
        // real image bytes were written, not merely that a file exists.
        assertTrue(DownloadImageTask.saveImageFromUrl(file.getAbsolutePath(),
                "http://media.example/upload/location/place201.png"));
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        assertNotNull(bitmap);
        assertTrue(bitmap.getWidth() > 0);
    }

    /** Takes the one answer of each call, letting the main looper run its AsyncTask's result. */
    static final class Answer implements WebServiceCommunicatorListener {
        /**
         * The latest answer text; set by onConnectionDone and cleared by await.
         */
        private String response;
        /**
         * Never cleared, so once one call fails, every later await in the same test fails too.
         */
        private String error;

        /**
         * Polls for up to 20 seconds, idling the main looper so the control's result is delivered
         * to this listener, and sleeping 10 ms between rounds so the background request can
         * progress. It fails the test on an error or when no answer arrives, and clears response
         * before returning so the same Answer can take the next call.
         */
        String await() {
            long end = System.currentTimeMillis() + 20000;
            while (response == null && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the loop keeps polling until an answer, an
                    // error or the deadline.
                    Thread.currentThread().interrupt();
                }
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
            // Overwrites any unread earlier answer, so only the most recent one can be returned by
            // await.
            response = r;
        }

        @Override
        public void onConnectionError(BaseWSControl sender, WebServiceCommunicator.WebServiceFlag wsFlag, String message) {
            error = message;
        }
    }
}
