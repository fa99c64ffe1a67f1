/*
 * Refreshes the local on-call tables for one list. For each of five datasets it fetches rows from
 * the place service by listId and replaces the rows in the matching table adapter.
 */
package com.pribedor.placeapp.controls.ws.place;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.oncall.CategoryContactTableAdapter;
import com.pribedor.placeapp.controls.db.oncall.CategoryTableAdapter;
import com.pribedor.placeapp.controls.db.oncall.ContactTableAdapter;
import com.pribedor.placeapp.controls.db.oncall.ContactWeekTableAdapter;
import com.pribedor.placeapp.controls.db.oncall.PlaneTableAdapter;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.objects.oncall.Category;

import java.util.List;

public class LoadOnCallDataTask extends BasePlaceTask<Void> {

    String listId;

    public LoadOnCallDataTask(Context context, @Nullable ApiListener<Void> listener, String listId) {
        super(context, listener);
        this.listId = listId;
    }

    @Override
    protected Void callApiMethod() throws Exception {
        List<Contact> contacts = mApi.OnCallGetContact(listId);
        ContactTableAdapter.getInstance(mContext).clear();
        ContactTableAdapter.getInstance(mContext).add(contacts);

        List<Category> categories = mApi.OnCallGetCategory(listId);
        CategoryTableAdapter.getInstance(mContext).clear();
        CategoryTableAdapter.getInstance(mContext).add(categories);

        List<Pair<Long, Long>> week = mApi.OnCallGetWeek(listId);
        ContactWeekTableAdapter.getInstance(mContext).clear();
        ContactWeekTableAdapter.getInstance(mContext).add(week);

        List<Pair<Long, Long>> contactCategory = mApi.OnCallGetContactCategery(listId);
        CategoryContactTableAdapter.getInstance(mContext).clear();
        CategoryContactTableAdapter.getInstance(mContext).add(contactCategory);

        List<Pair<Long, Long>> plan = mApi.OnCallGetPlan(listId);
        PlaneTableAdapter.getInstance(mContext).clear();
        PlaneTableAdapter.getInstance(mContext).add(plan);
        // Nothing is returned as a value; the table writes are the only result.
        return null;
    }
}
