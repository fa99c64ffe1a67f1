/*
 * Robolectric tests that the docs tab, the project tab and the home list of Ovourages each show
 * only the rows tied to their own Ovourage id. Shared fixtures put one document form (id 9, type
 * DO) into the local tables, plus one document each for Ovourages 1 and 2. The docs and project
 * tests open their fragment through FragmentRecreationTest.showAndRecreate, take the page then
 * found in R.id.frame_main, and call loadData before asserting. Every test starts from cleared CRM
 * configs and a stored user.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.DocumentTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.fragments.crm.FragmentRecreationTest;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageDoc;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.stopebolawhoofficial.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An Ovourage's docs and project tabs list only what belongs to it, also once the system has
 * recreated the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OvourageListsTest {

    /**
     * The Robolectric application context, used by every table adapter and helper in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        // Clears configs left by an earlier test before storing the signed-in user.
        CRMConfigsHelper.getInstance(context).clear();
        SharedPreferenceHelper.getInstance(context).saveCRMUserInfo("1", "Claire Martin", "claire.martin@crm.example", "1", null, "1");
    }

    /** Shows the fragment on the CRM main screen, recreates the screen, and returns the page shown. */
    private static BaseFragment showAndRecreate(Fragment fragment) {
        // The page is looked up on the recreated activity's main frame, so it is the restored page
        // rather than the instance passed in.
        return (BaseFragment) FragmentRecreationTest.showAndRecreate(fragment).getSupportFragmentManager().findFragmentById(R.id.frame_main);
    }

    private static Ovourage ovourage(long id) {
        // Only the id is set, so the Ovourages in these tests differ by id alone.
        Ovourage ovourage = new Ovourage();
        ovourage.setId(id);
        return ovourage;
    }

    private void addDoc(long id, long ovourageId) {
        OvourageDoc doc = new OvourageDoc();
        doc.setResponseId(id);
        doc.setOvourageId(ovourageId);
        // Each document points at form 9, the DO form added in addDocsOfTwoOvourages.
        doc.setFormId(9);
        DocumentTableAdapter.getInstance(context).add(doc);
    }

    /** Two Ovourages with a document each. */
    private void addDocsOfTwoOvourages() {
        Form form = new Form();
        form.setId(9);
        form.setType("DO");
        FormTableAdapter.getInstance(context).add(Collections.singletonList(form));
        // Documents 11 and 12 belong to Ovourages 1 and 2, so a screen for one Ovourage that
        // counted both would show 2.
        addDoc(11, 1);
        addDoc(12, 2);
    }

    @Test
    public void docsTabCountsOnlyItsOwnActiveDocuments() {
        addDocsOfTwoOvourages();

        BaseFragment docs = showAndRecreate(DocsFragment.newInstance(ovourage(1)));
        // Reloads the restored page after recreation, so the count shown is the one loadData
        // produces.
        docs.loadData();

        // Expects 1, not 2: document 12 of Ovourage 2 is left out.
        assertEquals("1", ((TextView) docs.getView().findViewById(R.id.tv_request_count)).getText().toString());
    }

    @Test
    public void removedLocalTaskStaysGoneAfterReload() {
        Task task = new Task();
        task.setOvourageId(1);
        task.setAction("Check pumps");
        task.setActionDate(System.currentTimeMillis());
        // The task exists only in the local task table, tied to Ovourage 1.
        TaskTableAdapter.getInstance(context).addOrUpdate(task);

        BaseFragment project = showAndRecreate(ProjectFragment.newInstance(ovourage(1)));
        project.getView().findViewById(R.id.btn_remove).performClick();
        // Reloading after the remove click means an empty list shows that the removal reached the
        // table, not only the adapter on screen.
        project.loadData();

        assertEquals(0, ((RecyclerView) project.getView().findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void listBadgeCountsOnlyEachOvouragesOwnDocuments() throws InterruptedException {
        addDocsOfTwoOvourages();
        for (long id = 1; id <= 2; id++) {
            Ovourage ovourage = ovourage(id);
            // Both Ovourages get the same document flag and are stored, so they differ only by
            // which document belongs to each.
            ovourage.setDoc(true);
            OvourageTableAdapter.getInstance(context).add(ovourage);
        }

        CRMMainActivity activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        activity.addFragment(HomeFragment.newInstance(0, "Bridges"), R.id.frame_main, 0, 0, 0, 0);
        // Idles the looper about fifty times with 20 ms sleeps between runs, which gives work
        // running on other threads time to post back before the list is read.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listItem);
        // The first row's badge is expected to read 1; counting both Ovourages' documents would
        // give 2.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_form_count)).getText().toString());
    }
}
