/*
 * Opens intranet group screens against StandInServer and holds helpers the survey test reuses.
 * passOnly swaps the AsyncTask executor to run only the first requests while counting all of them,
 * waitUntil polls up to 100 times, and dropShowsTheError feeds the dropped-connection error and
 * checks the screen. Each test stores its activity's controller in controller, so tearDown
 * destroys that screen and clears the static state set here: IntranetIconsHelper, CONFIGS and the
 * executor override.
 */
package com.pribedor.placeapp.activities.intranet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pribedor.placeapp.adapters.IntranetGroupDocAdapter;
import com.pribedor.placeapp.adapters.IntranetGroupFormAdapter;
import com.pribedor.placeapp.adapters.IntranetGroupPhotoAdapter;
import com.pribedor.placeapp.adapters.IntranetGroupSurveyAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.GroupFormsQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.GroupFormsSaveTableAdapter;
import com.pribedor.placeapp.fragments.intranet.IntranetDashboardFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.IntranetGroup;
import com.pribedor.placeapp.utils.IntranetIconsHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * A member opens an intranet group: its documents, photos, surveys and forms are listed under
 * their section headers, and a tap on an entry opens it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class IntranetGroupOpensTest {

    /**
     * Every test here sets this before building its screen; tearDown dereferences it, so a test
     * that left it null would fail there.
     */
    private ActivityController<? extends android.app.Activity> controller;

    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        // Sections answer on background threads: a closed screen lays out no late reply.
        controller.pause().stop().destroy();
        // IntranetIconsHelper and CONFIGS are static, so clearing them keeps the icon
        // configuration of one test from reaching the next.
        IntranetIconsHelper.clear();
        IntranetDashboardFragment.CONFIGS = null;
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void groupSectionsListTheirEntriesAndOpenThem() throws Exception {
        Map<String, String> configs = new HashMap<String, String>();
        configs.put("IntraIcon", "grn");
        // Set before the dashboard is built, so its views are drawn with this configuration.
        IntranetDashboardFragment.CONFIGS = configs;
        // the member of the stand-in's group, as the intranet login leaves him
        new SessionManager(RuntimeEnvironment.getApplication()).setIntranetMemberID(2001);

        IntranetGroup group = new IntranetGroup();
        group.setId("2101");
        group.setName("Staff");
        group.setAccessType("PU");
        // All four sections are enabled, so each has its own tab.
        group.setShowDocument(true);
        group.setShowPhoto(true);
        group.setShowSurvey(true);
        group.setShowForm(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDashboardActivity.class);
        intent.putExtra("group", group);
        ActivityController<GroupDashboardActivity> dashboard = Robolectric.buildActivity(GroupDashboardActivity.class, intent);
        controller = dashboard;
        GroupDashboardActivity activity = dashboard.setup().get();
        // The first child of sliding_tabs is the strip, and the strip's children are the tabs in
        // the order given below.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);

        // tabs: home, form, document, photo, survey
        opens(activity, strip.getChildAt(2), IntranetGroupDocAdapter.class, "Procedures", GroupDocDetailActivity.class);
        opens(activity, strip.getChildAt(3), IntranetGroupPhotoAdapter.class, "Events", GroupPhotoDetailActivity.class);
        opens(activity, strip.getChildAt(4), IntranetGroupSurveyAdapter.class, "New Survey", GroupSurveyQuestionsActivity.class);
        opens(activity, strip.getChildAt(1), IntranetGroupFormAdapter.class, "New Form", GroupFormQuestionsActivity.class);
    }

    @Test
    public void aFormWithNoQuestionsStopsLoading() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).setIntranetMemberID(2001);
        Form form = new Form();
        form.setId(2699); // the stand-in holds no question for it
        form.setGroupID("2101");
        form.setTitle("Empty form");
        ActivityController<GroupFormQuestionsActivity> opened = Robolectric.buildActivity(GroupFormQuestionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupFormQuestionsActivity.class).putExtra("form", form));
        controller = opened;
        GroupFormQuestionsActivity activity = opened.setup().get();
        View content = activity.findViewById(R.id.layout_content);
        // At most 50 passes of 100 ms looper time and 100 ms sleep until the content shows.
        for (int wait = 0; wait < 50 && content.getVisibility() != View.VISIBLE; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_submit).getVisibility());
    }

    /** A sent form whose saved answers fail to load (the connection drops) says so, instead of loading on. */
    @Test
    public void aFormWhoseAnswersFailToLoadSaysSo() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).setIntranetMemberID(2001);
        Form form = sentEmptyForm();
        // With one request passing: after the questions request made is 1, and after the held
        // saved-answers request it is 2, which the wait below looks for.
        int[] made = passOnly(1); // the questions come, the saved answers do not
        GroupFormQuestionsActivity activity = open(form);
        waitUntil(() -> made[0] == 2);
        dropShowsTheError(activity, WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_QUESTION);
    }

    /** A manager's close that fails (the connection drops) says so, instead of hiding the form behind the progress. */
    @Test
    public void aCloseThatFailsSaysSo() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).setIntranetMemberID(2001);
        Form form = sentEmptyForm();
        // With status 1 and the is_manage extra, the screen shows btn_close, which the wait below
        // requires.
        form.setStatus(1);
        controller = Robolectric.buildActivity(GroupFormQuestionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupFormQuestionsActivity.class).putExtra("form", form)
                        .putExtra("is_manage", true));
        GroupFormQuestionsActivity activity = (GroupFormQuestionsActivity) controller.setup().get();
        View close = activity.findViewById(R.id.btn_close);
        waitUntil(() -> close.getVisibility() == View.VISIBLE);
        // The override is set only after the close button shows, so the loads from opening have
        // run and only the close request is held.
        passOnly(0);
        close.performClick();
        dropShowsTheError(activity, WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_FORM_CLOSE);
    }

    /** A draft whose picture can no longer be read is not sent as whole: the error shows and the draft stays. */
    @Test
    public void aDraftWhosePictureCannotBeReadStaysWithTheError() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).setIntranetMemberID(2001);
        Form form = new Form();
        form.setId(2601);
        form.setGroupID("2101");
        form.setTitle("Repair request");
        // Stores the form as a draft for group 2101 and keeps the row id as the form's saved id.
        form.setSavedId(new GroupFormsSaveTableAdapter(RuntimeEnvironment.getApplication()).add(form, "2101"));
        FormQuestionItem picture = new FormQuestionItem();
        // The picture answer's title is the path of a cache file the test never creates.
        picture.setTitle(new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_gone.jpg").getPath());
        // Stored under question 2698, the same id as the question fed in below, so the draft's
        // answer belongs to that question.
        new GroupFormsQuestionAnswersTableAdapter(RuntimeEnvironment.getApplication()).add(picture, "2698", form.getSavedId());
        // Holds every request, so the fed questions answer is the only one the screen gets.
        passOnly(0);
        GroupFormQuestionsActivity activity = open(form);
        // the stand-in's form asks for no picture: the test answers the questions request itself
        activity.onConnectionDone(null, WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_QUESTION,
                "<r><result><IntraFormQuestId>2698</IntraFormQuestId><IntraFormQuestTitle>Photo of the damage</IntraFormQuestTitle>"
                        + "<IntraFormQuestTypeId>UP</IntraFormQuestTypeId></result></r>");
        // Puts the default executor back, so the submit's own work can run.
        ShadowPausedAsyncTask.reset();
        activity.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse("sent as if whole", activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("IMG_gone.jpg"));
        // The draft is still the only one saved for group 2101.
        assertEquals(1, new GroupFormsSaveTableAdapter(RuntimeEnvironment.getApplication()).getAll("2101").size());
    }

    /** A sent form whose questions the stand-in doesn't hold. */
    private static Form sentEmptyForm() {
        Form form = new Form();
        form.setId(2699);
        form.setGroupID("2101");
        form.setTitle("Empty form");
        // A response id makes the screen load saved answers after the questions, the second
        // request that the drop test counts.
        form.setResponseId("2698");
        return form;
    }

    /** Gives the screen the error the app reports for a dropped connection; the screen must show it and its content. */
    static void dropShowsTheError(Activity activity, WebServiceCommunicator.WebServiceFlag flag) {
        ((WebServiceCommunicatorListener) activity).onConnectionError(null, flag,
                "Cannot connect to server. Please check your connection.");
        // The error leaves the progress bar gone and the content shown.
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content).getVisibility());
        // The toast shows the same connection message that was passed in.
        assertEquals("Cannot connect to server. Please check your connection.", ShadowToast.getTextOfLatestToast());
    }

    private GroupFormQuestionsActivity open(Form form) {
        // controller is set before setup, so tearDown destroys the screen even when setup or a
        // later step fails.
        ActivityController<GroupFormQuestionsActivity> opened = Robolectric.buildActivity(GroupFormQuestionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupFormQuestionsActivity.class).putExtra("form", form));
        controller = opened;
        return opened.setup().get();
    }

    /** Lets the first {@code passing} requests reach the stand-in and holds every later one, as a dropped connection would. */
    static int[] passOnly(int passing) {
        // A one-element array, so the lambda can increment a count the caller also reads.
        int[] made = {0};
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Compares before incrementing. With passing 2, tasks seen at counts 0 and 1 run on
            // THREAD_POOL_EXECUTOR; the third sees 2 and is never run, while made keeps counting.
            if (made[0]++ < passing) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
            }
        });
        return made;
    }

    static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 100 passes of 100 ms looper time and 50 ms sleep. It returns quietly when time
        // runs out, leaving the caller's assertions to report the failure.
        for (int wait = 0; wait < 100 && !done.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Taps the section's tab until its list is loaded; its first entry, under its header, opens. */
    private static void opens(GroupDashboardActivity activity, View tab, Class<?> adapter, String header,
                              Class<?> opened) throws Exception {
        tab.performClick();
        ExpandableListView list = null;
        // Polls up to 100 passes until listOf finds the section's list with at least one entry.
        for (int wait = 0; wait < 100 && list == null; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            list = listOf(activity.getWindow().getDecorView(), adapter);
        }
        assertNotNull(adapter.getSimpleName() + " never listed", list);
        // Lays out the found list before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 is the section header and child 1 is the first entry.
        assertEquals(header, ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(header + ": the entry opened nothing", next);
        // Compares class names, since the started intent names its target component.
        assertEquals(opened.getName(), next.getComponent().getClassName());
    }

    private static ExpandableListView listOf(View view, Class<?> adapter) {
        // Matches an ExpandableListView whose adapter is of the given class and that has more than
        // one child view: the header plus at least one entry. The search is depth-first in child
        // order.
        if (view instanceof ExpandableListView && adapter.isInstance(((ExpandableListView) view).getExpandableListAdapter())
                && ((ExpandableListView) view).getChildCount() > 1) {
            return (ExpandableListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ExpandableListView found = listOf(((ViewGroup) view).getChildAt(i), adapter);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
