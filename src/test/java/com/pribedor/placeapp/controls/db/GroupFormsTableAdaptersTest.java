/*
 * Runs GroupFormsSaveTableAdapter and GroupFormsQuestionAnswersTableAdapter against a content
 * provider registered before each test. Saved forms are written under a category key and read back
 * with the oldest response date first, each carrying the row id that add returned. Answers are
 * keyed by question id and saved form id. They can be removed for a single question or for a whole
 * saved form.
 */
package com.pribedor.placeapp.controls.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Group forms kept on the device: saved drafts and their answers, through the app's content
 * provider and SQLite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupFormsTableAdaptersTest {

    private GroupFormsSaveTableAdapter mSaves;
    private GroupFormsQuestionAnswersTableAdapter mAnswers;

    @Before
    public void setUp() {
        // The provider is registered anew before each test, and both adapters are built on the
        // same application that reaches it.
        Robolectric.setupContentProvider(ContentProviderDB.class, ContentProviderDB.AUTHORITY);
        mSaves = new GroupFormsSaveTableAdapter(RuntimeEnvironment.getApplication());
        mAnswers = new GroupFormsQuestionAnswersTableAdapter(RuntimeEnvironment.getApplication());
    }

    private static Form form(long id, String title, long date) {
        Form form = new Form();
        form.setId(id);
        form.setTitle(title);
        form.setResponseDate(date);
        return form;
    }

    @Test
    public void savedFormsComeBackPerCategoryOldestFirstAndDeleteByTheirOwnId() {
        long late = mSaves.add(form(7, "Late", 300L), "12");
        // The later form is added first, so the order read back can only come from the response
        // dates, 100 before 300.
        long early = mSaves.add(form(7, "Early", 100L), "12");
        mSaves.add(form(8, "Other group", 200L), "13");

        List<Form> saved = mSaves.getAll("12");
        assertEquals(2, saved.size());
        assertEquals("Early", saved.get(0).getTitle());
        // getSavedId is the row id that add returned, while getId stays the form id 7 shared by
        // both drafts.
        assertEquals(early, saved.get(0).getSavedId());
        assertEquals(7, saved.get(0).getId());
        assertEquals(100L, saved.get(0).getResponseDate());
        assertEquals(late, saved.get(1).getSavedId());

        assertTrue(mSaves.delete(early));
        saved = mSaves.getAll("12");
        assertEquals(1, saved.size());
        assertEquals("Late", saved.get(0).getTitle());
        // Deleting a draft in category 12 leaves category 13 untouched.
        assertEquals(1, mSaves.getAll("13").size());
    }

    @Test
    public void answersWithoutIdReplaceEachOtherWhileAnswersWithIdAddUp() {
        // Two answers with a null id to the same question of the same form: the second replaces
        // the first, leaving one row with the second text.
        mAnswers.add(new FormQuestionItem(null, "first text"), "q1", 7);
        mAnswers.add(new FormQuestionItem(null, "second text"), "q1", 7);
        List<FormQuestionItem> text = mAnswers.getAnswers("q1", 7);
        assertEquals(1, text.size());
        assertEquals("second text", text.get(0).getTitle());

        mAnswers.add(new FormQuestionItem("a", "Red"), "q2", 7);
        mAnswers.add(new FormQuestionItem("b", "Blue"), "q2", 7);
        // Ids a, b and then a again give two answers, so the repeated id a does not add a third
        // row.
        mAnswers.add(new FormQuestionItem("a", "Red again"), "q2", 7);
        assertEquals(2, mAnswers.getAnswers("q2", 7).size());
        // the same question of another saved form is kept apart
        assertTrue(mAnswers.getAnswers("q2", 8).isEmpty());

        // remove with a question id takes out only that question's answers for form 7, and q1
        // keeps its answer.
        assertTrue(mAnswers.remove(7, "q2"));
        assertTrue(mAnswers.getAnswers("q2", 7).isEmpty());
        assertEquals(1, mAnswers.getAnswers("q1", 7).size());

        // remove with only the saved form id clears every answer that form still has.
        assertTrue(mAnswers.remove(7));
        assertTrue(mAnswers.getAnswers("q1", 7).isEmpty());
    }
}
