/*
 * Calls the static validators of the DC and IN question views, FormQuestionsLayout.isFilled and
 * the certificate dialog's input filter directly, without building any view. Questions are built
 * by limited with a limit kind and bounds held as text. The tests trace boundary values through
 * them: on the limit, just past it, unreadable bounds and unknown kinds.
 */
package com.pribedor.placeapp.views.formquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribedor.placeapp.dialogs.crm.CertificateInputDialog;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The answer rules of the CRM form questions: number limits of the DC and IN questions, when a
 * section counts as filled, and the digits-only input of the certificate dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CrmFormAnswerRulesTest {

    /**
     * Bounds are strings, parsed by the validators; a null stands for a bound the limit kind does
     * not use.
     */
    private static FormQuestion limited(String type, String limit, String inf, String sup) {
        FormQuestion question = new FormQuestion();
        question.setType(type);
        question.setQuestionLimit(limit);
        question.setQuestionLimitINF(inf);
        question.setQuestionLimitSUP(sup);
        return question;
    }

    @Test
    public void decimalLimitsAreInclusiveAndAnUnreadableLimitAllowsAll() {
        FormQuestion between = limited("DC", "BET", "1", "5");
        // BET includes both ends: 1 and 5 pass.
        assertTrue(DCFormQuestionView.isValidDCQuestion(between, 1));
        assertTrue(DCFormQuestionView.isValidDCQuestion(between, 5));
        // Just past either end fails: 5.1 and 0.99.
        assertFalse(DCFormQuestionView.isValidDCQuestion(between, 5.1));
        assertFalse(DCFormQuestionView.isValidDCQuestion(between, 0.99));
        // SUP keeps only the upper bound: 2.6 is above 2.5.
        assertFalse(DCFormQuestionView.isValidDCQuestion(limited("DC", "SUP", null, "2.5"), 2.6));
        // INF keeps only the lower bound, inclusive, so 2.5 passes.
        assertTrue(DCFormQuestionView.isValidDCQuestion(limited("DC", "INF", "2.5", null), 2.5));
        // A bound that cannot be read as a number lets any value through, even 1e9.
        assertTrue(DCFormQuestionView.isValidDCQuestion(limited("DC", "SUP", null, "abc"), 1e9));
        // A limit kind other than BET, INF or SUP ignores its bounds.
        assertTrue(DCFormQuestionView.isValidDCQuestion(limited("DC", "NONE", "1", "2"), 100));
    }

    @Test
    public void integerLimitsAreInclusive() {
        FormQuestion between = limited("IN", "BET", "1", "10");
        // 0 is below the lower bound 1.
        assertFalse(INFormQuestionView.isValidINQuestion(between, 0));
        // 10 sits on the upper bound and passes.
        assertTrue(INFormQuestionView.isValidINQuestion(between, 10));
        assertFalse(INFormQuestionView.isValidINQuestion(between, 11));
        // With INF 3, the value 2 is below the lower bound.
        assertFalse(INFormQuestionView.isValidINQuestion(limited("IN", "INF", "3", null), 2));
        // An unreadable integer bound also lets any value through.
        assertTrue(INFormQuestionView.isValidINQuestion(limited("IN", "SUP", null, "x"), 99));
    }

    @Test
    public void sectionIsFilledOnlyWhenEveryQuestionToFillHasAnAnswer() {
        // An empty list counts as filled, since there is nothing to answer.
        assertTrue(FormQuestionsLayout.isFilled(Collections.<FormQuestion>emptyList()));

        FormQuestion text = new FormQuestion();
        text.setType("TX");
        // A TX question with no answer leaves the list unfilled.
        assertFalse(FormQuestionsLayout.isFilled(Arrays.asList(text)));
        // Any answer counts, even an empty item.
        text.addAnswer(new FormQuestionItem());
        assertTrue(FormQuestionsLayout.isFilled(Arrays.asList(text)));

        // A group (SE) is filled only when its own questions are.
        FormQuestion group = new FormQuestion();
        group.setType("SE");
        FormQuestion child = new FormQuestion();
        child.setType("IN");
        group.getChildQuestions().add(child);
        // The group's IN child has no answer, so the list fails even though the text question is
        // answered.
        assertFalse(FormQuestionsLayout.isFilled(new ArrayList<>(Arrays.asList(text, group))));
        child.addAnswer(new FormQuestionItem());
        // Answering the child fills the group and so the whole list.
        assertTrue(FormQuestionsLayout.isFilled(new ArrayList<>(Arrays.asList(text, group))));
    }

    @Test
    public void certificateInputKeepsDigitsOnly() {
        CertificateInputDialog.CustomInputFilter filter = new CertificateInputDialog.CustomInputFilter();
        // The filter returns the accepted text, so all-digit input is kept as typed.
        assertEquals("123", filter.filter("123", 0, 3, null, 0, 0));
        // A single non-digit rejects the whole input, not just the letter.
        assertEquals("", filter.filter("12a", 0, 3, null, 0, 0));
        // A minus sign is not a digit, so negative numbers cannot be typed.
        assertEquals("", filter.filter("-1", 0, 2, null, 0, 0));
    }
}
