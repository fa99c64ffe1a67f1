/*
 * Lists tickets by title and day, binding from a list that replaceData can swap out wholesale. A
 * row tap is forwarded, together with the row's position and ticket, to an IOnItemClicklistener
 * set through setItemListener. If no listener has been set, taps do nothing.
 */
package com.pribedor.placeapp.adapters.crmclient;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crmclient.Ticket;
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CRMClientTicketOldAdapter extends RecyclerView.Adapter<CRMClientTicketOldAdapter.ViewHolder> {

    private List<Ticket> mData;
    /**
     * Day-only pattern, so two tickets from the same day show the same date text whatever their
     * time.
     */
    private final SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    private Context mContext;
    private View mGroupContentCurrent;
    private final DecimalFormat mTimeFormater = (DecimalFormat) NumberFormat.getInstance();
    private IOnItemClicklistener mOnClickListener;
    private EditText mCurrentEdittext;

    public CRMClientTicketOldAdapter(Context c, List<Ticket> data) {
        mData = data;
        mContext = c;
        mTimeFormater.applyPattern("00");
    }


    /**
     * Keeps the given reference rather than copying it, so later changes to that list appear after
     * the next notify.
     */
    public void replaceData(List<Ticket> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_client_ticket, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * -1 stands for no current position, and resetCurrentPosition puts it back to that value.
     */
    private int mCurrentPosition = -1;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Ticket ticket = mData.get(position);
        holder.tvTicketName.setText(ticket.getTitle());
        holder.tvTime.setText(mDateFormater.format(new Date(ticket.getDate())));

        // Position and ticket are captured when the row is bound, so a tap reports them as they
        // were at that bind until the row is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) mOnClickListener.onItemClick(position, ticket);
            }
        });
    }

    public void resetCurrentPosition() {
        mCurrentPosition = -1;
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView tvTicketName;
        TextView tvTime;

        public ViewHolder(View v) {
            super(v);
            tvTicketName = (TextView) v.findViewById(R.id.tv_ticket_name);
            // A TextView must be selected for marquee scrolling to run when its layout uses
            // marquee ellipsizing.
            tvTicketName.setSelected(true);
            tvTime = (TextView) v.findViewById(R.id.tv_time);

        }
    }

    /**
     * Receives the adapter position and the Ticket bound at that position.
     */
    public interface IOnItemClicklistener {
        void onItemClick(int position, Ticket ticket);
    }
}
