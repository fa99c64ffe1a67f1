/*
 * Lists favourite MediaSequence objects in the item_crm_media_sequence row, showing name, category
 * and sub category. Each holder wires two click handlers once: a tap on the row reports
 * onItemClick and a tap on the remove button reports onRemove. Both pass the sequence found at the
 * holder's layout position at the moment of the tap. getData hands out the held list itself, so a
 * caller that removes an entry through it has to notify the adapter for the rows and positions to
 * match again.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.MediaSequence;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * Favourite media sequences: name, category and sub category, with a remove button on every row.
 */
public class CRMMediaFavouriteAdapter extends RecyclerView.Adapter<CRMMediaFavouriteAdapter.ViewHolder> {

    List<MediaSequence> mData;
    /**
     * May be null; taps are then ignored.
     */
    private IOnItemClicklistener mOnClickListener;

    public CRMMediaFavouriteAdapter(List<MediaSequence> data, IOnItemClicklistener iOnItemClicklistener) {
        mData = data;
        mOnClickListener = iOnItemClicklistener;
    }

    /**
     * Returns the held list, not a copy, so changes made through it change the rows.
     */
    public List<MediaSequence> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_media_sequence, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding sets only the texts; the click handlers attached in the holder look the item up
        // at tap time.
        MediaSequence s = mData.get(position);
        holder.tvTitle.setText(s.getName());
        holder.tvCategory.setText(s.getCategoryName());
        holder.tvSubcategory.setText(s.getSubcategoryName());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvCategory;
        TextView tvSubcategory;
        View btnRemove;

        public ViewHolder(View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvCategory = (TextView) view.findViewById(R.id.tv_category);
            tvSubcategory = (TextView) view.findViewById(R.id.tv_subcategory);
            btnRemove = view.findViewById(R.id.btn_remove_favourite);
            // The same row layout serves the search list, where the button stays hidden.
            btnRemove.setVisibility(View.VISIBLE);

            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null) {
                        // getLayoutPosition reads the position as currently laid out, so after a
                        // removal has been notified the next tap maps to the item now in that
                        // place.
                        mOnClickListener.onRemove(mData.get(getLayoutPosition()));
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    /**
     * Callbacks for a tap on a row and on its remove button; the adapter removes nothing itself,
     * so the onRemove handler must change the list and notify.
     */
    public interface IOnItemClicklistener {
        void onItemClick(MediaSequence item);

        void onRemove(MediaSequence item);
    }
}
