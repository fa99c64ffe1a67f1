/*
 * RecyclerView adapter that turns each DataObject into a card. Values whose keys are in the
 * XMLData title keys are joined into the title. Values whose keys are list keys are shown below as
 * a bold display name followed by the value. Colours are read from config when each ViewHolder is
 * created, and a tap anywhere on a row hands that row's DataObject to the OnItemSelectedListener.
 * setData swaps the whole list and redraws all rows.
 */
package com.pribedor.placeapp.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.xml.DataObject;
import com.pribedor.placeapp.objects.xml.XMLData;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.List;

public class XmlItemAdapter extends RecyclerView.Adapter<XmlItemAdapter.ViewHolder> {

    XMLData xmlData;
    List<DataObject> data;
    OnItemSelectedListener listener;

    public XmlItemAdapter(XMLData xmlData, List<DataObject> data, OnItemSelectedListener listener) {
        this.xmlData = xmlData;
        this.data = data;
        this.listener = listener;
    }

    /**
     * Replaces the list reference rather than copying it, then refreshes every row.
     */
    public void setData(List<DataObject> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xml, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataObject dataObject = data.get(position);
        StringBuilder contentString = new StringBuilder();
        StringBuilder titleString = new StringBuilder();
        // Keys are walked in the DataObject's own key order, which fixes the order of both the
        // title words and the content blocks. Example: keys name, city, phone with title keys
        // [name] and list keys [phone] give title "Ann" and content
        // "<br/><b>Phone</b><br/>555<br/>". city is dropped because it is in neither set.
        for (String key : dataObject.getKeys()) {
            String value = dataObject.getData().get(key);
            // A key in the title set never goes to the content, even if it is also a list key;
            // with an empty title set, every row's title is blank.
            if (xmlData.getTitleData().size() > 0 && xmlData.getTitleData().contains(key)) {
                // Single spaces separate the title parts, e.g. first and last name give "Ann Lee".
                if (titleString.length() > 0)
                    titleString.append(" ");
                titleString.append(value);

            } else {
                // Empty values are skipped so no label appears without text. Every list key needs
                // a ConfigObject in the configs map or the call throws.
                if (xmlData.getListKeys().contains(key) && !TextUtils.isEmpty(value)) {
                    contentString.append("<br/><b>");
                    contentString.append(xmlData.getConfigsData().get(key).getDisplayName());
                    contentString.append("</b><br/>");
                    contentString.append(value);
                    contentString.append("<br/>");
                }
            }
        }
        holder.tvTitle.setText(titleString.toString());
        // Html.fromHtml renders the bold labels and line breaks built above.
        holder.tvContent.setText(Html.fromHtml(contentString.toString()));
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

            int color;
            // Config colours are hex without the '#'. Content text falls back to black when
            // color_text is missing, and the title uses color_nav or black.
            String textColor = ConfigsDataHelper.getInstance(itemView.getContext()).getConfig("color_text");
            if (textColor != null) {
                color = Color.parseColor("#" + textColor);
            } else {
                color = Color.BLACK;
            }
            tvContent.setTextColor(color);

            int titleColor;
            String titleColorString = ConfigsDataHelper.getInstance(itemView.getContext()).getConfig("color_nav");
            if (titleColorString != null) {
                titleColor = Color.parseColor("#" + titleColorString);
            } else {
                titleColor = Color.BLACK;
            }
            tvTitle.setTextColor(titleColor);

            // getLayoutPosition is read at click time, so the listener reports the item currently
            // shown in this recycled holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(data.get(getLayoutPosition()));
                    }
                }
            });

            // The title and content views get their own listeners, so they take the taps on their
            // own area. Each forwards the same item, so a tap anywhere on the row selects it.
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(data.get(getLayoutPosition()));
                    }
                }
            });

            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(data.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    /**
     * Receives the DataObject of the tapped row; a null listener turns selection off.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(DataObject dataObject);
    }
}
