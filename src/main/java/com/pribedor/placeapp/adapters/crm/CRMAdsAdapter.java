/*
 * Binds Ads records to RecyclerView rows in one of two layouts, chosen once per adapter: the list
 * layout by default, or the LCL layout through the second constructor. Because the layouts carry
 * different sets of views, the holder looks up every id, and binding skips any view that is
 * absent. Row and button taps resolve the current Ads through getLayoutPosition and pass it to an
 * IOnItemClicklistener, which may be null. replaceData swaps the backing list and setShowAction
 * toggles the remove and close buttons, and both refresh every row.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crm.Ads;
import com.pribedor.placeapp.objects.crm.AdsPhoto;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.Date;
import java.util.List;

public class CRMAdsAdapter extends RecyclerView.Adapter<CRMAdsAdapter.ViewHolder> {

    /**
     * Localized labels for the date range, read once at construction with "From" and "to" as
     * fallbacks.
     */
    private String from, to;

    List<Ads> mData;
    Context mContext;
    private IOnItemClicklistener mOnClickListener;
    private ViewType mViewType;
    private boolean isShowAction;

    public CRMAdsAdapter(Context context, List<Ads> data, IOnItemClicklistener iOnItemClicklistener) {
        mData = data;
        mContext = context;
        mOnClickListener = iOnItemClicklistener;
        // Default layout; the four-argument constructor overrides it after delegating here.
        mViewType = ViewType.LIS;

        from = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("from", "From").getValue();
        to = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("to", "to").getValue();
    }

    public CRMAdsAdapter(Context context, List<Ads> data, ViewType mViewType, IOnItemClicklistener iOnItemClicklistener) {
        this(context, data, iOnItemClicklistener);
        this.mViewType = mViewType;
    }

    /**
     * Keeps the given list reference as the new data and rebinds all rows.
     */
    public void replaceData(List<Ads> mData) {
        this.mData = mData;
        this.notifyDataSetChanged();
    }

    public List<Ads> getData() {
        return mData;
    }

    public void setShowAction(boolean isShowAction) {
        this.isShowAction = isShowAction;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is ignored; mViewType alone picks the layout, so all rows of one
        // adapter share it.
        if (mViewType == ViewType.LCL) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_crm_ads_lcl, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_crm_ads, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Ads a = mData.get(position);
        holder.tvTitle.setText(a.getTitle());

        if (holder.tvLocation != null) {
            holder.tvLocation.setText(a.getStructName());
        }

        if (holder.tvTel != null) {
            holder.tvTel.setText(a.getTel());
        }

        if (holder.tvCategory != null) {
            // Builds "cat1 - cat2" and adds " - filter" only when a filter name is present.
            String category = "";
            category += a.getCat1Name() + " - " + a.getCat2Name();
            if (!TextUtils.isEmpty(a.getFilterName())) {
                category += " - " + a.getFilterName();
            }
            holder.tvCategory.setText(category);
        }

        if (holder.tvDate != null) {
            // Reads as "From <begin>  to <end>" with the translated labels; begin and end are
            // millisecond timestamps formatted by Configs.DATE_FORMATTER.
            String date = from + " " + Configs.DATE_FORMATTER.format(new Date(a.getBeginDate())) + "  " + to + " " + Configs.DATE_FORMATTER.format(new Date(a.getEndDate()));
            holder.tvDate.setText(date);
        }

        if (holder.imvPhoto != null) {
            // Only the first photo is shown; with no photos the default image is set, which also
            // clears a picture left in a recycled row.
            if (a.getPhotos().size() == 0) {
                holder.imvPhoto.setImageResource(R.drawable.crm_ic_default_photo);
            } else {
                AdsPhoto ap = a.getPhotos().get(0);
                // Local photos load from their file path and remote ones from the mini photo
                // address, with the default image shown while loading.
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

            // The action buttons are toggled only for layouts that have a photo view.
            if (isShowAction) {
                holder.btnRemove.setVisibility(View.VISIBLE);
                holder.btnClose.setVisibility(View.VISIBLE);
            } else {
                holder.btnRemove.setVisibility(View.GONE);
                holder.btnClose.setVisibility(View.GONE);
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
        TextView tvCategory;
        TextView tvDate;
        ImageView imvPhoto;
        View btnView;
        View btnClose;
        View btnRemove;

        public ViewHolder(View view) {
            super(view);

            // Ids missing from the inflated layout leave their fields null, and those views get no
            // listener below.
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvCategory = (TextView) view.findViewById(R.id.tv_category);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvLocation = (TextView) view.findViewById(R.id.tv_location);
            tvTel = (TextView) view.findViewById(R.id.tv_tel);
            imvPhoto = (ImageView) view.findViewById(R.id.imageView);
            btnView = view.findViewById(R.id.btn_view);
            btnClose = view.findViewById(R.id.btn_close);
            btnRemove = view.findViewById(R.id.btn_remove);

            // getLayoutPosition is read at tap time, so the Ads passed on comes from whatever list
            // mData holds then.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mOnClickListener != null) {
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });

            if (btnView != null) {
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (mOnClickListener != null) {
                            mOnClickListener.onView(mData.get(getLayoutPosition()));
                        }
                    }
                });
            }
            if (btnClose != null) {
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (mOnClickListener != null) {
                            mOnClickListener.onClose(mData.get(getLayoutPosition()));
                        }
                    }
                });
            }
            if (btnRemove != null) {
                btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (mOnClickListener != null) {
                            mOnClickListener.onRemove(mData.get(getLayoutPosition()));
                        }
                    }
                });
            }

        }
    }

    /**
     * Callbacks for row taps and the view, close and remove buttons, each given the tapped Ads.
     */
    public interface IOnItemClicklistener {
        void onItemClick(Ads model);

        void onView(Ads model);

        void onClose(Ads model);

        void onRemove(Ads model);
    }

    /**
     * LIS selects item_crm_ads and LCL selects item_crm_ads_lcl.
     */
    public enum ViewType {
        LIS, LCL
    }
}
