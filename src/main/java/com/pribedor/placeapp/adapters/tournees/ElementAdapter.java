/*
 * Lists tour elements, showing each element's parent code and its begin and end points. The
 * description view is hidden on every row. The begin and end points go through MainFragment's
 * NUMBER_FORMATTER, with commas turned into dots. A tap on a row reports its layout position, and
 * getItem maps that position back to its Element.
 */
package com.pribedor.placeapp.adapters.tournees;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.fragments.tournees.MainFragment;
import com.pribedor.placeapp.objects.tournee.Element;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class ElementAdapter extends RecyclerView.Adapter<ElementAdapter.ViewHolder> {
    OnItemClickListener mListener;
    List<Element> mData;
    List<Element> mSelectedItems = new ArrayList<>();

    public ElementAdapter(List<Element> data, OnItemClickListener listener) {
        mData = data;
        mListener = listener;
    }

    public Element getItem(int pos) {
        return mData.get(pos);
    }

    @Override
    public ElementAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tournee_element, parent, false);
        return new ElementAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ElementAdapter.ViewHolder holder, int position) {
        Element element = mData.get(position);

        holder.tvTitle.setText(element.getParentCode());
        // Hidden on every bind, because rows here show no description.
        holder.tvDescription.setVisibility(View.GONE);
        // Every comma in the formatted number becomes a dot, so "3,25" shows as "3.25", the same
        // as in the counter rows.
        holder.tvFrom.setText(MainFragment.NUMBER_FORMATTER.format(element.getBeginPK()).replaceAll(",", "."));
        holder.tvTo.setText(MainFragment.NUMBER_FORMATTER.format(element.getEndPK()).replaceAll(",", "."));

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the adapter's own list rather than a copy.
     */
    public List<Element> getSelectedStore() {
        return mSelectedItems;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDescription, tvFrom, tvTo;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            tvFrom = (TextView) itemView.findViewById(R.id.tv_from);
            tvTo = (TextView) itemView.findViewById(R.id.tv_to);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // When the listener is null, taps are ignored; otherwise it gets the position
                    // at tap time.
                    if (mListener != null)
                        mListener.onItemClick(getLayoutPosition());
                }
            });
        }
    }
}
