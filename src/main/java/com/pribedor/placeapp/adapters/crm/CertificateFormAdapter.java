/*
 * Lists forms as single-line rows, showing each form's title followed by " - " and its structure
 * name when that name is non-empty. Taps report only the row position, and callers map it back to
 * a form through getItem, which reads the same list the adapter binds from.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.Form;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CertificateFormAdapter extends RecyclerView.Adapter<CertificateFormAdapter.ViewHolder> {

    List<Form> mData;

    Context mContext;

    public interface IOnItemClicklistener {
        void onItemClick(int position);
    }

    /**
     * Null until setItemListener is called, and taps made before then are ignored.
     */
    private IOnItemClicklistener mOnClickListener;

    public CertificateFormAdapter(Context context, List<Form> data) {
        mData = data;
        mContext = context;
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
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_audit_form, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Form item = mData.get(position);

        // With an empty or null structure name only the title is shown, so no dangling " - "
        // appears.
        if (!TextUtils.isEmpty(item.getStructName())) {
            holder.tvAuditFormName.setText(item.getTitle() + " - " + item.getStructName());
        }
        else {
            holder.tvAuditFormName.setText(item.getTitle());
        }
    }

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

            // Selected state lets a long form name marquee-scroll when the layout enables marquee.
            tvAuditFormName.setSelected(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        // The position is taken at tap time, so it refers to the row as currently
                        // laid out in the list.
                        mOnClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

}
