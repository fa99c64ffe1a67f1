/*
 * Read-only counterpart of the editable team list: each row shows a team entry's name, its time as
 * plain text and its absent flag. Nothing in a row writes back to the OvourageTeam objects, and
 * unlike the editable adapter the constructor leaves empty times as they are.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMOvouragePointageTeamAdapter2 extends RecyclerView.Adapter<CRMOvouragePointageTeamAdapter2.ViewHolder>{

    List<OvourageTeam> mData;
    Context mContext;


    public CRMOvouragePointageTeamAdapter2(Context context, List<OvourageTeam> data) {
        mData = data;
        mContext = context;
    }

    /**
     * Swaps the list reference and rebinds every row.
     */
    public void replaceData(List<OvourageTeam> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the list reference as given or last replaced.
     */
    public List<OvourageTeam> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_ovourage_pointage_contact2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OvourageTeam team = mData.get(position);
        holder.tvName.setText(team.getName());
        holder.tvTime.setText(team.getTime());
        // No listener is set on this checkbox, so a toggle of it is not written to the entry.
        holder.cbAbsent.setChecked(team.isAbsent());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvTime;
        CheckBox cbAbsent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            cbAbsent = (CheckBox) itemView.findViewById(R.id.cb_absent);
        }
    }
}
