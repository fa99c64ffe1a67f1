/*
 * Shows a list of Ads as single-line rows in a RecyclerView, with only the ad title drawn on a
 * highlighted background. Taps are reported by row position through the IOnItemClicklistener
 * passed in or set later. replaceData swaps the backing list by reference and redraws every row,
 * so the size and order of that list decide what is bound.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Ads;
import com.pribedor.placeapp.utils.FontUtils;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMOvourageAdsChosenAdapter extends RecyclerView.Adapter<CRMOvourageAdsChosenAdapter.ViewHolder> {
    List<Ads> mData;
    Context mContext;
    /**
     * May be null; taps are then ignored.
     */
    private IOnItemClicklistener mOnClickListener;

    public interface IOnItemClicklistener {
        void onItemClick(int position);
    }

    public CRMOvourageAdsChosenAdapter(Context context, List<Ads> data, IOnItemClicklistener listener) {
        this.mData = data;
        this.mContext = context;
        this.mOnClickListener = listener;
    }

    public void replaceData(List<Ads> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }

    @Override
    public CRMOvourageAdsChosenAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View taskView = inflater.inflate(R.layout.item_crm_form_chosen, parent, false);

        ViewHolder viewHolder = new ViewHolder(taskView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only the title is bound; the count field of the shared row layout is hidden on each
        // bind.
        Ads adsLocal = mData.get(position);

        holder.tvAuditProjectName.setText(adsLocal.getTitle());
        holder.tvFormCount.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvAuditProjectName;
        TextView tvFormCount;

        public ViewHolder(View itemView) {
            super(itemView);
            // Runs once per created holder, so the highlight colour, the font and the selected
            // state apply to every row, whichever ad is later bound to it.
            itemView.findViewById(R.id.layout_item_content).setBackgroundColor(itemView.getContext().getResources().getColor(R.color.crm_ads_lcl_text_color_highlight));
            tvAuditProjectName = (TextView) itemView.findViewById(R.id.tv_audit_project_name);
            tvAuditProjectName.setTypeface(FontUtils.getTypeface(itemView.getContext(), "fonts/GOTHICB0.TTF"));
            tvFormCount = (TextView) itemView.findViewById(R.id.tv_form_count);
            tvFormCount.setTypeface(FontUtils.getTypeface(itemView.getContext(), "fonts/GOTHICB0.TTF"));
            tvAuditProjectName.setSelected(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null) {
                        // The listener receives the row's current layout position, not the Ads
                        // item, so it must index the same list this adapter was given.
                        mOnClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
