/*
 * Shows the details of one DRData record as a list of label-and-value rows, one row per config
 * column flagged as title or card.
 */
package com.pribedor.placeapp.adapters.crm;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.DRConfigObject;
import com.pribedor.placeapp.objects.crm.DRData;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class DRItemDetailAdapter extends RecyclerView.Adapter<DRItemDetailAdapter.ViewHolder> {

    ArrayList<DRConfigObject> configObjects;
    /**
     * Single record whose value map supplies each row's text, keyed by column name. It is fixed at
     * construction because the adapter has no setter for it.
     */
    DRData dataObject;

    public DRItemDetailAdapter(ArrayList<DRConfigObject> configObjects, DRData dataObject) {
        // Filtered into a new list that keeps config order, so the row count equals the number of
        // title or card columns and the list passed in is left untouched.
        this.configObjects = new ArrayList<>();
        for (DRConfigObject dto: configObjects) {
            if (dto.isTitle() || dto.isCard())
                this.configObjects.add(dto);
        }
        this.dataObject = dataObject;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_digital_group_xml, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DRConfigObject drConfigObject = configObjects.get(position);
        // When the record lacks the column, the row is cleared, so a recycled holder does not
        // show text from an earlier bind.
        if(dataObject.getValues().containsKey(drConfigObject.getColumnName())){
            holder.tvTitle.setText(drConfigObject.getDisplayName());
            holder.tvContent.setText(dataObject.getValues().get(drConfigObject.getColumnName()));
        } else {
            holder.tvTitle.setText("");
            holder.tvContent.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return configObjects.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);

            // Colors are set once per holder rather than per bind: labels use the main CRM color
            // and values use black.
            tvContent.setTextColor(Color.BLACK);
            tvTitle.setTextColor(itemView.getResources().getColor(R.color.crm_main_color));

        }
    }


}
