/*
 * Lists each response of a question and lets the user set its value in place, with a slider when
 * type is "TEN" and a toggle image otherwise. Rows map one-to-one onto the question's responses,
 * and the toggle and slider listeners write the chosen value straight back into that
 * IntelResponse, so the caller reads the answers from the same question object it passed in. Row
 * taps report the single tapped response to the listener.
 */
package com.pribedor.placeapp.adapters.crm.intel;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.intel.IntelQuestion;
import com.pribedor.placeapp.objects.crm.intel.IntelResponse;
import com.pribedor.placeapp.views.IntelSeekBar;
import com.stopebolawhoofficial.R;
import com.urbanairship.UAirship;

import java.util.ArrayList;

public class ResponseStep2Adapter extends RecyclerView.Adapter<ResponseStep2Adapter.ViewHolder> {
    IntelQuestion mQuestion;
    String deviceId, type;
    private IOnItemClicklistener mOnClickListener;

    public ResponseStep2Adapter(IntelQuestion mQuestion, String type, IOnItemClicklistener listener) {
        this.mOnClickListener = listener;
        // The type is fixed for the adapter's lifetime and decides which input every row shows.
        this.type = type;
        deviceId = UAirship.shared().getPushManager().getChannelId();
        setData(mQuestion);
    }

    public void setData(IntelQuestion mQuestion) {
        this.mQuestion = mQuestion;
        // No copy or grouping is made; the row count and contents are read from the question on
        // every bind.
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crmintel_response3, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IntelResponse intelResponse = mQuestion.getResponses().get(position);
        holder.tvTitle.setText(intelResponse.getResponse());

        // Only the exact string "TEN" selects the slider; every other value falls back to the
        // toggle.
        if (type.equals("TEN")) {
            holder.checkbox.setVisibility(View.GONE);
            holder.iqSeekBar.setVisibility(View.VISIBLE);
            holder.iqSeekBar.setProgress(intelResponse.getResponseValue(), 9);
        } else {
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.iqSeekBar.setVisibility(View.GONE);
            // Any non-zero stored value shows as selected, although the toggle itself only ever
            // writes 1 or 0.
            holder.checkbox.setSelected(intelResponse.getResponseValue()!= 0);
        }

    }

    boolean isOwner(ArrayList<IntelResponse>responses) {
        if (!TextUtils.isEmpty(deviceId)) {
            for (IntelResponse response : responses) {
                if ( deviceId.equals(response .getDeviceId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mQuestion.getResponses().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView checkbox;
        IntelSeekBar iqSeekBar ;
        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            checkbox = (ImageView) itemView.findViewById(R.id.checkbox);
            iqSeekBar= (IntelSeekBar) itemView.findViewById(R.id.seek_bar);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onItemClick(mQuestion.getResponses().get(getLayoutPosition()));
                    }
                }
            });
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The selected state is flipped first and then read back, so a response
                    // holding 0 becomes selected and is stored as 1, and a second tap stores 0
                    // again.
                    checkbox.setSelected(!checkbox.isSelected());

                    mQuestion.getResponses().get(getLayoutPosition()).setResponseValue(checkbox.isSelected() ? 1: 0);

                }
            });

            iqSeekBar.setOnProgressChangedListener(new IntelSeekBar.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(int progress, int max, boolean fromUser) {
                    // Only changes flagged as coming from the user are stored, so progress set
                    // while binding does not write back into the response.
                    if (fromUser) {
                        mQuestion.getResponses().get(getLayoutPosition()).setResponseValue(progress );
                    }
                }
            });
        }

    }


    public interface IOnItemClicklistener {
        void onItemClick(IntelResponse video);
    }

}
