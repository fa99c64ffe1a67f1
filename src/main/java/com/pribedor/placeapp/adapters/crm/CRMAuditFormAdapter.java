/*
 * Shows audit forms as a list of titles and reports a tapped row, by its layout position, to an
 * optional IOnItemClicklistener. Callers turn the position back into a Form with getItem, which
 * reads the same list the rows were bound from. replaceData swaps the whole list and redraws every
 * row.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.Form;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMAuditFormAdapter extends RecyclerView.Adapter<CRMAuditFormAdapter.ViewHolder>{

    List<com.pribedor.placeapp.objects.Form> mData;
    Context mContext;
    /**
     * Stays null if the two-argument constructor is used and setItemListener is never called; taps
     * then do nothing.
     */
    private IOnItemClicklistener mOnClickListener;

    public CRMAuditFormAdapter(Context context, List<Form> items) {
        mData = items;
        mContext = context;
    }

    public CRMAuditFormAdapter(Context context, List<Form> items, IOnItemClicklistener listener) {
        mData = items;
        mContext = context;
        mOnClickListener = listener;
    }

    public void replaceData(List<Form> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_audit_form, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Form form = mData.get(position);
        holder.tvAuditFormName.setText(form.getTitle());
    }

    /**
     * Follows List.get, so a position outside 0 to getItemCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public Form getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvAuditFormName;

        public ViewHolder(View itemView) {
            super(itemView);

            tvAuditFormName = (TextView) itemView.findViewById(R.id.tv_audit_form_name);
            // If the layout sets marquee ellipsizing, the title only scrolls while its TextView is
            // selected.
            tvAuditFormName.setSelected(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOnClickListener != null) {
                        mOnClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });

        }
    }

    /**
     * Receives the row position; pair it with getItem to get the Form.
     */
    public interface IOnItemClicklistener {
        void onItemClick(int position);
    }
}
