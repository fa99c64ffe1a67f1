/*
 * Lists form submissions as cards, where each item pairs a Long key with a map from question ID to
 * that question's responses. The constructor splits the FXConfig list into one title question and
 * a list of body questions. Binding writes the title question's answers as plain text and builds
 * an HTML body with a bold heading for each body question, followed by its answers in gray. Taps
 * on the card, the title or the body all report the same submission pair.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.FXConfig;
import com.pribedor.placeapp.objects.crm.FormQuestionResponse;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FXItemAdapter extends RecyclerView.Adapter<FXItemAdapter.ViewHolder> {

    List<Pair<Long, Map<Long, ArrayList<FormQuestionResponse>>>> mData;
    /**
     * Last config flagged as title, or null when none is, which leaves every card title empty.
     */
    FXConfig mTitleConfig;
    ArrayList<FXConfig> mConfigs;
    OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onItemSelected(Pair<Long, Map<Long, ArrayList<FormQuestionResponse>>> data);
    }

    public FXItemAdapter(ArrayList<FXConfig> configs, List<Pair<Long, Map<Long, ArrayList<FormQuestionResponse>>>> data, OnItemSelectedListener listener) {
        mData = data;
        mConfigs = new ArrayList<>();
        for (FXConfig config : configs) {
            // Because of the else-if, the title question never appears in the body, even if it is
            // also flagged as list.
            if (config.isTitle()) {
                mTitleConfig = config;
            } else if (config.isList()) {
                mConfigs.add(config);
            }
        }
        this.listener = listener;
    }

    public void setData(List<Pair<Long, Map<Long, ArrayList<FormQuestionResponse>>>> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_xml, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Pair<Long, Map<Long, ArrayList<FormQuestionResponse>>> data = mData.get(position);
        StringBuilder contentBuilder = new StringBuilder();
        // The title is set only when the title question was answered. Otherwise it is left empty.
        holder.tvTitle.setText("");
        if (mTitleConfig != null) {
            // Several responses to the title question are joined with newlines, and each is
            // rendered according to the title question's type.
            if (data.second.containsKey(mTitleConfig.getQuestionId())) {
                StringBuilder titleBuilder = new StringBuilder();
                ArrayList<FormQuestionResponse> responses = data.second.get(mTitleConfig.getQuestionId());

                for (FormQuestionResponse response: responses) {
                    if (titleBuilder.length() > 0) {
                        titleBuilder.append("\n");
                    }
                    titleBuilder.append(response.getResponse(mTitleConfig.getQuestionType()));
                }
                holder.tvTitle.setText(titleBuilder);
            }
        }
        for (FXConfig config : mConfigs) {
            // An extra break is added only before the second and later sections, so sections are
            // spaced apart without extra space above the first.
            if (contentBuilder.length() > 0) {
                contentBuilder.append("<br/>");
            }
            // Html.fromHtml treats raw newlines as spaces, so they are turned into "<br/>" to keep
            // multi-line question titles and answers on separate lines.
            contentBuilder.append("<br/><b>").append(config.getQuestionTitle().replace("\n", "<br/>")).append("</b><br/>");
            // An unanswered question still gets its heading, with nothing under it.
            if (data.second.containsKey(config.getQuestionId())) {
                contentBuilder.append("<font color=\"#717277\">");
                ArrayList<FormQuestionResponse> responses = data.second.get(config.getQuestionId());

                for (FormQuestionResponse response : responses) {
                    // A response with a non-empty title is shown as "title: answer", otherwise
                    // only the answer is shown.
                    if (!TextUtils.isEmpty(response.getResponseTitle()))
                        contentBuilder.append(response.getResponseTitle() + ": ");
                    contentBuilder.append(response.getResponse(config.getQuestionType()).replace("\n", "<br/>"));
                    contentBuilder.append("<br/>");
                }
                contentBuilder.append("</font>");
            }
        }
        holder.tvContent.setText(Html.fromHtml(contentBuilder.toString()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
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
                        listener.onItemSelected(mData.get(getLayoutPosition()));
                    }
                }
            });
            // Setting click listeners on the title and body makes them clickable, so they take
            // taps ahead of the card. Each forwards to the same callback, so a tap anywhere on the
            // card selects the submission.
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(mData.get(getLayoutPosition()));
                    }
                }
            });

            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

}
