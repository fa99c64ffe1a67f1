package com.pribedor.placeapp.activities.crm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.pribedor.placeapp.objects.crm.Game;
import com.stopebolawhoofficial.R;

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
 * result screen opened afterwards.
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
        game.setGoodIcon("https://media.example/upload/back.png");
        ActivityController<GameQuestionActivity> controller = Robolectric.buildActivity(GameQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameQuestionActivity.class).putExtra("data", game)).setup();
        GameQuestionActivity activity = controller.get();

        activity.startAnimationRight();
        ImageView icon = activity.findViewById(R.id.imv_animation);
        for (int i = 0; i < 200 && icon.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertNotNull("the good icon never showed", icon.getDrawable());

        activity.onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
