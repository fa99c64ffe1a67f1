/*
 * Displays Form items as one text line each. The text is built from the project name, title and
 * response date, depending on the form's status and a group-display profile setting read from
 * CRMConfigsHelper. The list is replaced through replaceData, and getItem reads an entry by
 * position. Taps are forwarded to an optional IOnItemClicklistener with the form at the tapped
 * row's current position.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CRMFormFormAdapter extends RecyclerView.Adapter<CRMFormFormAdapter.ViewHolder> {
    /**
     * Uses the default locale. It formats the response date, read as epoch milliseconds, as for
     * example 05/03/2018.
     */
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    List<Form> mData;
    Context mContext;
    private IOnItemClicklistener mOnClickListener;

    public CRMFormFormAdapter(Context context, List<Form> data, IOnItemClicklistener onItemClicklistener) {
        mData = data;
        mContext = context;
        mOnClickListener = onItemClicklistener;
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
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_audit_form, parent, false);
        ViewHolder holder = new ViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Form item = mData.get(position);
        String formName;

        // Status 0 shows no date; any other status appends the response date. When the
        // group-display setting is on and the project name is non-empty, the project name comes
        // first, for example "Site A - Audit" for status 0, or "Site A - Audit - 05/03/2018"
        // otherwise.
        if (0 == item.getStatus()) {
            formName = (CRMConfigsHelper.getInstance(IApplication.getInstance()).isProfileDisplayGroup() && !TextUtils.isEmpty(item.getProjectName())) ?
                    item.getProjectName() + " - " + item.getTitle() : item.getTitle();
            } else {
                // Without the project prefix, a null title falls back to the project name, giving
                // for example "Site A - 05/03/2018". This fallback exists only in the non-zero
                // status branch.
                formName = (CRMConfigsHelper.getInstance(IApplication.getInstance()).isProfileDisplayGroup() && !TextUtils.isEmpty(item.getProjectName())) ?
                        item.getProjectName() + " - " + item.getTitle() + " - " + mDateFormater.format(new Date(item.getResponseDate())) : (item.getTitle() == null) ? item.getProjectName() + " - " + mDateFormater.format(new Date(item.getResponseDate())) : item.getTitle() + " - " + mDateFormater.format(new Date(item.getResponseDate()));
        }

        holder.tvAuditFormName.setText(formName);
    }

    /**
     * Indexes straight into the current list, so an out-of-range position throws as List.get does.
     */
    public Form getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface IOnItemClicklistener {
        public void onItemClick(Form form);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAuditFormName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAuditFormName = (TextView) itemView.findViewById(R.id.tv_audit_form_name);
            // The selected state is set once per holder and is not touched again on bind.
            tvAuditFormName.setSelected(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }
}
