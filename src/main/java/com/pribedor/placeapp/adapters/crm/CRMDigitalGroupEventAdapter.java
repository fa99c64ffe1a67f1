/*
 * Lists CRM events, each row showing the title and a time range built from the begin and end
 * dates, hours and minutes. The translated word for hour is fetched once in the constructor from
 * TranslationsDataHelper and reused for every row. A tap reports the event at the tapped position
 * to the listener passed in.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.Date;
import java.util.List;

public class CRMDigitalGroupEventAdapter extends RecyclerView.Adapter<CRMDigitalGroupEventAdapter.ViewHolder> {

    List<Event> mData;
    Context mContext;

    IOnItemClicklistener mListener;
    String strHour;

    public CRMDigitalGroupEventAdapter(Context context, List<Event> data, IOnItemClicklistener listener) {
        mData = data;
        mContext = context;
        mListener = listener;
        // Looked up once here rather than per bind, so every row uses the text fetched when the
        // adapter was created.
        strHour = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hour", "hour").getValue();
    }

    public void replaceData(List<Event> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<Event> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crm_digital_event, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CRMDigitalGroupEventAdapter.ViewHolder viewHolder, int i) {
        final Event item = mData.get(i);

        viewHolder.tvTitle.setText(item.getTitle());

        // The text reads begin date, " - ", begin hour, strHour, formatted begin minute, then " -
        // " and the end date only when the end value differs, then " - ", end hour, strHour,
        // formatted end minute. For an event whose two date values match, only one date appears,
        // followed by the two times.
        StringBuilder builder = new StringBuilder("");

        builder.append(Configs.DATE_FORMATTER.format(new Date(item.getBeginDate())));
        builder.append(" - ").append(item.getBeginHour()).append(strHour).append(Configs.TIME_FORMATTER.format(item.getBeginMinute()));

        // Only show the end date when the event spans several days
        if (item.getBeginDate() != item.getEndDate()) {
            // The test compares the exact stored values, so any difference between them adds the
            // end date.
            builder.append(" - ").append(Configs.DATE_FORMATTER.format(new Date(item.getEndDate())));
        }

        builder.append(" - ").append(item.getEndHour()).append(strHour).append(Configs.TIME_FORMATTER.format(item.getEndMinute()));

        viewHolder.tvTime.setText(builder.toString());

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The event is taken from the row's position at tap time; a null listener
                        // means taps are ignored.
                        mListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }

    }

    public interface IOnItemClicklistener {
        public void onItemClick(final Event item);
    }
}
