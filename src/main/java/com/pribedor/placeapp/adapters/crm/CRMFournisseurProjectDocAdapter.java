/*
 * Renders the lines of a document as plain TextViews, one per FournisseurProjectDoc, created in
 * code rather than inflated from a layout. Each bind picks text size, colour, weight and padding
 * from the line type, and horizontal gravity from the line alignment. Every one of these
 * properties is set on each bind, so recycled views carry nothing over from their previous line.
 * The padding is converted from 10 dp to pixels once, in the constructor.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crm.FournisseurProjectDoc;
import com.pribedor.placeapp.utils.Utils;

import java.util.List;

public class CRMFournisseurProjectDocAdapter extends RecyclerView.Adapter<CRMFournisseurProjectDocAdapter.ViewHolder> {
    /**
     * Pixel value of 10 dp, computed in the constructor because the conversion needs the
     * application context.
     */
    private final int DEFAULT_PADDING;
    /**
     * Both sizes are applied with COMPLEX_UNIT_DIP, so they are dp values, not sp.
     */
    private final int DEFAULT_TEXT_SIZE = 14;
    private final int DEFAULT_TITLE_SIZE = 16;
    private final int DEFAULT_TEXT_COLOR = Color.BLACK;
    /**
     * Colour applied to "T2" lines; "T1" lines use black.
     */
    private final int DEFAULT_TITLE_COLOR = 0xFFF06E26;

    List<FournisseurProjectDoc> mData;
    Context mContext;

    public CRMFournisseurProjectDocAdapter(Context context, List<FournisseurProjectDoc> data) {
        mData = data;
        mContext = context;

        DEFAULT_PADDING = (int) Utils.convertDpToPixel(10, IApplication.getInstance());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout params are set here, so the RecyclerView obtains default ones from its
        // LayoutManager.
        TextView v = new TextView(parent.getContext());
        ViewHolder holder = new ViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FournisseurProjectDoc fournisseurProjectDoc = mData.get(position);
        holder.textView.setText(fournisseurProjectDoc.getLineText());
        // "T1" lines are 16 dp bold black, and "T2" lines are 14 dp normal in DEFAULT_TITLE_COLOR;
        // both get right padding only. Any other type is 14 dp black with bottom padding instead.
        // The line type must be non-null because equals is called on it.
        if (fournisseurProjectDoc.getLineType().equals("T1")) {
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TITLE_SIZE);
            holder.textView.setTextColor(DEFAULT_TEXT_COLOR);
            holder.textView.setPadding(0, 0, DEFAULT_PADDING, 0);
            holder.textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else if (fournisseurProjectDoc.getLineType().equals("T2")) {
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
            holder.textView.setTextColor(DEFAULT_TITLE_COLOR);
            holder.textView.setPadding(0, 0, DEFAULT_PADDING, 0);
            holder.textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        } else {
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
            holder.textView.setPadding(0, 0, 0, DEFAULT_PADDING);
            holder.textView.setTextColor(DEFAULT_TEXT_COLOR);
            holder.textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }

        // "R" aligns right and "C" centres. Any other value, including lowercase letters since
        // equals is case-sensitive, aligns left. The alignment must be non-null.
        if (fournisseurProjectDoc.getLineAlign().equals("R")) {
            holder.textView.setGravity(Gravity.RIGHT);
        } else if (fournisseurProjectDoc.getLineAlign().equals("C")) {
            holder.textView.setGravity(Gravity.CENTER);
        } else {
            holder.textView.setGravity(Gravity.LEFT);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public ViewHolder(View itemView) {
            super(itemView);
            // The item view is the TextView itself, matching what onCreateViewHolder builds.
            textView = (TextView) itemView;
        }
    }
}
