/*
 * Lays out one square icon per booking structure in centered horizontal rows that alternate
 * between a full row and a row one item shorter, after filtering the structures by availability.
 * setData only stores its arguments and posts a build; onSizeChanged rebuilds when the width
 * changes, and both paths go through showItem, which recreates every child. Touching an item moves
 * the caller's detail label above it. Clicking an available item in selectable mode adds it to or
 * removes it from the caller's selection list in place.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.placeapp.adapters.crm.CRMOvourageBookingAdapter;
import com.pribedor.placeapp.objects.crm.Booking;
import com.pribedor.placeapp.objects.crm.OvourageStructure;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CRMOvourageBookingView extends LinearLayout {


    public CRMOvourageBookingView(Context context) {
        super(context);
    }

    public CRMOvourageBookingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CRMOvourageBookingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    List<OvourageStructure> mData;
    List<Booking> mBookings;
    Calendar mDateBegin;
    Calendar mDateEnd;
    CRMOvourageBookingAdapter.FilterType mFilterType;
    boolean isSelectable;
    /**
     * The caller's own list, edited directly by item clicks; it is read or changed only when
     * isSelectable is true, so it may be null otherwise.
     */
    ArrayList<OvourageStructure> mSelectedStructures;
    TextView mTvDetail;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width matters because items per row depend on width alone; mData is null until
        // setData, and showItem iterates it.
        if (oldw != w && mData != null) {
            showItem(w);
        }
    }

    public void setData(List<OvourageStructure> structures, List<Booking> bookings, Calendar dateBegin, Calendar dateEnd, CRMOvourageBookingAdapter.FilterType filterType, boolean isSelectable, ArrayList<OvourageStructure> selectedItems, TextView tvDetailBg) {
        this.mData = structures;
        this.mBookings = bookings;
        this.mDateBegin = dateBegin;
        this.mDateEnd = dateEnd;
        this.mFilterType = filterType;
        this.isSelectable = isSelectable;
        this.mSelectedStructures = selectedItems;
        this.mTvDetail = tvDetailBg;

        // Posted so the width is read when the runnable runs on the UI queue rather than at call
        // time, when a view not yet laid out reports 0.
        post(new Runnable() {
            @Override
            public void run() {
                showItem(getWidth());
            }
        });
    }


    void showItem(int width) {
        setOrientation(LinearLayout.VERTICAL);

        // Each call rebuilds from scratch, so repeated calls from setData and onSizeChanged never
        // stack duplicate rows.
        removeAllViews();

        int size = getResources().getDimensionPixelOffset(R.dimen.crm_booking_item_size);
        int padding = getResources().getDimensionPixelOffset(R.dimen.crm_booking_item_padding);

        // Example: width 1000 and size 120 give 8 items per row; a width under size is taken as 1
        // item per row, so the row arithmetic below never divides by zero.
        int widthItemCount = Math.max(1, width / size);

        List<OvourageStructure> data = new ArrayList<>();
        for (OvourageStructure s :
                mData) {
            // AVAILABLE keeps available structures, UNAVAILABLE keeps the rest, and any other
            // value keeps all; the order of mData is preserved.
            switch (mFilterType) {
                case AVAILABLE:
                    if (s.isAvailable()) {
                        data.add(s);
                    }
                    break;
                case UNAVAILABLE:
                    if (!s.isAvailable()) {
                        data.add(s);
                    }
                    break;
                default:
                    data.add(s);
                    break;
            }
        }

        LinearLayout parent = null;
        // Computed rows start at 1, so the first item always creates a row before parent is used.
        int lastRowNumber = 0;
        for (int i = 1; i <= data.size(); i++){
            OvourageStructure itemData = data.get(i-1);

            // rows alternate between widthItemCount and widthItemCount - 1 items
            int rowNumber = (widthItemCount*2-1);
            // i is 1-based; each pair of rows holds rowNumber items. With widthItemCount 4 and
            // rowNumber 7: i=4 gives 0+1+0 = row 1, i=5 gives 0+1+1 = row 2, i=7 gives 2+0+0 = row
            // 2, i=8 gives 2+0+1 = row 3, so rows hold 4, 3, 4 items.
            int row = ((i/rowNumber)*2)+((i%rowNumber)/widthItemCount);
            if ((i%rowNumber)%widthItemCount > 0) row++;
            // Centering each new row makes the shorter rows sit staggered between the longer ones.
            if (row != lastRowNumber) {
                lastRowNumber = row;
                parent = new LinearLayout(getContext());
                parent.setOrientation(LinearLayout.HORIZONTAL);
                parent.setGravity(Gravity.CENTER);
                addView(parent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            BookingItemView view = new BookingItemView(getContext(), new BookingItemView.OnFingerTouchListener() {
                @Override
                public void onTouchDown(BookingItemView view, int x, int y) {

                    if(mTvDetail != null) {
                        OvourageStructure s = (OvourageStructure) view.getTag();
                        mTvDetail.setText(s.getName());
                        mTvDetail.setVisibility(View.VISIBLE);

                        // Positioning is posted because the label's size reflects the new text
                        // only after layout.
                        mTvDetail.post(new Runnable() {
                            @Override
                            public void run() {
                                int[] locs = new int[2];
                                ((View) mTvDetail.getParent()).getLocationOnScreen(locs);
                                final int parentX = locs[0];
                                final int parentY = locs[1];
                                view.getLocationOnScreen(locs);
                                // The item's screen position minus the label parent's gives the
                                // offset inside that parent; subtracting the label height puts its
                                // bottom on the item's top. Example: item x 300, parent x 100,
                                // item width 60, label width 100 give translationX 300-100+30-50 =
                                // 180.
                                mTvDetail.setTranslationY(locs[1] - parentY - mTvDetail.getHeight());
                                mTvDetail.setTranslationX(locs[0] - parentX + view.getWidth() / 2 - mTvDetail.getWidth() / 2);

                            }
                        });
                    }
                }

                @Override
                public void onTouchUp(BookingItemView view) {
                    if (mTvDetail != null) {
                        mTvDetail.setVisibility(INVISIBLE);
                    }
                }

                @Override
                public void onClick(BookingItemView view) {
                    // Clicks on unavailable items, or with selection off, do nothing; otherwise
                    // they toggle membership and swap the icon between checked and green.
                    if (isSelectable){
                        OvourageStructure s = (OvourageStructure) view.getTag();
                        if (s.isAvailable()){
                            if(!mSelectedStructures.contains(s)){
                                mSelectedStructures.add(s);
                                view.setImageResource(R.drawable.crm_ovourage_ic_checked);
                            } else {
                                mSelectedStructures.remove(s);
                                view.setImageResource(R.drawable.crm_booking_green);
                            }
                        }
                    }
                }
            });
            view.setTag(itemData);
            view.setPadding(padding, padding, padding, padding);
            // When selection is off, the short-circuit on isSelectable keeps the selection list
            // unread.
            if (itemData.isAvailable()) {

                if (!isSelectable || !mSelectedStructures.contains(itemData)) {
                    view.setImageResource(R.drawable.crm_booking_green);
                } else {
                    view.setImageResource(R.drawable.crm_ovourage_ic_checked);
                }
            } else {
                view.setImageResource(R.drawable.crm_booking_red);
            }
            parent.addView(view, new LayoutParams(size, size));
        }

    }
}
