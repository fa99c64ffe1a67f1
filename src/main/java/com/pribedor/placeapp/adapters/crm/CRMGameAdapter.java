/*
 * Shows a list of games as rows with a title and a picture, backed by a list the caller can swap
 * with replaceData. RecyclerView inflates rows in onCreateViewHolder and fills them in
 * onBindViewHolder from the game at that position. Each ViewHolder sends row clicks to the
 * listener given in the constructor. Pictures load asynchronously through Picasso into a square
 * box as wide as the screen.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Game;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMGameAdapter extends RecyclerView.Adapter<CRMGameAdapter.ViewHolder> {
    List<Game> mData;
    Context mContext;
    private boolean isShowAction;
    private IOnItemClicklistener mOnClickListener;
    /**
     * Display width in pixels, read once in the constructor and used as both sides of the Picasso
     * resize box.
     */
    int screenWidth;

    public CRMGameAdapter(Context context, List<Game> data, IOnItemClicklistener onClickListener) {
        this.mData = data;
        this.mContext = context;
        this.mOnClickListener = onClickListener;
        screenWidth = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * Swaps the whole backing list and redraws every row; the click handler reads the same field,
     * so it also resolves clicks against the new list.
     */
    public void replaceData(List<Game> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<Game> getData() {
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
        Game game = mData.get(position);
        holder.tvTitle.setText(game.getTitle());
        // A recycled holder may still have a load in flight for its previous game; cancelling it
        // stops that image from later replacing the default.
        if (TextUtils.isEmpty(game.getPicture())) {
            Picasso.with(mContext).cancelRequest(holder.imvPhoto);
            holder.imvPhoto.setImageResource(R.drawable.bg_img_default);
        } else {
            // centerInside keeps the aspect ratio within a screenWidth square: on a 1080-pixel
            // screen a 2000x1000 picture comes out as 1080x540.
            Picasso.with(mContext).load(game.getPicture())
                    .placeholder(R.drawable.bg_img_default)
                    .resize(screenWidth, screenWidth)
                    .centerInside()
                    .into(holder.imvPhoto);
        }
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
            // The row layout is shared with CRMGameResponseAdapter, which shows this counter; game
            // rows hide it.
            tvResponse.setVisibility(View.GONE);
            imvPhoto = (ImageView) itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        // The position is read at click time, so the reported game matches the row
                        // as it is currently laid out.
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public interface IOnItemClicklistener {
        void onItemClick(Game itemData);
    }
}
