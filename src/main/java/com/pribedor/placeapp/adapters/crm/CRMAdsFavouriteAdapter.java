/*
 * Binds favourite Ads records to RecyclerView rows that show the title, location, phone and first
 * photo, with a remove button. Each tap looks up the Ads at the holder's layout position in the
 * current list and passes it to an IOnItemClicklistener, which may be null. replaceData swaps in a
 * new list and refreshes every row.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Ads;
import com.pribedor.placeapp.objects.crm.AdsPhoto;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.List;

public class CRMAdsFavouriteAdapter extends RecyclerView.Adapter<CRMAdsFavouriteAdapter.ViewHolder> {

    List<Ads> mData;
    Context mContext;
    private IOnItemClicklistener mOnClickListener;


    public CRMAdsFavouriteAdapter(Context context, List<Ads> data, IOnItemClicklistener iOnItemClicklistener) {
        mData = data;
        mContext = context;
        mOnClickListener = iOnItemClicklistener;
    }

    public void replaceData(List<Ads> mData) {
        this.mData = mData;
        this.notifyDataSetChanged();
    }

    public List<Ads> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout is used; unlike CRMAdsAdapter, every view is bound without a null check,
        // so the layout must contain them all.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_ads_fav, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Ads a = mData.get(position);
        holder.tvTitle.setText(a.getTitle());
        holder.tvLocation.setText(a.getStructName());
        holder.tvTel.setText(a.getTel());
        // With no photos the default image is set explicitly, so a recycled row does not keep an
        // earlier picture.
        if (a.getPhotos().size() == 0) {
            holder.imvPhoto.setImageResource(R.drawable.crm_ic_default_photo);
        } else {
            AdsPhoto ap = a.getPhotos().get(0);
            // Uses the file path for locally stored photos and the mini photo address otherwise,
            // with the default image as placeholder.
            if (ap.isLocal()) {
                Picasso.with(mContext)
                        .load(new File(ap.getPhoto()))
                        .placeholder(R.drawable.crm_ic_default_photo)
                        .into(holder.imvPhoto);
            } else {
                Picasso.with(mContext)
                        .load(ap.getMiniPhoto())
                        .placeholder(R.drawable.crm_ic_default_photo)
                        .into(holder.imvPhoto);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvLocation;
        TextView tvTel;
        ImageView imvPhoto;
        View btnRemove;

        public ViewHolder(View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvLocation = (TextView) view.findViewById(R.id.tv_location);
            tvTel = (TextView) view.findViewById(R.id.tv_tel);
            imvPhoto = (ImageView) view.findViewById(R.id.imageView);
            btnRemove = view.findViewById(R.id.btn_remove_favourite);
            // The remove button is forced visible for every row, whatever the layout's default.
            btnRemove.setVisibility(View.VISIBLE);

            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mOnClickListener != null) {
                        // The item is resolved at tap time through getLayoutPosition, so it
                        // matches the list as currently laid out.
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
     * Callbacks for opening a favourite and removing it, each given the tapped Ads.
     */
    public interface IOnItemClicklistener {
        void onItemClick(Ads model);

        void onRemove(Ads model);
    }

}
