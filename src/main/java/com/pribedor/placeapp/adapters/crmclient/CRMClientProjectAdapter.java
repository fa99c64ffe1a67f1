/*
 * Lists Project objects by name and flags each one whose data has changed since it was last seen.
 * A row's flag shows when any of its ticket, document, message or bill versions differs from the
 * stored old value, and is hidden otherwise. Tapping anywhere on a row reports its bound position
 * to the listener when one is set, and replaceData swaps the list and redraws every row.
 */
package com.pribedor.placeapp.adapters.crmclient;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crmclient.Project;
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class CRMClientProjectAdapter extends RecyclerView.Adapter<CRMClientProjectAdapter.ViewHolder> {
    private final SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * The "00" pattern applied in the constructor pads whole numbers to two digits, so 7 becomes
     * "07".
     */
    private final DecimalFormat mTimeFormater = (DecimalFormat) NumberFormat.getInstance();
    private IOnItemClicklistener mOnClickListener;

    List<Project> mData;
    Context mContext;
    /**
     * The list is kept as given and must be non-null, since getItemCount calls size() on it.
     */
    public CRMClientProjectAdapter(Context context, List<Project> arrayList) {
        this.mData = arrayList;
        this.mContext = context;
        mTimeFormater.applyPattern("00");
    }

    public void replaceData(List<Project> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener IClickListener) {
        this.mOnClickListener = IClickListener;
    }

    @Override
    public CRMClientProjectAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crm_client_project,viewGroup, false);
        final CRMClientProjectAdapter.ViewHolder viewHolder = new CRMClientProjectAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CRMClientProjectAdapter.ViewHolder viewHolder, final int position) {
        Project project = mData.get(position);
        viewHolder.tvProjectName.setText(project.getName());

        // All four version pairs must match for the row to count as in sync; with ticket version 3
        // against an old value of 2, the flag shows even when the other three match.
        if(project.getTicketVersion() == project.getOldTicketVersion() &&
            project.getDocumentVersion() == project.getOldDocumentVersion() &&
            project.getMessageVersion() == project.getOldMessageVersion() &&
                project.getBillVersion() == project.getOldBillVersion()) {
            // INVISIBLE rather than GONE, so the row keeps the same layout whether or not the flag
            // shows.
            viewHolder.tvUnSync.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tvUnSync.setVisibility(View.VISIBLE);
        }

        // The whole row is the click target here, and it reports the position captured at bind
        // time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnClickListener != null){
                    mOnClickListener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface IOnItemClicklistener{
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvProjectName;
        TextView tvTime;
        TextView tvUnSync;

        public ViewHolder(View itemView) {
            super(itemView);
            tvProjectName = (TextView) itemView.findViewById(R.id.tv_project_name);
            // A TextView has to be selected for marquee scrolling to run when its layout enables
            // it.
            tvProjectName.setSelected(true);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvUnSync = (TextView) itemView.findViewById(R.id.tv_un_sync);
        }
    }
}
