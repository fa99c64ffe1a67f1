/*
 * Lists the forms of an intervention with their title, who answered or validated them and when,
 * and a check mark for some of them. Rows are bound from a list the caller can swap with
 * replaceData. Clicks report only the row position, and getItem turns that position back into the
 * Form. The listener is set after construction with setItemListener; until then clicks do nothing.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CRMInterventionFormAdapter extends RecyclerView.Adapter<CRMInterventionFormAdapter.ViewHolder> {
    List<Form> mData;
    Context mContext;
    private IOnItemClicklistener mOnClickListener;
    /**
     * Formats response and validation dates as dd/MM/yyyy in the device's default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public CRMInterventionFormAdapter(Context context, List<Form> data) {
        this.mData = data;
        this.mContext = context;
    }

    public void replaceData(List<Form> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_intervention_form, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Form audit = mData.get(position);
        holder.tvFormName.setText(audit.getTitle());
        holder.tvUsername.setVisibility(View.VISIBLE);
        holder.tvResponseDate.setVisibility(View.VISIBLE);
        // The branches are checked in order: no response date and no validation date hides the
        // user and the date; otherwise status 4 shows the validator and the validation date; any
        // other case shows the responding user and the response date.
        if (audit.getResponseDate() == 0 && audit.getValidationDate() == 0) {
            holder.tvUsername.setVisibility(View.GONE);
            holder.tvResponseDate.setVisibility(View.GONE);
        } else if (audit.getStatus() == 4) {
            // The views are set back to visible above, since a recycled row may have been hidden
            // earlier.
            holder.tvUsername.setText(audit.getValidator());
            holder.tvResponseDate.setText(dateFormat.format(new Date(audit.getValidationDate())));
        } else {
            holder.tvUsername.setText(audit.getUserName());
            holder.tvResponseDate.setText(dateFormat.format(new Date(audit.getResponseDate())));
        }
        // The check mark shows only for a status 1 form that is not filled; INVISIBLE rather than
        // GONE keeps its space, so the row layout does not shift.
        if (audit.getStatus() == 1 && !audit.isFilled()) {
            holder.icCheck.setVisibility(View.VISIBLE);
        } else {
            holder.icCheck.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Lets a click listener map the reported position back to a Form in the current list.
     */
    public Form getItem(int position) {
        return mData.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFormName, tvResponseDate, tvUsername;
        View icCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFormName = (TextView) itemView.findViewById(R.id.tv_form_name);
            tvResponseDate = (TextView) itemView.findViewById(R.id.tv_response_date);
            tvUsername = (TextView) itemView.findViewById(R.id.tv_user_name);
            icCheck = itemView.findViewById(R.id.ic_check);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface IOnItemClicklistener {
        void onItemClick(int position);
    }
}
