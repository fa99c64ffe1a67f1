package com.pribedor.placeapp.controls.ws;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandInServer;

/** Form answers that SaveFormWSControl sends to the Place server (its stand-in) and reads back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaveFormWSControlTest {

    private final PlaceServerStandInTest.Answer answer = new PlaceServerStandInTest.Answer();
    private Context context;

    @Before
    public void startStandIn() throws Exception {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    /** A remark with an ampersand, as a person types it, is saved and read back as typed. */
    @Test
    public void aTextAnswerWithAnAmpersandIsSavedAsTyped() {
        new SaveFormWSControl(context, answer).saveForm("YOUR_APP_CODE", 2801, "device-remark", 46.2, 6.1, "", "LIFT-2", 0);
        String responseId = SaveFormWSControl.getResponseId(answer.await());
        new SaveFormWSControl(context, answer).saveFormText(responseId, "2812", "Doors & lift checked");
        answer.await();

        new GetFormWSControl(context, answer).getFormResponse(2801, responseId);
        List<Pair<String, String>> answers = GetFormWSControl.parseFormResponse(answer.await());
        assertEquals(1, answers.size());
        assertEquals("2812", answers.get(0).first);
        assertEquals("Doors & lift checked", answers.get(0).second);
    }
}
