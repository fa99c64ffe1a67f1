/*
 * Renders a tree of OvourageStructure nodes as expandable rows and colours each group of leaves
 * green or red by whether bookings overlap a chosen date range. setData or filter store the range
 * and filter type, recompute availability for every leaf in the tree, drop unavailable leaves from
 * the shared selection list, and redraw. Tapping a row toggles its opening flag. An open row whose
 * children are all leaves hands them to a CRMOvourageBookingView, while an open row with deeper
 * children gets a new nested adapter of this class, and all of them share the same bookings,
 * range, filter type, selection list and detail TextView.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Booking;
import com.pribedor.placeapp.objects.crm.OvourageStructure;
import com.pribedor.placeapp.views.CRMOvourageBookingView;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class CRMOvourageBookingAdapter extends RecyclerView.Adapter<CRMOvourageBookingAdapter.ViewHolder> {

    OnItemSelectedChangeListener mListener;
    List<OvourageStructure> mData;
    List<Booking> mBookings;
    Calendar mDateBegin;
    Calendar mDateEnd;
    FilterType mFilterType;
    boolean isSelectable;
    /**
     * One list instance is passed down to every nested adapter and booking view, so selections
     * anywhere in the tree collect here. getSelectedStrucures returns this live list.
     */
    ArrayList<OvourageStructure> mSelectedStrucures;
    TextView mTvDetail;

    public CRMOvourageBookingAdapter(List<OvourageStructure> structureList, List<Booking> mBookings, boolean isSelectable) {
        this.mData = structureList;
        this.mBookings = mBookings;
        this.isSelectable = isSelectable;
        mSelectedStrucures = new ArrayList<>();
    }

    public ArrayList<OvourageStructure> getSelectedStrucures() {
        return mSelectedStrucures;
    }

    /**
     * Called only for nested child adapters. It reuses the parent's selection list instead of
     * making a new one, and it does not recompute availability because the root's setAvailable has
     * already walked the whole tree.
     */
    private CRMOvourageBookingAdapter(List<OvourageStructure> structureList, List<Booking> mBookings, Calendar mDateBegin, Calendar mDateEnd, FilterType filterType, boolean isSelectable, ArrayList<OvourageStructure> mSelectedStrucures, TextView mTvDetail) {
        this.mData = structureList;
        this.mBookings = mBookings;
        this.mDateBegin = mDateBegin;
        this.mDateEnd = mDateEnd;
        this.mFilterType = filterType;
        this.isSelectable = isSelectable;
        this.mSelectedStrucures = mSelectedStrucures;
        this.mTvDetail = mTvDetail;
    }

    public void setData(List<OvourageStructure> structureList, List<Booking> mBookings, Calendar mDateBegin, Calendar mDateEnd, FilterType filterType) {
        this.mData = structureList;
        this.mBookings = mBookings;
        this.mDateBegin = mDateBegin;
        this.mDateEnd = mDateEnd;
        this.mFilterType = filterType;
        // Runs before the redraw so that leaf availability and the pruned selection are current
        // when the rows bind.
        setAvailable(mData);
        notifyDataSetChanged();
    }

    public void setData(List<OvourageStructure> structureList, List<Booking> mBookings, Calendar mDateBegin, Calendar mDateEnd, FilterType filterType, TextView tvDetail) {
        this.mData = structureList;
        this.mBookings = mBookings;
        this.mDateBegin = mDateBegin;
        this.mDateEnd = mDateEnd;
        this.mFilterType = filterType;
        // This overload also stores the TextView that is forwarded to every nested adapter and
        // booking view.
        this.mTvDetail = tvDetail;
        setAvailable(mData);
        notifyDataSetChanged();
    }

    /**
     * Keeps the current tree and bookings and changes only the range and filter type. The dates
     * must be non-null whenever the tree has leaves, because isAvailable reads their milliseconds.
     */
    public void filter(Calendar mDateBegin, Calendar mDateEnd, FilterType filterType) {
        this.mDateBegin = mDateBegin;
        this.mDateEnd = mDateEnd;
        this.mFilterType = filterType;
        setAvailable(mData);
        notifyDataSetChanged();
    }


    /***
     * find leaf
     * set available for booking leaf, and drop unavailable leaves from the selection
     */
    private void setAvailable(List<OvourageStructure> data) {
        for (OvourageStructure structure : data) {
            if (structure.getChilds().size() == 0) {
                structure.setAvailable(isAvailable(structure));
                if (!structure.isAvailable()) {
                    mSelectedStrucures.remove(structure);
                }
            } else {
                setAvailable(structure.getChilds());
            }
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View taskView = inflater.inflate(R.layout.item_crm_ovourge_booking_root, parent, false);

        ViewHolder viewHolder = new ViewHolder(taskView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        OvourageStructure local = mData.get(position);
        holder.tvTitle.setText(local.getName());
        // A node counts as a parent of leaves when none of its children has children of its own. A
        // node with no children also passes, and it shows green because the availability loop
        // finds nothing unavailable.
        boolean hasChildLeaf = true;
        for (OvourageStructure structure : local.getChilds()) {
            if (structure.getChilds().size() > 0) {
                hasChildLeaf = false;
                break;
            }
        }
        if (hasChildLeaf) {
            // have no sub child
            holder.icCheckbox.setVisibility(View.VISIBLE);
            // Example: three leaf children with one overlapping a booking give red; all three free
            // give green.
            boolean available = true;
            for (OvourageStructure structure : local.getChilds()) {
                if (!structure.isAvailable()) {
                    available = false;
                    break;
                }
            }
            if (available) {
                holder.icCheckbox.setImageResource(R.drawable.crm_booking_green);
            } else {
                holder.icCheckbox.setImageResource(R.drawable.crm_booking_red);
            }
        } else {
            holder.icCheckbox.setVisibility(View.GONE);
        }
        if (local.isOpening()) {
            holder.icDropdown.setRotation(180);
            if (hasChildLeaf) {
                holder.listChild.setVisibility(View.GONE);
                holder.bookingView.setVisibility(View.VISIBLE);
                // The booking view draws the leaves directly and is handed the shared selection
                // list and detail view.
                holder.bookingView.setData(local.getChilds(), mBookings, mDateBegin, mDateEnd, mFilterType, isSelectable, mSelectedStrucures, mTvDetail);
            } else {
                holder.listChild.setVisibility(View.VISIBLE);
                holder.bookingView.setVisibility(View.GONE);
                // A new adapter is built on every bind of an open row, so nested expansion state
                // lives only in the OvourageStructure objects.
                CRMOvourageBookingAdapter structureAdapter = new CRMOvourageBookingAdapter(local.getChilds(), mBookings, mDateBegin, mDateEnd, mFilterType, isSelectable, mSelectedStrucures, mTvDetail);
                holder.listChild.setAdapter(structureAdapter);
            }

        } else {
            // A closed row hides both child containers and resets the arrow rotation.
            holder.icDropdown.setRotation(0);
            holder.listChild.setVisibility(View.GONE);
            holder.bookingView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        ImageView icCheckbox;
        ImageView icDropdown;
        RecyclerView listChild;
        View layoutItemDetail;
        CRMOvourageBookingView bookingView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            icCheckbox = itemView.findViewById(R.id.ic_checkbox);
            icDropdown = itemView.findViewById(R.id.ic_dropdown);
            listChild = itemView.findViewById(R.id.list_child);
            layoutItemDetail = itemView.findViewById(R.id.layout_list);
            bookingView = itemView.findViewById(R.id.booking_view);
            // Auto-measure lets the nested list size itself to its content inside the parent row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setAutoMeasureEnabled(true);
            listChild.setLayoutManager(linearLayoutManager);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flipping the flag on the model and redrawing the whole list rebinds this
                    // row, which then shows or hides its children. Nested adapters handle their
                    // own rows the same way.
                    OvourageStructure local = mData.get(getLayoutPosition());
                    local.setOpening(!local.isOpening());
                    notifyDataSetChanged();
                }
            });
        }
    }

    public enum FilterType {
        ALL, AVAILABLE, UNAVAILABLE
    }

    /**
     * A leaf is unavailable if any booking for its id starts at or after the range start and before
     * its end, or starts before it and ends after its start. Example: range 10-20, a booking 5-12
     * blocks it, 20-25 does not. Bookings starting exactly at the range start match the first test.
     */
    boolean isAvailable(OvourageStructure structure) {
        boolean isAvailable = true;
        for (Booking booking : mBookings) {
            // Only bookings tied to this leaf's id count. With no bookings the leaf stays
            // available, and the first overlap found ends the scan.
            if (booking.getStructId() == structure.getId()) {
                if ((booking.getDateBegin() >= mDateBegin.getTimeInMillis() && booking.getDateBegin() < mDateEnd.getTimeInMillis())
                        || (booking.getDateBegin() < mDateBegin.getTimeInMillis() && booking.getDateEnd() > mDateBegin.getTimeInMillis())) {
                    isAvailable = false;
                    break;
                }
            }
        }
        return isAvailable;
    }

    public interface OnItemSelectedChangeListener {
        void onItemSelectedChanged(OvourageStructure selected, boolean selectedAll);
    }
}
