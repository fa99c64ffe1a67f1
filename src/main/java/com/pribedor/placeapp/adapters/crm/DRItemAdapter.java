/*
 * Lists DRData records as cards with a title and an HTML body, driven by DRConfigObject column
 * settings. The constructor reads the config once. The column flagged as title supplies the card
 * title, and each column flagged as list adds a labelled section to the body in config order.
 * Binding looks those column names up in each record's value map and skips any that are absent. A
 * row tap passes the tapped record to the listener.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.DRConfigObject;
import com.pribedor.placeapp.objects.crm.DRData;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DRItemAdapter extends RecyclerView.Adapter<DRItemAdapter.ViewHolder> {

    List<DRConfigObject> drConfigObjects;
    /**
     * (column name, display name) of the title column. If several configs are flagged as title the
     * last one wins, and the field stays null when none is.
     */
    Pair<String, String> titleKey;
    /**
     * List columns in config order. A column name listed twice appears twice in the body, both
     * times with the last display name stored in listKeyName.
     */
    ArrayList<String> listKey;
    Map<String, String> listKeyName;
    OnItemSelectedListener listener;
    List<DRData> data;

    public interface OnItemSelectedListener {
        void onItemSelected(DRData data);
    }

    public DRItemAdapter(List<DRConfigObject> drConfigObjects, List<DRData> data, OnItemSelectedListener listener) {
        this.drConfigObjects = drConfigObjects;
        listKeyName = new HashMap<>();
        listKey = new ArrayList<>();
        for (DRConfigObject dto : drConfigObjects){
            // A config can be both title and list, in which case its value shows as the title and
            // again in the body.
            if (dto.isTitle()){
                titleKey = new Pair<>(dto.getColumnName(), dto.getDisplayName());
            }
            if (dto.isList()){
                listKey.add(dto.getColumnName());
                listKeyName.put(dto.getColumnName(), dto.getDisplayName());
            }
        }
        this.data = data;
        this.listener = listener;
    }

    public void setData(List<DRData> data){
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_xml, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        DRData dto = data.get(position);
        StringBuilder bodyBuilder = new StringBuilder();
        // Stays empty when there is no title column or the record lacks it, so a recycled holder
        // never keeps an old title.
        String title = "";
        if (titleKey != null){
            if (dto.getValues().containsKey(titleKey.first)){
                title = dto.getValues().get(titleKey.first);
            }
        }
        for (String key : listKey){
            if (dto.getValues().containsKey(key)){
                // Each present column becomes a bold display name followed by its value, for
                // example "<br/><b>City</b><br/>Paris<br/>". The leading break puts a blank line
                // before each section.
                bodyBuilder.append("<br/><b>").append(listKeyName.get(key)).append("</b><br/>")
                        .append(dto.getValues().get(key)).append("<br/>");
            }
        }
        holder.tvTitle.setText(title);
        holder.tvContent.setText(Html.fromHtml(bodyBuilder.toString()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);

            tvContent.setTextColor(itemView.getContext().getResources().getColor(R.color.crm_main_color));
            tvTitle.setTextColor(itemView.getContext().getResources().getColor(R.color.crm_text_color));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(data.get(getLayoutPosition()));
                    }
                }
            });
        }
    }
}
