/*
 * Builds form questions in code, wraps each in its question view inside a fresh activity, and
 * checks either the answers stored on the question or the text the view shows. question gives the
 * type and the title the same code, so a follow-up such as TX can be found by its title text.
 * Views with lists go through shown so their rows are bound before a test reads a view holder, and
 * after setItems or notifyDataSetChanged the main looper is idled again for the same reason.
 */
package com.pribedor.placeapp.views.formquestion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.stopebolawhoofficial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * What the form question views store and show: the slider's value at its end, and the options of
 * the picture grid, the picture list and the option list.
 */
@RunWith(RobolectricTestRunner.class)
public class FormQuestionViewsTest {

    private static FormQuestion question(String type, FormQuestionItem... items) {
        FormQuestion question = new FormQuestion();
        question.setType(type);
        question.setTitle(type);
        question.getQuestions().addAll(Arrays.asList(items));
        return question;
    }

    /** Shows the view in an activity and lays it out, so its lists bind their rows. */
    private static <T extends View> T shown(T view) {
        ((Activity) view.getContext()).setContentView(view);
        // The view must have been built with an activity context, as the cast requires; idling the
        // main looper runs the pending layout so the RecyclerView has holders to find.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * Each call builds and resumes a new activity, so no test shares views with another.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Counts the TextViews in the tree whose text equals the given text, descending through every
     * ViewGroup.
     */
    private static int count(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return 1;
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), text);
        }
        return n;
    }

    @Test
    public void sliderAtItsEndKeepsTheQuestionsMaximum() {
        // The maximum 7.9 is not a whole number, which is the point of this case; the stored
        // answer already holds it as text.
        FormQuestion question = question("CE");
        question.setMax(7.9);
        question.addAnswer(new FormQuestionItem(null, "7.9"));
        // As the form restores the stored answer: the maximum floored to 7, the thumb at its end.
        new CEFormQuestionView(activity(), Collections.singletonList(question), question, Color.BLACK, true).setProgress(7, 7);
        // The answer stays at the question's own maximum instead of becoming the 7 the slider
        // works in.
        assertEquals("7.9", question.getAnswers().get(0).getTitle());
    }

    @Test
    public void tappingAPictureAfterItsListChangedChoosesThePictureShown() {
        // Item 3 sits at position 2 of the first list and at position 0 after setItems, so a tap
        // resolved against the first list would name item 1.
        FormQuestionItem first = new FormQuestionItem("1", "");
        FormQuestionItem shownItem = new FormQuestionItem("3", "");
        FormQuestion question = question("IL", first, new FormQuestionItem("2", ""), shownItem);
        ILFormQuestionView view = shown(new ILFormQuestionView(activity(), new ArrayList<FormQuestion>(), question, Color.BLACK, true, null));
        view.setItems(new ArrayList<>(Collections.singletonList(shownItem)));
        shadowOf(Looper.getMainLooper()).idle();

        // Position 0 is the only row of the new list; its click must leave the shown item as the
        // sole answer.
        view.mListView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Collections.singletonList(shownItem), question.getAnswers());
    }

    @Test
    public void tappingAnImageWithoutABubbleQuestionChoosesIt() {
        // An IM question with no items; the listener ignores its call, so only the stored answer
        // is checked.
        FormQuestion question = question("IM");
        IMFormQuestionView view = new IMFormQuestionView(activity(), new ArrayList<FormQuestion>(), question, Color.BLACK, true, (q, checked) -> { });
        view.findViewById(R.id.imv_photo).performClick();
        // The chosen state is stored as the text true in the first answer.
        assertEquals("true", question.getAnswers().get(0).getTitle());
    }

    @Test
    public void anUnchosenOptionShowsItsFollowUpQuestionsOnce() {
        // Yes is chosen and No is not; the TX question is attached as a follow-up of unselected
        // options.
        FormQuestionItem chosen = new FormQuestionItem("1", "Yes");
        FormQuestionItem other = new FormQuestionItem("2", "No");
        FormQuestion question = question("OU", chosen, other);
        question.addAnswer(chosen);
        question.getChildUnselectedQuestions().add(question("TX"));
        OUFormQuestionView view = shown(new OUFormQuestionView(activity(), null, null, new ArrayList<FormQuestion>(), question, Color.BLACK, true, null, null));
        // The rows are bound once by shown and again here, so the count below checks that a second
        // bind still leaves one copy.
        view.mListView.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();

        // Position 1 is the unchosen No option, whose row holds the follow-up layout.
        View row = view.mListView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(1, count(row.findViewById(R.id.childQuestionsLayout), "TX"));
    }

    @Test
    public void aNewOptionListShowsTheOptionItChoseByDefault() {
        // The question starts with Red; setItems replaces the options with Blue and Green before
        // anything is chosen.
        FormQuestion question = question("UU", new FormQuestionItem("1", "Red"));
        UUFormQuestionView view = new UUFormQuestionView(activity(), new ArrayList<FormQuestion>(), question, Color.BLACK, true, null);
        view.setItems(Arrays.asList(new FormQuestionItem("2", "Blue"), new FormQuestionItem("3", "Green")));
        // With no answer stored, the shown text is the first of the new options.
        assertEquals("Blue", ((TextView) view.findViewById(R.id.tv_answer)).getText().toString());
    }
}
