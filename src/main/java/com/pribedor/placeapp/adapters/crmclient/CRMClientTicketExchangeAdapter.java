/*
 * Shows a list of ticket exchange messages. Each row holds a timestamp with the creator's name,
 * the message content and an attachment icon. The list passed to the constructor is kept as the
 * backing data, so addTicketExchange appends to that same list. Tapping the icon hands the
 * attachment string, parsed as a URI, to whatever activity handles ACTION_VIEW.
 */
package com.pribedor.placeapp.adapters.crmclient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crmclient.TicketExchange;
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CRMClientTicketExchangeAdapter extends RecyclerView.Adapter<CRMClientTicketExchangeAdapter.ViewHolder> {

    List<TicketExchange> mData;
    /**
     * 12-hour clock with an AM/PM marker in the default locale, so a time of 14:05:09 renders as
     * 02:05:09 PM.
     */
    private final SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
    Context mContext;

    private final DecimalFormat mTimeFormater = (DecimalFormat) NumberFormat.getInstance();

    public CRMClientTicketExchangeAdapter(Context c, List<TicketExchange> data) {
        mData = data;
        mContext = c;
        // Pattern "00" pads whole numbers to at least two digits, so 5 formats as "05" and 12
        // stays "12".
        mTimeFormater.applyPattern("00");
    }


    /**
     * Appends to the caller's own list, then calls notifyDataSetChanged, which rebinds every row
     * rather than only the new one.
     */
    public void addTicketExchange(TicketExchange t) {
        mData.add(t);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_client_ticket_exchange, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TicketExchange ticketExchange = mData.get(position);
        // The Date constructor treats getDate as milliseconds since the epoch.
        holder.tvDateName.setText(mDateFormater.format(new Date(ticketExchange.getDate())) + " - " + ticketExchange.getCreator());
        holder.tvContent.setText(ticketExchange.getContent());
        // Both branches are needed because a recycled holder keeps the visibility set for its
        // previous item.
        if (ticketExchange.getFile() !=null && ticketExchange.getFile().length() > 0 ) {
            holder.imvAttachFile.setVisibility(View.VISIBLE);
        }else  {
            holder.imvAttachFile.setVisibility(View.GONE);
        }


        // A new listener is set on each bind so that it captures this row's exchange; the
        // non-empty check is repeated here before any intent is built.
        holder.imvAttachFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ticketExchange.getFile() !=null && ticketExchange.getFile().length() > 0 ) {
                    // The file string is parsed as it stands, with no scheme added, and the
                    // resulting URI decides which activity can open it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ticketExchange.getFile()));
                    mContext.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDateName;
        TextView tvContent;
        ImageView imvAttachFile;

        public ViewHolder(View v) {
            super(v);
            tvDateName = (TextView) v.findViewById(R.id.tv_date_name);
            tvContent = (TextView) v.findViewById(R.id.tv_content);
            imvAttachFile = (ImageView) v.findViewById(R.id.imv_attach_file);
        }
    }
}
