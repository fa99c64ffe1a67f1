package com.pribedor.placeapp.controls.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pribedor.placeapp.objects.MyContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The third contacts list grouped by category, through the app's content provider and SQLite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyContacts3TableAdapterTest {

    private MyContacts3TableAdapter mContacts;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContentProviderDB.class, ContentProviderDB.AUTHORITY);
        mContacts = new MyContacts3TableAdapter(RuntimeEnvironment.getApplication());
    }

    private static MyContact contact(String id, String title, String category) {
        MyContact contact = new MyContact();
        contact.setId(id);
        contact.setTitle(title);
        contact.setCategoryName(category);
        return contact;
    }

    @Test
    public void aContactWithoutCategoryDoesNotStopTheCategoriesFromLoading() {
        mContacts.add(contact("1", "Town hall", "Services"), 1);
        mContacts.add(contact("2", "Tourist office", null), 2);

        ArrayList<ArrayList<MyContact>> categories = mContacts.getAllCategories();
        assertEquals(1, categories.size());
        assertEquals("Town hall", categories.get(0).get(0).getTitle());
    }
}
