/*
 * Shows a list of forms as single-line rows: the form title sits on a background tinted by a fixed
 * color resource, and the count label is always hidden. Taps go to an optional listener as a row
 * position, not as a form, so the caller must look the form up in its own copy of the list.
 * replaceData swaps the backing list and redraws every row.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.utils.FontUtils;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMOvourageFormChosenAdapter extends RecyclerView.Adapter<CRMOvourageFormChosenAdapter.ViewHolder> {

    /**
     * The list is held by reference, not copied, so changes the caller makes to it show up on the
     * next rebind.
     */
    List<Form> mData;
    private IOnItemClicklistener mOnClickListener;
    Context mContext;

    public CRMOvourageFormChosenAdapter(final Context context, final List<Form> items, IOnItemClicklistener listener) {
        mData = items;
        mContext = context;
        mOnClickListener = listener;
    }

    public void replaceData(List<Form> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener clicklistener) {
        mOnClickListener = clicklistener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_form_chosen, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Form item = mData.get(position);

        holder.tvAuditProjectName.setText(item.getTitle());
        // The shared row layout has a count view, but this adapter never shows it.
        holder.tvFormCount.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvAuditProjectName;
        TextView tvFormCount;

        public ViewHolder(final View itemView) {
            super(itemView);

            // The background and fonts do not depend on the form, so they are set once per
            // inflated row rather than on every bind.
            itemView.findViewById(R.id.layout_item_content).setBackgroundColor(itemView.getContext().getResources().getColor(R.color.crm_ovourage_color));

            tvAuditProjectName = (TextView) itemView.findViewById(R.id.tv_audit_project_name);
            tvAuditProjectName.setTypeface(FontUtils.getTypeface(itemView.getContext(), "fonts/GOTHICB0.TTF"));

            tvFormCount = (TextView) itemView.findViewById(R.id.tv_form_count);
            tvFormCount.setTypeface(FontUtils.getTypeface(itemView.getContext(), "fonts/GOTHICB0.TTF"));

            // A TextView only runs marquee scrolling while it is selected, so this lets a long
            // title scroll if the layout uses a marquee ellipsis.
            tvAuditProjectName.setSelected(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be null until setItemListener is called, and until then
                    // taps are ignored.
                    if (mOnClickListener != null)
                        mOnClickListener.onItemClick(getLayoutPosition());
                }
            });
        }
    }

    public interface IOnItemClicklistener {
        void onItemClick(int position);
    }
}
