/*
 * getView binds each row from the shared list and wires its remove icon to remove(position). The
 * icon shows only while deleting is set, and setDeleting does not redraw, so the screen must call
 * notifyDataSetChanged after toggling it. remove picks a table adapter from the item's class and
 * deletes with the session's app code. It then takes the item out of the list the caller passed
 * in, redraws and calls onChange.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.CouponsFavTableAdapter;
import com.pribedor.placeapp.controls.db.EventsFavTableAdapter;
import com.pribedor.placeapp.controls.db.NewsFavTableAdapter;
import com.pribedor.placeapp.controls.db.PicturesFavTableAdapter;
import com.pribedor.placeapp.controls.db.PlacesFavTableAdapter;
import com.pribedor.placeapp.controls.db.StoreItemsFavTableAdapter;
import com.pribedor.placeapp.controls.db.VideosFavTableAdapter;
import com.pribedor.placeapp.objects.Coupon;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.News;
import com.pribedor.placeapp.objects.Picture;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.objects.Video;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * The user's favourites of every kind (store items, pictures, events, news, coupons, places,
 * videos), one row each with its title. In delete mode each row shows a remove button, which
 * takes the favourite out of its table and out of the list; onChange then tells the screen.
 */
public abstract class FavouriteAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The caller's list itself; remove() shrinks it in place.
     */
    private final List<Object> mItems;
    private boolean mDeleting;

    public FavouriteAdapter(Context context, List<Object> items) {
        mContext = context;
        mItems = items;
    }

    /** Called after a favourite has been removed. */
    public abstract void onChange();

    public boolean isDeleting() {
        return mDeleting;
    }

    public void setDeleting(boolean deleting) {
        mDeleting = deleting;
    }

    @Override
    public int getCount() {
        // A null list reads as empty.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_form, parent, false);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        ImageView icRemove = (ImageView) convertView.findViewById(R.id.ic_remove);
        // Favourites have no date, so the date field of the shared row layout is hidden.
        convertView.findViewById(R.id.tv_date).setVisibility(View.GONE);

        tvTitle.setText(titleOf(getItem(position)));
        icRemove.setImageResource(R.drawable.ic_recycle);
        icRemove.setVisibility(mDeleting ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind, so a recycled row removes the position it
        // currently shows.
        icRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(position);
            }
        });
        return convertView;
    }

    /**
     * Each favourite type has its own getTitle; anything else falls back to String.valueOf, which
     * gives "null" for a null item.
     */
    private static String titleOf(Object item) {
        if (item instanceof StoreItem) return ((StoreItem) item).getTitle();
        if (item instanceof Picture) return ((Picture) item).getTitle();
        if (item instanceof Event) return ((Event) item).getTitle();
        if (item instanceof News) return ((News) item).getTitle();
        if (item instanceof Coupon) return ((Coupon) item).getTitle();
        if (item instanceof Place) return ((Place) item).getTitle();
        if (item instanceof Video) return ((Video) item).getTitle();
        return String.valueOf(item);
    }

    /** Removes the favourite at this row from its table and from the list. */
    private void remove(int position) {
        // Guards against a click bound to a position that has since gone. For example, with two
        // rows, two quick taps on row 1 remove it once; the count drops to 1, so the second tap is
        // ignored.
        if (position < 0 || position >= getCount()) {
            return;
        }
        Object item = mItems.get(position);
        String appCode = new SessionManager(mContext).getAppCode();
        // Each type is keyed differently: places by article id, store items by the whole object
        // and the rest by their id, always together with the app code.
        if (item instanceof StoreItem) {
            new StoreItemsFavTableAdapter(mContext).remove((StoreItem) item, appCode);
        } else if (item instanceof Picture) {
            new PicturesFavTableAdapter(mContext).deletePicture(((Picture) item).getID(), appCode);
        } else if (item instanceof Event) {
            new EventsFavTableAdapter(mContext).deleteEvent(((Event) item).getID(), appCode);
        } else if (item instanceof News) {
            new NewsFavTableAdapter(mContext).deleteNew(((News) item).getID(), appCode);
        } else if (item instanceof Coupon) {
            new CouponsFavTableAdapter(mContext).remove(((Coupon) item).getID(), appCode);
        } else if (item instanceof Place) {
            new PlacesFavTableAdapter(mContext).deletePlace(((Place) item).getArticleID(), appCode);
        } else if (item instanceof Video) {
            new VideosFavTableAdapter(mContext).deleteVideo(((Video) item).getID(), appCode);
        }
        // An item of none of these types still leaves the list, although no table is touched. The
        // list shrinks before the redraw so it sees the new count, and onChange runs last.
        mItems.remove(position);
        notifyDataSetChanged();
        onChange();
    }
}
