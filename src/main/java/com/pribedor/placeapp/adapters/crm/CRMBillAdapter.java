/*
 * Lists project bills by reference and date, tints a status icon by the bill's status code, and
 * reports a tapped row's layout position to the listener given at construction. Rows reuse the
 * item_crm_quote layout. onBindViewHolder hides that layout's view section but still sets its
 * label to a translated text.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.ProjectBill;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CRMBillAdapter extends RecyclerView.Adapter<CRMBillAdapter.ViewHolder> {
    List<ProjectBill> mData;
    Context mContext;
    OnItemClickListener mListener;

    /**
     * Day/month/year pattern applied to each bill's validate date in onBindViewHolder.
     */
    SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy");

    public CRMBillAdapter(Context context, List<ProjectBill> items, OnItemClickListener listener) {
        mData = items;
        mContext = context;
        mListener = listener;
    }

    @Override
    public CRMBillAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_quote, parent, false));
    }

    @Override
    public void onBindViewHolder(CRMBillAdapter.ViewHolder holder, int position) {
        ProjectBill bill = mData.get(position);

        // The view section is hidden for every bill, while its label is filled from the "view"
        // translation key with "View" as the second argument.
        holder.mView.setVisibility(View.GONE);
        holder.mTvView.setText(TranslationsDataHelper.getInstance(mContext).getTranslation("view", "View").getValue());
        holder.tvDevisReference.setText(bill.getReference());
        // getValidateDate() is taken as epoch milliseconds and shown in the emission date field.
        holder.tvDevisDateEmission.setText(formater.format(new Date(bill.getValidateDate())));

        // Statuses 1 to 6 each tint the icon with a fixed color using SRC_IN, which keeps the
        // icon's shape and replaces its color; any other status sets no filter in this method.
        if (bill.getStatus()==1) {
            holder.imgIcon.setColorFilter(Color.parseColor("#F8AD39"), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (bill.getStatus()==2) {
            holder.imgIcon.setColorFilter(Color.parseColor("#8BBB6B"), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (bill.getStatus()==3) {
            holder.imgIcon.setColorFilter(Color.parseColor("#EA0F00"), android.graphics.PorterDuff.Mode.SRC_IN);
        }  else if (bill.getStatus()==4) {
            holder.imgIcon.setColorFilter(Color.parseColor("#4340E1"), android.graphics.PorterDuff.Mode.SRC_IN);
        }  else if (bill.getStatus()==5) {
            holder.imgIcon.setColorFilter(Color.parseColor("#A0A0A0"), android.graphics.PorterDuff.Mode.SRC_IN);
        }  else if (bill.getStatus()==6) {
            holder.imgIcon.setColorFilter(Color.parseColor("#6097CF"), android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDevisReference;
        TextView tvDevisDateEmission;
        ImageView imgIcon;
        View mView;
        TextView mTvView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDevisReference = (TextView) itemView.findViewById(R.id.tv_reference);
            tvDevisDateEmission = (TextView) itemView.findViewById(R.id.tv_date_emission);
            imgIcon = (ImageView) itemView.findViewById(R.id.rd_button);
            mView = itemView.findViewById(R.id.layout_view);
            mTvView = (TextView) itemView.findViewById(R.id.tv_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is only checked for null; callers map the position to a
                    // ProjectBill themselves.
                    if (mListener != null) {
                        mListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
