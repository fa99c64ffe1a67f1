/*
 * Lists maintenance form responses. Each row shows the response date, a structure label and the
 * form title. A tap passes the Form itself to an optional listener. replaceData and setOvourage
 * each store their argument and then trigger a full rebind.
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
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.utils.Configs;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMOvourageMyMaintenanceFormAdapter extends RecyclerView.Adapter<CRMOvourageMyMaintenanceFormAdapter.ViewHolder> {

    List<Form> mData;
    Context mContext;
    private IOnItemClicklistener mOnClickListener;
    Ovourage ovourage;

    /**
     * The listener may be null here and can be replaced later through setItemListener.
     */
    public CRMOvourageMyMaintenanceFormAdapter(final Context context, final List<Form> items, IOnItemClicklistener listener) {
        mData = items;
        mContext = context;
        mOnClickListener = listener;
    }

    public void setOvourage(Ovourage ovourage) {
        this.ovourage = ovourage;
        notifyDataSetChanged();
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
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_ovourage_mymaintenance_form, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Form item = mData.get(position);

        holder.tvDate.setText(Configs.DATE_FORMATTER.format(item.getResponseDate()));

        // The equipment name is appended only when it is non-empty. For structure "Block A" and
        // equipment "Pump" the label reads "Block A - Pump"; with no equipment it reads just
        // "Block A".
        String structTitle = item.getStructName();

        if (!TextUtils.isEmpty(item.getEquiment())) {
            structTitle += " - " + item.getEquiment();
        }
        holder.tvStructName.setText(structTitle);

        holder.tvTitle.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * The views are looked up once per inflated row and reused across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvStructName;
        TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvStructName = (TextView) itemView.findViewById(R.id.tv_struct_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the Form found at the current layout position, so
                    // callers do not need to keep their own copy of the list. With no listener
                    // set, taps are ignored.
                    if (mOnClickListener != null)
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()));
                }
            });
        }
    }

    public interface IOnItemClicklistener {
        void onItemClick(Form form);
    }
}
