/*
 * Checks that parseFormResponseQuestions maps each question id to its answer. It also checks that
 * a date answer, written in the format saveFormDate uses, is read back as the same epoch
 * milliseconds in text form.
 */
package com.pribedor.placeapp.controls.ws;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** Reading back the answers of an intranet group form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntranetGroupFormWSControlTest {

    /** A date answer saved by saveFormDate (with its fraction of a second) reads back as that date. */
    @Test
    public void aSavedDateAnswerReadsBackAsTheSavedDate() {
        long saved = 1797235200120L;
        // The date is formatted in the default zone with a fraction of a second and a colon
        // offset, so the parser must apply that offset to return the same millisecond value.
        String sent = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZZZZZ").format(new Date(saved));
        String response = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<IntranetFormResponseListQuestionResponse xmlns=\"http://tempuri.org/\">"
                + "<IntranetFormResponseListQuestionResult><result>"
                + "<IntraFormQuestId>2605</IntraFormQuestId><IntraFormQuestTypeId>DT</IntraFormQuestTypeId>"
                + "<IntraFormRespDate>" + sent + "</IntraFormRespDate>"
                + "</result></IntranetFormResponseListQuestionResult>"
                + "</IntranetFormResponseListQuestionResponse></soap:Body></soap:Envelope>";

        Map<String, String> answers = IntranetGroupFormWSControl.parseFormResponseQuestions(response);
        // The key is the IntraFormQuestId, and the value is the date as epoch milliseconds in
        // text.
        assertEquals(String.valueOf(saved), answers.get("2605"));
    }
}
