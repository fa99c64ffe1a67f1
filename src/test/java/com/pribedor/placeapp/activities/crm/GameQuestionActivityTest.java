/*
 * Runs GameQuestionActivity with a Game passed as the "data" extra. The first test starts the
 * right-answer animation, waits until the good icon is set on imv_animation, presses back and
 * destroys the activity. It then lets six seconds of looper time pass and expects no started
 * activity. The second clears the four game adapter singletons, stores one question whose good
 * response is 4, taps the fourth button, and reads the saved answer back through the save tables.
 */
package com.pribedor.placeapp.activities.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.pribedor.placeapp.controls.db.crm.game.GameQuestionSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.game.GameQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.game.GameSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.game.GameTableAdapter;
import com.pribedor.placeapp.objects.crm.Game;
import com.pribedor.placeapp.objects.crm.GameQuestion;
import com.stopebolawhoofficial.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import standin.StandInServer;

/**
 * A game's answer animation: leaving the game while the good icon shows ends it there, with no
 * result screen opened afterwards. Answering the last question saves the chosen answer's text.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GameQuestionActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    @Test
    public void backDuringTheAnswerAnimationOpensNoResults() throws Exception {
        Game game = new Game();
        game.setId(9901);
        game.setTitle("Quiz");
        game.setType("QT");
        // The good icon is loaded from this address; the wait below ends once a drawable is set on
        // the image view.
        game.setGoodIcon("https://media.example/upload/back.png");
        ActivityController<GameQuestionActivity> controller = Robolectric.buildActivity(GameQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameQuestionActivity.class).putExtra("data", game)).setup();
        GameQuestionActivity activity = controller.get();

        activity.startAnimationRight();
        ImageView icon = activity.findViewById(R.id.imv_animation);
        // Up to 200 passes of 50 ms looper time and 50 ms sleep, about ten seconds each way.
        for (int i = 0; i < 200 && icon.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The back press must come while the icon is showing, which is the case this test covers.
        assertNotNull("the good icon never showed", icon.getDrawable());

        activity.onBackPressed();
        controller.pause().stop().destroy();
        // Six seconds of looper time run any delayed main-thread work left from the animation, so
        // a results screen started by it would be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // Null means nothing was started after the screen was left.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theFourthAnswerIsSavedWithItsOwnText() throws Exception {
        // The adapters are singletons holding the context of the test that created them.
        for (Class<?> adapter : new Class<?>[]{GameTableAdapter.class, GameSaveTableAdapter.class,
                GameQuestionTableAdapter.class, GameQuestionSaveTableAdapter.class}) {
            Field instance = adapter.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // With mInstance null, the next getInstance call has no earlier adapter to return.
            instance.set(null, null);
        }
        GameQuestion question = new GameQuestion();
        question.setId(9911);
        question.setGameId(9902);
        question.setType("QT");
        question.setTitle("Capital?");
        question.setResponse1("Lyon");
        question.setResponse2("Nice");
        question.setResponse3("Lille");
        question.setResponse4("Paris");
        // Response 4 is Paris, so the tapped fourth button is the good answer.
        question.setGoodResponse(4);
        GameQuestionTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(question);
        Game game = new Game();
        game.setId(9902);
        game.setTitle("Quiz");
        game.setType("Q4");
        ActivityController<GameQuestionActivity> controller = Robolectric.buildActivity(GameQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameQuestionActivity.class).putExtra("data", game)).setup();

        // Taps the fourth answer; idle then runs the main-thread work the tap queued.
        controller.get().findViewById(R.id.button4).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The save row for game 9902; first is its id, used to find the saved questions.
        long saveId = GameSaveTableAdapter.getInstance(RuntimeEnvironment.getApplication()).getById(9902).first;
        GameQuestion saved = GameQuestionSaveTableAdapter.getInstance(RuntimeEnvironment.getApplication()).getAll(saveId).get(0);
        // The stored answer keeps both the button position, 4, and that response's text, Paris.
        assertEquals(4, saved.getLastResponse());
        assertEquals("Paris", saved.getResponse());
    }
}
