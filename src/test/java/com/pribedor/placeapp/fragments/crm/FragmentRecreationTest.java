/*
 * Checks that CRM detail screens show the same data after the system recreates them. Most tests
 * build a fragment through its newInstance factory and place it in frame_main of CRMMainActivity
 * with showAndRecreate. They then read a view of the new activity. Others recreate
 * DetailProjectActivity or Status1Activity, built from an Intent that carries the data. Each step
 * idles the main looper so posted work runs before views are read. settle() pumps the looper for
 * about a second wherever work may finish in the background. The @Before step clears the CRM
 * configs and saves a signed-in user, so every test starts from the same state.
 */
package com.pribedor.placeapp.fragments.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.activities.crm.intel.Status1Activity;
import com.pribedor.placeapp.activities.crmclient.DetailProjectActivity;
import com.pribedor.placeapp.adapters.crm.CRMTaskAdapter;
import com.pribedor.placeapp.controls.CRMApi;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.controls.db.crmclient.DocumentTableAdapter;
import com.pribedor.placeapp.controls.db.crmclient.TicketCategoryTableAdapter;
import com.pribedor.placeapp.controls.ws.intel.AccessTask;
import com.pribedor.placeapp.controls.ws.intel.QuestionVerifyTask;
import com.pribedor.placeapp.fragments.crm.cab.CABDetailFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.ContactsFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.EventDetailFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.FXDetailFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.FXFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.GroupDetailFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.GroupDetailPagerFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.PostMessageFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.TeamDetailFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.XMLDetailFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.XMLGraphDetailFragment;
import com.pribedor.placeapp.fragments.crm.sms.SmsDetailFragment;
import com.pribedor.placeapp.fragments.crmclient.AddTicketFragment;
import com.pribedor.placeapp.objects.crm.AdsMessage;
import com.pribedor.placeapp.objects.crm.CAB;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.objects.crm.FXConfig;
import com.pribedor.placeapp.objects.crm.FormQuestionResponse;
import com.pribedor.placeapp.objects.crm.InterventionProject;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.SMS;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.objects.crm.XMLGraph;
import com.pribedor.placeapp.objects.crm.intel.IntelQuestion;
import com.pribedor.placeapp.objects.crmclient.Document;
import com.pribedor.placeapp.objects.crmclient.TicketCategory;
import com.pribedor.placeapp.objects.xml.ConfigObject;
import com.pribedor.placeapp.objects.xml.DataObject;
import com.pribedor.placeapp.objects.xml.XMLData;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * CRM detail screens come back with what they showed when the system recreates them (a rotation).
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentRecreationTest {

    @Before
    public void signedIn() {
        // No CRM menu left by another test, so the main screen opens no section over the fragment.
        CRMConfigsHelper.getInstance(RuntimeEnvironment.getApplication()).clear();
        // Saves the signed-in user's info, with user id 1, which the screens below are opened
        // under.
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).saveCRMUserInfo("1", "Claire Martin", "claire.martin@crm.example", "1", null, "1");
    }

    /** Shows the fragment on the CRM main screen, recreates the screen, and returns the new one. */
    public static CRMMainActivity showAndRecreate(Fragment fragment) {
        // setup takes the activity through create, start and resume.
        ActivityController<CRMMainActivity> controller = Robolectric.buildActivity(CRMMainActivity.class).setup();
        controller.get().addFragment(fragment, R.id.frame_main, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one from its saved state, as a rotation
        // does, so the fragment must come back from its arguments or saved state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, controller.get() returns the new activity instance, not the one the
        // fragment was first added to.
        return controller.get();
    }

    public static String text(CRMMainActivity activity, int id) {
        // Throws if the id is missing from the current layout or is not a TextView, which also
        // fails the test.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Group id 4 named Staff, shared by the digital group tests so their titles can be checked
     * against Staff.
     */
    private static DigitalGroup group() {
        DigitalGroup group = new DigitalGroup();
        group.setId(4);
        group.setName("Staff");
        return group;
    }

    @Test
    public void contactDetailKeepsItsContact() {
        Contact contact = new Contact();
        contact.setFirstName("Anne");
        contact.setLastName("Client");
        // The name view must join first and last name with one space.
        assertEquals("Anne Client", text(showAndRecreate(ContactDetailFragment.newInstance(contact)), R.id.tv_name));
    }

    @Test
    public void projectDetailKeepsItsProject() {
        Project project = new Project();
        project.setName("North bridge");
        assertEquals("North bridge", text(showAndRecreate(ProjectDetailFragment.newInstance(project, true)), R.id.tv_title));
    }

    @Test
    public void projectDetailShowsEachHintOnItsOwnLabel() {
        Project project = new Project();
        project.setName("North bridge");
        // This screen is not recreated; the test only checks each hint label against the
        // translation of its key, with the default given here.
        CRMMainActivity activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        activity.addFragment(ProjectDetailFragment.newInstance(project, false), R.id.frame_main, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        TranslationsDataHelper translations = TranslationsDataHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(translations.getTranslation("crm_statut", "Statut").getValue(), text(activity, R.id.tv_status_hint));
        assertEquals(translations.getTranslation("crm_activity", "Activities").getValue(), text(activity, R.id.tv_activity_hint));
        assertEquals(translations.getTranslation("comment", "Comments").getValue(), text(activity, R.id.tv_comment_hint));
    }

    @Test
    public void taskPageKeepsItsTasks() {
        ArrayList<Task> tasks = new ArrayList<>();
        tasks.add(new Task());
        // One task goes in, so the recreated list must have one row.
        CRMMainActivity activity = showAndRecreate(TaskPageFragment.newInstance(tasks, null, CRMTaskAdapter.Type.HOUR));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.listTask)).getAdapter().getItemCount());
    }

    @Test
    public void taskPagesKeepAndTakeTasksLoadedAroundRecreation() throws Exception {
        ActivityController<CRMMainActivity> controller = Robolectric.buildActivity(CRMMainActivity.class).setup();
        // TasksFragment is put in with replaceFragment, not addFragment, so it is the only
        // fragment in frame_main.
        controller.get().replaceFragment(new TasksFragment(), R.id.frame_main);
        settle();
        // Task 5 is saved and shown before recreation, so the recreated list must still hold that
        // one row.
        addTaskAndReload(controller.get(), 5);
        controller.recreate();
        settle();
        assertEquals(1, ((RecyclerView) controller.get().findViewById(R.id.listTask)).getAdapter().getItemCount());
        // Task 6, added after recreation, must be picked up as well, giving two rows. This shows
        // the recreated pages both kept their tasks and still reload.
        addTaskAndReload(controller.get(), 6);
        assertEquals(2, ((RecyclerView) controller.get().findViewById(R.id.listTask)).getAdapter().getItemCount());
    }

    /** Saves a task for today, then opens a screen over the tasks and comes back, which reloads them. */
    private static void addTaskAndReload(CRMMainActivity activity, long id) throws InterruptedException {
        Task task = new Task();
        task.setId(id);
        task.setTeamId(1);
        task.setAction("Call back");
        // The current time puts the task on today's page.
        task.setActionDate(System.currentTimeMillis());
        TaskTableAdapter.getInstance(RuntimeEnvironment.getApplication()).addOrUpdate(task);
        // A blank Fragment pushed over the tasks and popped straight back, with a settle after
        // each step.
        activity.addFragment(new Fragment(), R.id.frame_main, 0, 0, 0, 0);
        settle();
        activity.getSupportFragmentManager().popBackStackImmediate();
        settle();
    }

    private static void settle() throws InterruptedException {
        // Fifty rounds of idle with a 20 ms sleep give about a second for background work to post
        // its results to the main thread.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void cabDetailKeepsItsCAB() {
        CAB cab = new CAB();
        // Both fields are set, but only the contact text is checked.
        cab.setCABExternalId(12);
        cab.setCABContact("Claire Martin");
        assertEquals("Claire Martin", text(showAndRecreate(CABDetailFragment.newInstance(cab)), R.id.tv_main_data_contact));
    }

    @Test
    public void groupContactsKeepTheirGroup() {
        CRMMainActivity activity = showAndRecreate(ContactsFragment.newInstance(group()));
        // The contact list must be found after recreation and hold zero rows; a missing list
        // throws and fails the test.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rc_list)).getAdapter().getItemCount());
    }

    @Test
    public void eventDetailKeepsItsEvent() {
        Event event = new Event();
        event.setTitle("Call back");
        assertEquals("Call back", text(showAndRecreate(EventDetailFragment.newInstance(group(), event)), R.id.tv_title));
    }

    @Test
    public void fxDetailKeepsItsResponse() {
        FXConfig config = new FXConfig();
        config.setQuestionId(9);
        // Question 9, of type TX, is marked as the title, so its answer text is what tv_fx_title
        // must show.
        config.setQuestionType("TX");
        config.setTitle(true);
        ArrayList<FXConfig> configs = new ArrayList<>();
        configs.add(config);
        FormQuestionResponse response = new FormQuestionResponse();
        response.setRespText("Leak in hall");
        ArrayList<FormQuestionResponse> responses = new ArrayList<>();
        responses.add(response);
        Map<Long, ArrayList<FormQuestionResponse>> data = new HashMap<>();
        // Responses are keyed by question id, so the key 9L matches the config's question.
        data.put(9L, responses);
        CRMMainActivity activity = showAndRecreate(FXDetailFragment.newInstance(group(), configs, new Pair<>(3L, data)));
        assertEquals("Leak in hall", text(activity, R.id.tv_fx_title));
    }

    @Test
    public void fxListKeepsItsGroup() {
        CRMMainActivity activity = showAndRecreate(FXFragment.newInstance(group(), 1));
        ((FXFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_main)).loadData();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.list_result)).getAdapter().getItemCount());
    }

    @Test
    public void groupScreenKeepsItsGroupAndLoadsItsShownPage() throws Exception {
        CRMConfigsHelper configs = CRMConfigsHelper.getInstance(RuntimeEnvironment.getApplication());
        // All three profile flags are turned on so the group screen offers its form, stats and
        // message pages.
        configs.saveCRMIsProfileForm(true);
        configs.saveCRMIsProfileStat(true);
        configs.saveCRMIsProfileMessage(true);
        ActivityController<CRMMainActivity> controller = Robolectric.buildActivity(CRMMainActivity.class).setup();
        // The group, then its Stats, as a tap on it in the group's menu opens it.
        controller.get().addFragment(GroupDetailFragment.newInstance(group()), R.id.frame_main, 0, 0, 0, 0);
        settle();
        // The pager is opened on page index 2, on top of the group detail.
        controller.get().addFragment(GroupDetailPagerFragment.newInstance(group(), 2), R.id.frame_main, 0, 0, 0, 0);
        settle();
        controller.recreate();
        settle();
        assertEquals("Staff", text(controller.get(), R.id.nav_title));
        // The sync line must show the translated label after recreation, which shows the page on
        // screen was rebuilt and loaded.
        assertEquals(TranslationsDataHelper.getInstance(RuntimeEnvironment.getApplication()).getTranslation("crm_synchro_message", "Synchronization date").getValue(),
                text(controller.get(), R.id.tv_sync_content));
        // Back shows the group again.
        controller.get().onBackPressed();
        settle();
        assertEquals("Staff", text(controller.get(), R.id.nav_title));
    }

    @Test
    public void teamFormsKeepTheirGroupAndTeam() throws Exception {
        OvourageTeam team = new OvourageTeam();
        // Team id 7; its name must become the recreated screen's title.
        team.setId(7);
        team.setName("Paul Durand");
        ActivityController<CRMMainActivity> controller = Robolectric.buildActivity(CRMMainActivity.class).setup();
        controller.get().addFragment(TeamDetailFragment.newInstance(group(), team), R.id.frame_main, 0, 0, 0, 0);
        settle();
        controller.recreate();
        settle();
        assertEquals("Paul Durand", text(controller.get(), R.id.nav_title));
        // The form list must exist after recreation and be empty.
        assertEquals(0, ((RecyclerView) controller.get().findViewById(R.id.list_fragment)).getAdapter().getItemCount());
    }

    @Test
    public void xmlDetailKeepsItsRecord() {
        ConfigObject config = new ConfigObject();
        config.setName("City");
        XMLData xmlData = new XMLData();
        // One column named City, matching the record's City value, so the recreated list must show
        // one row.
        xmlData.addData(config);
        DataObject record = new DataObject();
        record.addData("City", "Lyon");
        CRMMainActivity activity = showAndRecreate(XMLDetailFragment.newInstance(group(), xmlData, record));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.list_data)).getAdapter().getItemCount());
    }

    @Test
    public void xmlGraphDetailKeepsItsGraph() throws Exception {
        XMLGraph graph = new XMLGraph();
        // The graph is set to tab mode, and after recreation the first column header must carry
        // its x column, Month.
        graph.setType("COU");
        graph.setTab(true);
        graph.setxColumn("Month");
        CRMMainActivity activity = showAndRecreate(XMLGraphDetailFragment.newInstance(group(), new XMLData(), graph));
        // settle() lets any work the recreated screen posts finish before the header is read.
        settle();
        assertEquals("Month", text(activity, R.id.tv_column_header1));
    }

    @Test
    public void smsDetailKeepsItsClosedSMS() {
        SMS sms = new SMS();
        sms.setTitle("Road closed");
        sms.setType("SV");
        sms.setUserId(1);
        // Only the first copy is active; the closed copy sets the same title, type and user but
        // not the active flag.
        sms.setActived(true);
        SMS closed = new SMS();
        closed.setTitle("Road closed");
        closed.setType("SV");
        closed.setUserId(1);
        ActivityController<CRMMainActivity> controller = Robolectric.buildActivity(CRMMainActivity.class).setup();
        SmsDetailFragment fragment = SmsDetailFragment.newInstance(sms);
        controller.get().addFragment(fragment, R.id.frame_main, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The close request came back: the SMS is no longer active.
        fragment.onConnectionSuccess(null, closed);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Road closed", text(controller.get(), R.id.tv_title));
        // The close button must stay hidden after recreation, so the screen kept the SMS it got
        // back, not the active one it was created with.
        assertEquals(View.GONE, controller.get().findViewById(R.id.btn_close).getVisibility());
    }

    @Test
    public void projectDocumentsKeepTheirProject() {
        com.pribedor.placeapp.objects.crmclient.Project project = new com.pribedor.placeapp.objects.crmclient.Project("North bridge");
        project.setId("P7");
        // The doc flag is on, and a document with the same project id P7 is saved, so the document
        // list must show one row.
        project.setDoc(true);
        Document document = new Document();
        document.setId("D1");
        document.setProjectId("P7");
        document.setTitle("Plan");
        DocumentTableAdapter.getInstance().addOrUpdate(document);
        // The project goes in as the PROJECT extra of the Intent the activity is built from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailProjectActivity.class).putExtra("PROJECT", project);
        ActivityController<DetailProjectActivity> controller = Robolectric.buildActivity(DetailProjectActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) controller.get().findViewById(R.id.listItem)).getAdapter().getItemCount());
    }

    @Test
    public void projectTabsKeepTheirProject() {
        com.pribedor.placeapp.objects.crmclient.Project project = new com.pribedor.placeapp.objects.crmclient.Project("North bridge");
        project.setId("P7");
        project.setMessage(true);
        project.setTicket(true);
        project.setBill(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailProjectActivity.class).putExtra("PROJECT", project);
        ActivityController<DetailProjectActivity> controller = Robolectric.buildActivity(DetailProjectActivity.class, intent).setup();
        // Each of the three tabs is clicked in turn and the activity recreated after each; it must
        // not be finishing when it comes back.
        for (int tab : new int[] {R.id.group_message, R.id.group_ticket, R.id.group_facture}) {
            controller.get().findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(controller.get().isFinishing());
        }
    }

    @Test
    public void taskListKeepsItsDayAndTasks() {
        long day = 1700000000000L;
        ArrayList<Task> tasks = new ArrayList<>();
        tasks.add(new Task());
        CRMMainActivity activity = showAndRecreate(TaskListFragment.newInstance(day, tasks));
        // The expected text is the day formatted as dd/MM/yyyy in the JVM's default time zone.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date(day)), text(activity, R.id.tv_date));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.listTask)).getAdapter().getItemCount());
    }

    @Test
    public void statusUpdateKeepsItsProject() {
        Project project = new Project();
        project.setName("North bridge");
        project.setCompanyName("Acme");
        // The title must join project name and company name with a space, a dash and a space.
        assertEquals("North bridge - Acme", text(showAndRecreate(UpdateStatusProjectFragment.newInstance(project, false)), R.id.tv_title));
    }

    @Test
    public void postMessageKeepsItsGroup() throws Exception {
        StandInServer.start();
        // Starts StandInServer and sets the CRM code the post is sent under before the screen
        // opens.
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).setCRMCode("DEMOCRM");
        CRMMainActivity activity = showAndRecreate(PostMessageFragment.newInstance(group()));
        ((EditText) activity.findViewById(R.id.edt_message)).setText("See you at nine");
        activity.findViewById(R.id.btn_post_comment).performClick();
        // A post the server took closes the screen.
        for (int i = 0; i < 300 && activity.findViewById(R.id.edt_message) != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        boolean posted = false;
        // The message is then looked up in the list returned by a fresh CRMApi on the same
        // endpoint; any message with the typed text counts.
        for (AdsMessage message : new CRMApi(RuntimeEnvironment.getApplication(), "https://crm-server.example/services/crmserviceV10.asmx").getDigitalMessageList("1")) {
            posted |= "See you at nine".equals(message.getMessage());
        }
        assertTrue("the message did not reach the group", posted);
    }

    @Test
    public void addTicketKeepsItsProject() {
        TicketCategory category = new TicketCategory();
        category.setId("C1");
        category.setName("Leak");
        // The category is saved before the activity opens so the spinner has an entry to show.
        TicketCategoryTableAdapter.getInstance().addOrUpdate(category);
        com.pribedor.placeapp.objects.crmclient.Project project = new com.pribedor.placeapp.objects.crmclient.Project("North bridge");
        project.setId("P7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailProjectActivity.class).putExtra("PROJECT", project);
        ActivityController<DetailProjectActivity> controller = Robolectric.buildActivity(DetailProjectActivity.class, intent).setup();
        controller.get().addFragment(AddTicketFragment.newInstance(project), R.id.frame_main, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner categories = (Spinner) controller.get().findViewById(R.id.spn_category);
        // The first spinner item after recreation must be the saved category.
        assertEquals("Leak", ((TicketCategory) categories.getAdapter().getItem(0)).getName());
    }

    private static InterventionProject interventionProject() {
        InterventionProject project = new InterventionProject();
        // Project id 12 named East wing, shared by both intervention tests as the expected title.
        project.setId("12");
        project.setName("East wing");
        return project;
    }

    @Test
    public void interventionMTFormsKeepTheirProject() {
        assertEquals("East wing", text(showAndRecreate(InterventionMTFormFragment.newInstance(interventionProject())), R.id.nav_title));
    }

    @Test
    public void interventionINFormsKeepTheirProject() {
        assertEquals("East wing", text(showAndRecreate(InterventionINFormFragment.newInstance(interventionProject())), R.id.nav_title));
    }

    /** Opens the intel questions of a session with the given status, then recreates the screen. */
    private static Status1Activity intelQuestionsRecreated(int status) {
        IntelQuestion question = new IntelQuestion();
        question.setId(3);
        question.setTitle("Opening hours");
        ArrayList<IntelQuestion> questions = new ArrayList<>();
        questions.add(question);
        AccessTask.AccessResult access = new AccessTask.AccessResult();
        access.setStatus(status);
        access.setCode("C1");
        access.setStep2Type("TEN");
        // The questions go in under data and the access result under access_result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Status1Activity.class)
                .putExtra("data", questions).putExtra("access_result", access);
        ActivityController<Status1Activity> controller = Robolectric.buildActivity(Status1Activity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void intelQuestionKeepsItsQuestion() {
        // Status 1 opens the session's questions in the first stage.
        Status1Activity activity = intelQuestionsRecreated(1);
        assertEquals("Opening hours", ((TextView) activity.findViewById(R.id.tv_question_title)).getText().toString());
    }

    @Test
    public void intelSecondStageQuestionKeepsItsQuestionAsTheLast() {
        // Status 3 opens the same single question in the second stage.
        Status1Activity activity = intelQuestionsRecreated(3);
        assertEquals("Opening hours", ((TextView) activity.findViewById(R.id.tv_question_title)).getText().toString());
        // The only question is the last one, so it keeps the button that sends all answers.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_send).getVisibility());
    }

    @Test
    public void intelSecondStageTakesANewVersionOfAQuestionNotShownYet() throws Exception {
        StandInServer.start();
        ArrayList<IntelQuestion> questions = new ArrayList<>();
        // Three questions with ids 1 to 3, all at version 1.
        for (long id = 1; id <= 3; id++) {
            IntelQuestion question = new IntelQuestion();
            question.setId(id);
            question.setVersion(1);
            questions.add(question);
        }
        AccessTask.AccessResult access = new AccessTask.AccessResult();
        access.setStatus(3);
        access.setCode("1234");
        access.setStep2Type("TEN");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Status1Activity.class)
                .putExtra("data", questions).putExtra("access_result", access);
        Status1Activity activity = Robolectric.buildActivity(Status1Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The server tells of a new version of the third question while the first page is shown.
        Map<Long, Long> versions = new HashMap<>();
        versions.put(3L, 2L);
        // onConnectionSuccess is called directly with a QuestionVerifyTask and a map from question
        // 3 to version 2, as if the version check had answered.
        activity.onConnectionSuccess(new QuestionVerifyTask(activity, null, "1234"), versions);
        // Waits up to about 6 seconds for question 3 to reach version 2, then settles so the rest
        // of the update finishes.
        for (int i = 0; i < 300 && questions.get(2).getVersion() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        settle();
        assertEquals(2, questions.get(2).getVersion());
        // The first response of the new version must read No.
        assertEquals("No", questions.get(2).getResponses().get(0).getResponse());
    }
}
