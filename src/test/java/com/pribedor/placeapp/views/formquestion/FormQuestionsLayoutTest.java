/*
 * Robolectric tests that drive FormQuestionsLayout with hand-built FormQuestion data. One checks
 * validation of a required question placed in the first of two steps. The other taps the option
 * rows of a "CB" parent and checks the child and the slider that hang on it. question and child
 * build the data, shown puts the layout into a live activity, and tap clicks a bound row. Both
 * shown and tap drain the main looper, so the layout has reacted before any assertion runs.
 */
package com.pribedor.placeapp.views.formquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.FormStep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How the form layout ties questions together: required questions of every section, and the
 * child questions and options that follow a parent question's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class FormQuestionsLayoutTest {

    private static FormQuestion question(String id, String type, FormQuestionItem... items) {
        FormQuestion question = new FormQuestion();
        question.setId(id);
        question.setType(type);
        question.setTitle(id);
        question.setDisplayType("V");
        question.getQuestions().addAll(Arrays.asList(items));
        return question;
    }

    /**
     * The child hangs on parentId. triggers goes to setChildQuestionItemId as ';'-joined option
     * ids, as in "a;b" for the parent's options a and b, and it may be null, as the slider's is.
     */
    private static FormQuestion child(String id, String type, String parentId, int childType, String triggers) {
        FormQuestion question = question(id, type);
        question.setItemIdPere(parentId);
        question.setChildType(childType);
        question.setChildQuestionItemId(triggers);
        return question;
    }

    /** Lays the questions out as a flat form in an activity, so the option lists bind their rows. */
    private static FormQuestionsLayout shown(FormQuestion... questions) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FormQuestionsLayout layout = new FormQuestionsLayout(activity);
        layout.init(new Form(), new ArrayList<>(Arrays.asList(questions)), Color.BLACK, null);
        activity.setContentView(layout);
        // Runs the main-looper tasks queued by showing the layout, so the option lists lay out and
        // bind their rows; until then findViewHolderForAdapterPosition in tap can return null.
        shadowOf(Looper.getMainLooper()).idle();
        return layout;
    }

    private static void tap(RecyclerView list, int row) {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requiredQuestionOfAnEarlierSectionMustBeAnswered() {
        FormQuestion first = question("q1", "TX");
        FormQuestion second = question("q2", "TX");
        first.setIsRequired("true");
        List<FormStep> steps = new ArrayList<>();
        Map<Long, List<FormQuestion>> questionSteps = new HashMap<>();
        // Step ids come out as 1 and 2 from the list size, and each maps to a list holding only
        // its own question, so q1 is alone in section 1 and q2 alone in section 2.
        for (FormQuestion q : Arrays.asList(first, second)) {
            FormStep step = new FormStep();
            step.setStepId(steps.size() + 1);
            step.setName(q.getId());
            steps.add(step);
            questionSteps.put(step.getStepId(), new ArrayList<>(Arrays.asList(q)));
        }
        Form form = new Form();
        form.setStepType("UNI");
        FormQuestionsLayout layout = new FormQuestionsLayout(Robolectric.buildActivity(Activity.class).setup().get());
        layout.init(form, steps, questionSteps, new ArrayList<>(Arrays.asList(first, second)), Color.BLACK, null);

        assertFalse("the unanswered required question of section 1 passes", layout.isValid(first));
    }

    @Test
    public void uncheckingATriggerHidesTheChildAndRefiltersTheSlider() {
        // x hangs on parent option a and y on b; they become the slider's options, while the
        // child's triggers "a;b" tie it to both.
        FormQuestionItem x = new FormQuestionItem("x", "X");
        x.setItemIdPere("a");
        FormQuestionItem y = new FormQuestionItem("y", "Y");
        y.setItemIdPere("b");
        FormQuestion parent = question("p", "CB", new FormQuestionItem("a", "A"), new FormQuestionItem("b", "B"));
        FormQuestion child = child("c", "TX", "p", 1, "a;b");
        FormQuestion slider = child("s", "CR", "p", 2, null);
        slider.getQuestions().addAll(Arrays.asList(x, y));
        FormQuestionsLayout layout = shown(parent, child, slider);
        RecyclerView list = ((CBFormQuestionView) layout.mQuestionsViews.get("p")).mListView;

        // Checks a, then b, then sets the slider's answer by hand to x, the option that hangs on
        // a.
        tap(list, 0);
        tap(list, 1);
        slider.getAnswers().clear();
        slider.getAnswers().add(x);
        // Unchecks a while b stays checked: the child is expected to stay visible, and the
        // slider's first answer to move from x to y, the option of the still-checked b.
        tap(list, 0);
        assertFalse("unchecking a hides the child that b still shows", layout.isQuestionHidden(child));
        assertEquals("the slider keeps the choice of unchecked a", "y", slider.getAnswers().get(0).getId());
        // Unchecks b as well, so no trigger is checked and the child is expected to be hidden.
        tap(list, 1);
        assertTrue("unchecking the last trigger leaves the child shown", layout.isQuestionHidden(child));
    }
}
