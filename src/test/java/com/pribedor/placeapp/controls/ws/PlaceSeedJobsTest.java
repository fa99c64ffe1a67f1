/*
 * Drives Place jobs through the app's own WS controls and reads the answers with the same parse
 * methods the screens use. Each test starts StandInServer, sends a request, waits on the shared
 * Answer taken from PlaceServerStandInTest, and parses the text. Several tests chain requests: an
 * id parsed from one answer (a response id, a question id, an ad id) is sent in the next request,
 * and a final read shows that the earlier writes took effect. Requests are awaited one at a time,
 * because the single Answer holds just one pending response.
 */
package com.pribedor.placeapp.controls.ws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.AdsItem;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.HomeTabItem;
import com.pribedor.placeapp.objects.IntranetMessage;
import com.pribedor.placeapp.objects.LoyaltyProgram;
import com.pribedor.placeapp.objects.MyContact;
import com.pribedor.placeapp.objects.Survey;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.CreateBase64FromFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.StandInServer;

/**
 * The Place jobs that the seed's values used to break, met through the app's own WS controls and
 * parsers: each asks the Place server (its stand-in) as the screen asks it and reads the answer as the
 * screen reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaceSeedJobsTest {

    private static final String APP = "YOUR_APP_CODE";

    /**
     * JUnit makes a new test instance for each test, so every test gets its own Answer. Within a
     * test it is reused for each request in turn.
     */
    private final PlaceServerStandInTest.Answer answer = new PlaceServerStandInTest.Answer();
    private Context context;

    @Before
    public void startStandIn() throws Exception {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void eachHomeSectionHasItsOwnTiles() {
        new ConfigsWSControl(context, answer).getHomeInternalTab(APP, "en", 1);
        // Home sections 1 and 2 must each parse to their own tiles: the first begins "GA" and the
        // second "CU".
        ArrayList<HomeTabItem> home1 = ConfigsWSControl.parseHomeTab(answer.await());
        new ConfigsWSControl(context, answer).getHomeInternalTab(APP, "en", 2);
        ArrayList<HomeTabItem> home2 = ConfigsWSControl.parseHomeTab(answer.await());
        assertEquals(2, home1.size());
        assertEquals("GA", home1.get(0).getId());
        assertEquals("CU", home2.get(0).getId());
    }

    /** Opening the form "Lost and found" reads its questions; a child question names its parent. */
    @Test
    public void lostAndFoundQuestionsParse() {
        new GetFormWSControl(context, answer).getFormQuestions(APP, 91, "en");
        ArrayList<FormQuestion> questions = GetFormWSControl.parseFormQuestions(answer.await());
        assertEquals(3, questions.size());
        assertEquals(1, questions.get(2).getChildType());
        // The third question is a child (child type 1), and its parent id must equal the id of the
        // second question.
        assertEquals(questions.get(1).getId(), questions.get(2).getItemIdPere());
    }

    @Test
    public void maintenanceFormsHaveQuestions() {
        new GetFormWSControl(context, answer).getFormQuestions("APP_KEY_PLACEHOLDER", 2802, "en");
        ArrayList<FormQuestion> questions = GetFormWSControl.parseFormQuestions(answer.await());
        assertEquals(2, questions.size());
        // Form 2802 is read with another app code than APP and still parses to two questions, the
        // first of type "RB".
        assertEquals("RB", questions.get(0).getType());
    }

    /** A maintenance radio answer ("No" to the lift check) is read back as the item that was sent. */
    @Test
    public void maintenanceRadioAnswerReadsBackAsSent() {
        new SaveFormWSControl(context, answer).saveForm(APP, 2801, "device-lift", 46.2, 6.1, "", "LIFT-1", 0);
        // The response id parsed from the saved form is the key for both the item save and the
        // read-back.
        String responseId = SaveFormWSControl.getResponseId(answer.await());
        new SaveFormWSControl(context, answer).saveFormItem(responseId, "2814");
        answer.await();
        new GetFormWSControl(context, answer).getFormResponse(2801, responseId);
        List<Pair<String, String>> answers = GetFormWSControl.parseFormResponse(answer.await());
        assertEquals(1, answers.size());
        // The read-back pairs "2811" with the item "2814" that was sent. A single pair shows
        // exactly one item was stored for this response.
        assertEquals("2811", answers.get(0).first);
        assertEquals("2814", answers.get(0).second);
    }

    /** A device answers the open survey once: the list then shows it closed, with its report counting the answer. */
    @Test
    public void openSurveyIsAnsweredThenReported() {
        new SurveyWSControl(context, answer).getSurveyList(APP, "device-survey", "en", "CH");
        Survey open = null;
        for (Survey survey : SurveyWSControl.parseSurvey(answer.await())) {
            // isEng marks a survey this device can still answer. The last such survey in the list
            // is the one used.
            if (survey.isEng()) {
                open = survey;
            }
        }
        assertNotNull("no open survey", open);
        new SurveyWSControl(context, answer).getSurveyQuestionList(APP, open.getId(), "en", "CH");
        // Takes the first question of the open survey, then the first answer item of that
        // question. The item id is what gets submitted.
        int question = SurveyWSControl.parseQuestions(answer.await()).get(0).getId();
        new SurveyWSControl(context, answer).getSurveyQuestionAnswerList(question, "en", "CH");
        int item = SurveyWSControl.parseAnwsers(answer.await()).get(0).getId();

        new SurveyWSControl(context, answer).getSurveyParticipate(open.getId(), "device-survey", 46.2, 6.1, "CH");
        // Joining the survey answers a response id. submitSurveyItem links the chosen item to that
        // id.
        String responseId = SurveyWSControl.parseSurveyParticipate(answer.await());
        new SurveyWSControl(context, answer).submitSurveyItem(responseId, item, "CH");
        answer.await();

        new SurveyWSControl(context, answer).getSurveyList(APP, "device-survey", "en", "CH");
        for (Survey survey : SurveyWSControl.parseSurvey(answer.await())) {
            // After one answer, no survey in this device's list is still open.
            assertFalse(survey.getTitle() + " is still open", survey.isEng());
        }
        new SurveyWSControl(context, answer).getSurveyList(APP, "another-device", "en", "CH");
        boolean openElsewhere = false;
        for (Survey survey : SurveyWSControl.parseSurvey(answer.await())) {
            // The same survey stays open for a device that has not answered, so closing it applies
            // per device.
            openElsewhere |= survey.getId().equals(open.getId()) && survey.isEng();
        }
        assertTrue(openElsewhere);
        new SurveyWSControl(context, answer).getReportItem(APP, question);
        int count = 0;
        for (Pair<String, Integer> line : SurveyWSControl.parseReportItem(answer.await())) {
            count += line.second;
        }
        // Report lines are summed over their counts. At least one must come from the answer just
        // sent.
        assertTrue(count >= 1);
    }

    /** The contact requests read the language from the app's own session. */
    @Test
    @Config(application = IApplication.class)
    public void contactListsAnswerTheirOwnContacts() {
        MyContactsWSControl contacts = new MyContactsWSControl(context, answer);
        contacts.getContacts2("201", APP, "2");
        // The parser belongs to the first control instance and also reads the second control's
        // answer, since parsing depends only on the text.
        List<MyContact> list2 = contacts.parseContacts(answer.await());
        new MyContactsWSControl(context, answer).getContacts5("201", APP, "5");
        List<MyContact> list5 = contacts.parseContacts(answer.await());
        assertEquals(2, list2.size());
        assertEquals("Lost property", list2.get(0).getTitle());
        assertEquals(1, list5.size());
        assertEquals("Car wash", list5.get(0).getTitle());
    }

    @Test
    public void demoCodeIsCheckedByItsValue() {
        new DemoWSControl(context, answer).checkCode("NO-SUCH-CODE");
        // An unknown code parses to null rather than to an empty pair.
        assertNull(DemoWSControl.getCode(answer.await()));
        new DemoWSControl(context, answer).checkCode("DEMO-MUSEUM");
        Pair<String, String> code = DemoWSControl.getCode(answer.await());
        // A known code is checked by the second value of its pair.
        assertEquals("7f8ae2fd-c1ed-4f38-a3b4-6d6b05f31b67", code.second);
    }

    @Test
    public void postedGroupMessageShowsItsCreatorsName() {
        new IntranetGroupWSControl(context, answer).postMessage(APP, "en", "0", "2002", "2101",
                "The lift is fixed", "", "");
        answer.await();
        new IntranetGroupMessageWSControl(context, answer).getGroupMessage(APP, "2101", 0, 20);
        List<IntranetMessage> messages = IntranetGroupMessageWSControl.getMessages(answer.await());
        // The message just posted to group "2101" is expected last in the first page of 20
        // messages read back.
        IntranetMessage posted = messages.get(messages.size() - 1);
        assertEquals("The lift is fixed", posted.getContent());
        // The creator name must be filled in for the message just posted, not left empty.
        assertEquals("Leo Colleague", posted.getCreatorName());
    }

    /** Each member's loyalty is his own: a newly registered user has 0 points, the seed user his 12. */
    @Test
    public void loyaltyAnswersTheMembersOwnPoints() {
        ProfileWSControl profile = new ProfileWSControl(context, answer);
        profile.register(APP, "Nina", "New", "nina.loyalty@place.example", "1", "CH");
        // The user id is read from SessionManager after parseRegister succeeds. This test expects
        // it to be the new user's id, whose points are 0.
        assertTrue(profile.parseRegister(answer.await()));
        LoyaltyWSControl loyalty = new LoyaltyWSControl(context, answer);
        loyalty.getLoyaltyPrograms(APP, new SessionManager(context).getUserID(), "CH");
        LoyaltyProgram fresh = loyalty.parseLoyaltyPrograms(answer.await()).get(0);
        // Seed user 1001 is asked for under the same app and country code and must keep its 12
        // points.
        loyalty.getLoyaltyPrograms(APP, 1001, "CH");
        LoyaltyProgram seed = loyalty.parseLoyaltyPrograms(answer.await()).get(0);
        assertEquals(0, fresh.getNB());
        // A new member's program must still expire in the future, not at time zero.
        assertTrue(fresh.getDateExpire() > System.currentTimeMillis());
        assertEquals(12, seed.getNB());
    }

    /** Keys that the code reads with no text of its own to fall back on come with the translations. */
    @Test
    public void translationsHoldTheKeysTheCodeHasNoFallbackFor() {
        TranslationsWSControl translations = new TranslationsWSControl(context, answer);
        translations.getTranslation("en", "CH");
        List<String> names = new ArrayList<>();
        for (Translation t : translations.parseTranslations(answer.await())) {
            // A key counts as present only with a non-empty value, since a key with an empty text
            // would show nothing.
            if (t.getValue() != null && !t.getValue().isEmpty()) {
                names.add(t.getName());
            }
        }
        for (String key : new String[]{"survey_end", "form_end", "statut_reponse0", "maximo_error_password",
                "crm_intel_no_session", "horus_pilot", "waiting_add", "order_ok", "code_unknow", "max_lifeshort1",
                "connected_text", "projet_statut101"}) {
            assertTrue(key, names.contains(key));
        }
    }

    /** An ad added with a photo: its list row's address serves the photo's bytes; a name never sent is missing. */
    @Test
    public void anAdsPhotoComesBackAsSent() throws Exception {
        byte[] photo = new byte[3000];
        // The random generator is seeded with 37, so the 3000 photo bytes are the same on every
        // run and can be compared byte for byte.
        new Random(37).nextBytes(photo);
        File file = new File(context.getCacheDir(), "scooter.png");
        Files.write(file.toPath(), photo);
        new AnnonceoWSControl(context, answer).addAnnonce(APP, "1", 141, 142, "Red scooter", "Fast and red.", "300",
                "+41 22 000 00 31", "ann@place.example", "en", "device-ad", file.getName(), "Ann", true, "CH");
        // The new ad's id, parsed from the add answer, is where the photo is uploaded and how the
        // ad is found in the list.
        long id = AnnonceoWSControl.getAnnonceoId(answer.await());
        new AnnonceoWSControl(context, answer).addAnnoncePicture(APP, id, file.getName(),
                CreateBase64FromFile.getBase64FromFile(file));
        answer.await();
        new AnnonceoWSControl(context, answer).getAdsList(APP, 142, "CH");
        AdsItem ad = null;
        for (AdsItem item : AnnonceoWSControl.pareAdsList(answer.await())) {
            // Keeps the list item whose id equals the new ad's id. The last match wins.
            ad = item.getId() == id ? item : ad;
        }
        // the seed's urlpicture joined as AdsItemAdapter joins it
        String folder = "https://files.example/" + "upload/annonce/" + id + "/";
        File served = new File(context.getCacheDir(), "served.png");
        // The download must succeed and write exactly the bytes that were uploaded as Base64.
        assertTrue(DownloadImageTask.saveImageFromUrl(served.getPath(), folder + ad.getImage()));
        assertArrayEquals(photo, Files.readAllBytes(served.toPath()));
        // A file name that was never uploaded must make saveImageFromUrl return false.
        assertFalse(DownloadImageTask.saveImageFromUrl(served.getPath(), folder + "never-uploaded.png"));
    }

    /** Manager Form lists the responses to a group's forms only to the group's manager (Mia), not to Leo. */
    @Test
    public void managerFormListsOnlyTheManagersGroups() {
        // The form response is saved for form 2601 under user 2001. The response id it answers is
        // looked for below.
        new IntranetGroupFormWSControl(context, answer).saveForm(APP, 2601, 2001);
        String response = IntranetGroupFormWSControl.getResponseID(answer.await());
        new IntranetGroupFormWSControl(context, answer).getManagerFormList(APP, "2101", 2002);
        // User 2002 sees no responses in the manager list of group "2101".
        assertTrue(IntranetGroupFormWSControl.getMyFormList(answer.await()).isEmpty());
        // User 2001 asks for the same group's manager list, and the saved response id must be
        // among its forms.
        new IntranetGroupFormWSControl(context, answer).getManagerFormList(APP, "2101", 2001);
        boolean listed = false;
        for (Form form : IntranetGroupFormWSControl.getMyFormList(answer.await())) {
            listed |= response.equals(form.getResponseId());
        }
        assertTrue(listed);
    }
}
