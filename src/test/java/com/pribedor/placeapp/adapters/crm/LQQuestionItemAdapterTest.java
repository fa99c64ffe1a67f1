/*
 * Binds three question rows of LQQuestionItemAdapter, deletes the first row through its delete
 * button, and then checks Yes radio buttons in the two rows that moved up. The holders are kept
 * from binding and never rebound, so the clicks reach the same views as before the delete. Each
 * answer must land on the item its row now shows, not on the item at the row's old index.
 */
package com.pribedor.placeapp.adapters.crm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import com.pribedor.placeapp.objects.crm.LQQuestionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The certificate's question rows: a Yes answer lands on the row's own item, also after a row
 * above it was deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LQQuestionItemAdapterTest {

    @Test
    public void answeringAfterDeletingARowAboveWritesThatRowsItem() {
        Application app = RuntimeEnvironment.getApplication();
        LQQuestionItem first = new LQQuestionItem();
        LQQuestionItem second = new LQQuestionItem();
        LQQuestionItem third = new LQQuestionItem();
        List<LQQuestionItem> items = new ArrayList<LQQuestionItem>(Arrays.asList(first, second, third));
        LQQuestionItemAdapter adapter = new LQQuestionItemAdapter(app, items, true);
        FrameLayout parent = new FrameLayout(app);
        List<LQQuestionItemAdapter.ViewHolder> rows = new ArrayList<LQQuestionItemAdapter.ViewHolder>();
        for (int i = 0; i < 3; i++) {
            // All three holders share view type 0 and the same parent, and each is bound once to
            // its own index.
            LQQuestionItemAdapter.ViewHolder row = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(row, i);
            rows.add(row);
        }

        // The first row is deleted; the rows below are moved up, not bound again.
        rows.get(0).btnDelete.performClick();
        rows.get(1).rbLegal5Y.setChecked(true);
        rows.get(2).rbLegal6Y.setChecked(true);

        // second holds only the legal5 answer and third only the legal6 answer, so neither answer
        // was written one item off after the delete.
        assertTrue(second.isLegal5());
        assertFalse(third.isLegal5());
        assertTrue(third.isLegal6());
        assertFalse(second.isLegal6());
    }
}
