/*
 * Shows a list of game results, each row with a title, a picture and a good-answer score, on the
 * same row layout used for games. The caller can swap the list with replaceData, and row clicks go
 * to the listener given in the constructor along with the GameResponse behind the row. Pictures
 * load asynchronously through Picasso at their own size, with no resize box.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.GameResponse;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMGameResponseAdapter extends RecyclerView.Adapter<CRMGameResponseAdapter.ViewHolder> {
    List<GameResponse> mData;
    Context mContext;
    private boolean isShowAction;
    private IOnItemClicklistener mOnClickListener;

    public CRMGameResponseAdapter(Context context, List<GameResponse> data, IOnItemClicklistener onClickListener) {
        this.mData = data;
        this.mContext = context;
        this.mOnClickListener = onClickListener;
    }

    public void replaceData(List<GameResponse> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<GameResponse> getData() {
        return mData;
    }

    public void setShowAction(boolean isShow) {
        isShowAction = isShow;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_game, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GameResponse game = mData.get(position);
        holder.tvTitle.setText(game.getTitle());
        // Cancelling any pending load on a recycled row keeps an earlier picture from overwriting
        // the default once it arrives.
        if (TextUtils.isEmpty(game.getPicture())) {
            Picasso.with(mContext).cancelRequest(holder.imvPhoto);
            holder.imvPhoto.setImageResource(R.drawable.bg_img_default);
        } else {
            Picasso.with(mContext).load(game.getPicture())
                    .placeholder(R.drawable.bg_img_default)
                    .into(holder.imvPhoto);
        }

        // Formats good answers over total answers, so 3 good out of 5 gives "3/5"; it is set on
        // every bind, so a recycled row never keeps an old score.
        holder.tvResponse.setText(game.getNbGoodResponse() + "/" + game.getNbResponse());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvResponse;
        ImageView imvPhoto;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvResponse = (TextView) itemView.findViewById(R.id.tv_response);
            // The game adapter hides this counter in the shared layout; here it is always shown
            // for the score.
            tvResponse.setVisibility(View.VISIBLE);
            imvPhoto = (ImageView) itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        // The position is resolved at click time against the current list, so
                        // after replaceData the click reports the item from the new list.
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public interface IOnItemClicklistener {
        void onItemClick(GameResponse itemData);
    }
}
