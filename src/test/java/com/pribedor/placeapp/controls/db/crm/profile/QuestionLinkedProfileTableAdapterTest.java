package com.pribedor.placeapp.controls.db.crm.profile;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The links between profile questions and items through their table adapter and the profile
 * ContentProviderDB.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuestionLinkedProfileTableAdapterTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContentProviderDB.class, ContentProviderDB.AUTHORITY);
        // The adapter is a singleton holding the context of the test that created it.
        Field instance = QuestionLinkedProfileTableAdapter.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void anItemGivesTheQuestionsItIsLinkedTo() {
        QuestionLinkedProfileTableAdapter adapter = QuestionLinkedProfileTableAdapter.getInstance(context);
        adapter.add(Arrays.asList(new Pair<>(5L, 10L), new Pair<>(5L, 11L), new Pair<>(6L, 12L)));

        assertEquals(Arrays.asList(10L, 11L), adapter.getByItemId("5"));
    }
}
