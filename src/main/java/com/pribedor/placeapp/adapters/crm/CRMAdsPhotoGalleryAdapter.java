/*
 * Lists ad photos as thumbnails and forwards taps to an OnItemClickListener. Tapping a thumbnail
 * calls onItemClick, and tapping the remove button calls onRemove, each with the AdsPhoto at that
 * row. The canRemove flag, fixed at construction, decides whether the remove button is shown at
 * all. Nothing in this class removes items, so a caller acting on onRemove has to change the list
 * from getData and notify the adapter itself.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribedor.placeapp.objects.crm.AdsPhoto;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.List;

public class CRMAdsPhotoGalleryAdapter extends RecyclerView.Adapter<CRMAdsPhotoGalleryAdapter.ViewHolder> {

    List<AdsPhoto> mData;
    Context mContext;
    OnItemClickListener mListener;
    /**
     * When false, the remove button is GONE on every row, so onRemove cannot be triggered from the
     * UI.
     */
    boolean canRemove = false;

    public CRMAdsPhotoGalleryAdapter(Context context, List<AdsPhoto> data, boolean remove,
                                     OnItemClickListener listener) {
        mContext = context;
        mData = data;
        mListener = listener;
        canRemove = remove;
    }

    /**
     * Returns the list the adapter binds from, so changes made through it show once the adapter is
     * notified.
     */
    public List<AdsPhoto> getData() {
        return mData;
    }

    @Override
    public CRMAdsPhotoGalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_crm_ads_photo_mini, parent, false));
    }

    @Override
    public void onBindViewHolder(CRMAdsPhotoGalleryAdapter.ViewHolder holder, int position) {
        AdsPhoto photo = mData.get(position);

        // Local photos load from the file path in getPhoto, and remote ones use the getMiniPhoto
        // URL; both show the default photo drawable until loading completes.
        if(photo.isLocal()) {
            Picasso.with(mContext).load(new File(photo.getPhoto()))
                    .placeholder(R.drawable.crm_ic_default_photo)
                    .into(holder.imageView);
        }
        else {
            Picasso.with(mContext).load(photo.getMiniPhoto())
                    .placeholder(R.drawable.crm_ic_default_photo)
                    .into(holder.imageView);
        }

        if(canRemove) {
            holder.btnRemove.setVisibility(View.VISIBLE);
        }
        else {
            holder.btnRemove.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        View btnRemove;

        public ViewHolder(View itemView) {
            super(itemView);

            btnRemove = itemView.findViewById(R.id.btn_remove);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);

            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // The listener may be null, in which case taps on either control are ignored.
                   if(mListener != null) {
                       mListener.onRemove(mData.get(getLayoutPosition()));
                   }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null) {
                        mListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    /**
     * Both callbacks receive the AdsPhoto object itself, not its position.
     */
    public interface OnItemClickListener {
        void onRemove(AdsPhoto photo);

        void onItemClick(AdsPhoto photo);
    }
}
