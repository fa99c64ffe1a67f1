/*
 * Shows one DataObject as a list of label and value rows, one per key in the given key list and in
 * that order. Labels come from the display names in the XMLData configs, and values come from the
 * DataObject's own map.
 */
package com.pribedor.placeapp.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.xml.DataObject;
import com.pribedor.placeapp.objects.xml.XMLData;
import com.stopebolawhoofficial.R;

import java.util.List;

public class XmlItemDetailAdapter extends RecyclerView.Adapter<XmlItemDetailAdapter.ViewHolder> {

    XMLData xmlData;
    List<String> data;
    DataObject dataObject;

    public XmlItemDetailAdapter(XMLData xmlData, DataObject dataObject, List<String> data) {
        this.xmlData = xmlData;
        this.data = data;
        this.dataObject = dataObject;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_digital_group_xml, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String key = data.get(position);
        // Keys without a config entry get an empty label but their value is still shown. The label
        // is set on every bind, so a recycled holder never keeps an old one.
        if (xmlData.getConfigsData().containsKey(key)) {
            holder.tvTitle.setText(xmlData.getConfigsData().get(key).getDisplayName());
        } else {
            holder.tvTitle.setText("");
        }
        holder.tvContent.setText(dataObject.getData().get(key));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            // These colours are fixed rather than read from config: values are black and labels
            // use the crm_main_color resource.
            tvContent.setTextColor(Color.BLACK);
            tvTitle.setTextColor(itemView.getResources().getColor(R.color.crm_main_color));
        }
    }
}
