/*
 * Shows a read-only list of question cards, one row per configuration flagged as a card, each with
 * the question title and the responses recorded for that question. The constructor filters the
 * configurations once, and their order sets the row order. The responses map, keyed by question
 * id, can be swapped later through setData, which redraws every row without changing the row
 * count. Binding joins all responses for a question into one block of text, one response per line,
 * with each response's own title as a prefix when it has one.
 */
package com.pribedor.placeapp.adapters.crm;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.FXConfig;
import com.pribedor.placeapp.objects.crm.FormQuestionResponse;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Map;

public class FXItemDetailAdapter extends RecyclerView.Adapter<FXItemDetailAdapter.ViewHolder> {

    /**
     * Responses keyed by question id; replaced wholesale by setData.
     */
    Map<Long, ArrayList<FormQuestionResponse>> mData;
    /**
     * Only the card-flagged configurations; fixed after construction, so it alone decides row
     * count and order.
     */
    ArrayList<FXConfig> mConfigs;

    public FXItemDetailAdapter(ArrayList<FXConfig> configs, Map<Long, ArrayList<FormQuestionResponse>> data) {
        this.mData = data;
        mConfigs = new ArrayList<>();
        for (FXConfig config : configs) {
            if (config.isCard()) {
                mConfigs.add(config);
            }
        }
    }

    /**
     * Only the responses change here; the configuration list stays, so rows keep their titles and
     * positions.
     */
    public void setData(Map<Long, ArrayList<FormQuestionResponse>> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_digital_group_xml, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FXConfig config = mConfigs.get(position);

        holder.tvTitle.setText(config.getQuestionTitle());
        // Cleared first because holders are recycled; without this, a question with no responses
        // would show the previous row's text.
        holder.tvContent.setText("");
        if (mData.containsKey(config.getQuestionId())) {
            StringBuilder sb = new StringBuilder();
            // Example: responses titled "A" and "" with values x and y give "A: x" then "y" on the
            // next line.
            for (FormQuestionResponse response : mData.get(config.getQuestionId())) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                if (!TextUtils.isEmpty(response.getResponseTitle())) {
                    sb.append(response.getResponseTitle() + ": ");
                }
                sb.append(response.getResponse(config.getQuestionType()));
            }
            holder.tvContent.setText(sb);
        }

        // Only the content line is hidden for type "SE"; the title still shows.
        if (config.getQuestionType().equals("SE")) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mConfigs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);

            tvContent.setTextColor(Color.BLACK);
            tvTitle.setTextColor(itemView.getResources().getColor(R.color.crm_main_color));

            tvContent.setLinksClickable(true);
            // Web addresses in the content become tappable links.
            tvContent.setAutoLinkMask(Linkify.WEB_URLS);
        }
    }

}
