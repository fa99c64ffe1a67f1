/*
 * Displays OvouragePointage records, one row per record with its date, a nested list of team
 * entries and Save and Send buttons. Each bind builds a fresh CRMOvouragePointageTeamAdapter over
 * the record's own team list, so edits in the nested rows change the record held in mData. Tapping
 * a row either expands or collapses the nested list and buttons, or hands the record to the
 * listener, depending on its status. Save writes the record through PointageTableAdapter, Send
 * hands it to the listener's onSend, and both collapse the row.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ovourage.PointageTableAdapter;
import com.pribedor.placeapp.objects.crm.OvouragePointage;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class CRMOvouragePointageAdapter extends RecyclerView.Adapter<CRMOvouragePointageAdapter.ViewHolder>{

    /**
     * Day/month/four-digit-year pattern; one formatter serves every row of this adapter.
     */
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    List<OvouragePointage> mData;
    Context mContext;
    OnItemClickListener mListener;
    /**
     * Passed to each nested team adapter, whose constructor writes it into every team entry that
     * has an empty time.
     */
    String defaultValue;


    /**
     * Without a listener, Send only collapses the row and tapping a row whose status is above 1
     * does nothing.
     */
    public CRMOvouragePointageAdapter(Context context, List<OvouragePointage> data, String defaultVal) {
        mData = data;
        mContext = context;
        defaultValue = defaultVal;
    }

    public CRMOvouragePointageAdapter(Context context, List<OvouragePointage> data, String defaultVal, OnItemClickListener listener) {
        mData = data;
        mContext = context;
        mListener = listener;
        defaultValue = defaultVal;
    }

    /**
     * Swaps the list reference and rebinds every row, which also collapses any expanded row.
     */
    public void replaceData(List<OvouragePointage> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_ovourage_pointage, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OvouragePointage pointage = mData.get(position);
        holder.tvDate.setText(mDateFormater.format(pointage.getDate()));

        // A new nested adapter per bind; its constructor fills empty times on this record's own
        // team objects, so later Save stores those values.
        CRMOvouragePointageTeamAdapter adapter = new CRMOvouragePointageTeamAdapter(holder.itemView.getContext(), pointage.getTeamList(), defaultValue);
        holder.listTeam.setAdapter(adapter);
        // Rows always bind collapsed, so an expanded state on a recycled holder does not carry
        // over to another record.
        holder.listTeam.setVisibility(View.GONE);
        holder.layoutButtons.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        RecyclerView listTeam;
        View layoutButtons;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            listTeam = (RecyclerView) itemView.findViewById(R.id.list_team);
            layoutButtons = itemView.findViewById(R.id.layout_buttons);
            // Auto-measure lets the nested list size itself to its content inside the outer row.
            LinearLayoutManager llm = new LinearLayoutManager (itemView.getContext());
            llm.setAutoMeasureEnabled(true);
            listTeam.setLayoutManager(llm);

            Button btnSave = (Button) itemView.findViewById(R.id.btn_save);
            // Label comes from the translation table, falling back to Save when no entry exists.
            btnSave.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("save", "Save").getValue());
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is read at click time so the record matches the row as currently
                    // laid out.
                    OvouragePointage pointage = mData.get(getLayoutPosition());
                    // Stores the record together with any times and absent flags edited in its
                    // nested team rows.
                    PointageTableAdapter.getInstance(IApplication.getInstance()).add(pointage);

                    listTeam.setVisibility(View.GONE);
                    layoutButtons.setVisibility(View.GONE);
                }
            });
            Button btnSend = (Button) itemView.findViewById(R.id.btn_send);
            btnSend.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("send", "Send").getValue());
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OvouragePointage pointage = mData.get(getLayoutPosition());

                    listTeam.setVisibility(View.GONE);
                    layoutButtons.setVisibility(View.GONE);

                    // Send does not call PointageTableAdapter; only the listener receives the
                    // record.
                    if (mListener != null)
                        mListener.onSend(pointage);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OvouragePointage pointage = mData.get(getLayoutPosition());
                    // Status 1 or lower toggles the team list and buttons together in place; for
                    // example, status 2 goes to onItemClick when a listener is set and is ignored
                    // otherwise.
                    if (pointage.getStatus() <= 1) {
                        if (listTeam.getVisibility() == View.VISIBLE) {
                            listTeam.setVisibility(View.GONE);
                            layoutButtons.setVisibility(View.GONE);
                        } else {
                            listTeam.setVisibility(View.VISIBLE);
                            layoutButtons.setVisibility(View.VISIBLE);
                        }
                    } else if (mListener != null) {
                        mListener.onItemClick(pointage);
                    }
                }
            });
        }
    }


    /**
     * onItemClick receives taps on records with status above 1; onSend receives the Send button.
     */
    public interface OnItemClickListener {
        void onItemClick(OvouragePointage pointage);
        void onSend(OvouragePointage pointage);
    }
}
