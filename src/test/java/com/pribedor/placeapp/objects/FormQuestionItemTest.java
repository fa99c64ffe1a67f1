/*
 * Builds a question with one answer that has an id and one that has none, then checks list
 * contains and remove against freshly built items. The assertions show equality going by id. Two
 * items with the same id match, while two items with a null id do not match even with the same
 * text.
 */
package com.pribedor.placeapp.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Which choices a question counts as answered: the form screens select and deselect an item by
 * looking it up in the question's answers.
 */
public class FormQuestionItemTest {

    @Test
    public void anAnswerMatchesTheChoiceWithTheSameIdAndIdlessAnswersStayApart() {
        FormQuestion question = new FormQuestion();
        question.addAnswer(new FormQuestionItem("12", "Yes"));
        question.addAnswer(new FormQuestionItem(null, "4.5"));

        FormQuestionItem choice = new FormQuestionItem("12", "Yes");
        // choice is a new object, so contains can succeed only through an equals that compares
        // ids.
        assertTrue(question.getAnswers().contains(choice));
        assertFalse(question.getAnswers().contains(new FormQuestionItem("13", "No")));
        assertFalse(question.getAnswers().contains(new FormQuestionItem(null, "4.5")));

        // remove uses the same equals, so it drops the answer with id 12 and keeps the id-less
        // one, whose toString is its text.
        question.getAnswers().remove(choice);
        assertEquals(1, question.getAnswers().size());
        assertEquals("4.5", question.getAnswers().get(0).toString());
    }
}
