/*
 * Renders twitter4j Status items as rows with the author's name, a formatted time, an avatar, the
 * tweet text and, for the first media entity when it is a photo, a scaled preview with a play icon
 * for video links. Two image option sets supply different placeholders for photos and avatars.
 * Each bind installs click handlers on the message and on the whole row, both forwarding to the
 * supplied OnItemClickListener with the row position.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.views.ScaledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.List;

import twitter4j.MediaEntity;
import twitter4j.Status;

public class TwitterStatusAdapter extends ArrayAdapter<Status> {
    /**
     * Photo previews show bg_youtube_item while loading, on failure and for an empty URL.
     */
    DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .showImageOnLoading(R.drawable.bg_youtube_item)
            .showImageOnFail(R.drawable.bg_youtube_item)
            .showImageForEmptyUri(R.drawable.bg_youtube_item)
            .displayer(new SimpleBitmapDisplayer()).build();

    /**
     * Avatars show default_avatar in the same three cases.
     */
    DisplayImageOptions mAvatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .showImageOnLoading(R.drawable.default_avatar)
            .showImageOnFail(R.drawable.default_avatar)
            .showImageForEmptyUri(R.drawable.default_avatar)
            .displayer(new SimpleBitmapDisplayer()).build();

    private AdapterView.OnItemClickListener mListenter;
    /**
     * Uses the device's default locale and time zone for every row.
     */
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm a");

    public TwitterStatusAdapter(Context context, List<Status> objects, AdapterView.OnItemClickListener listener) {
        // Resource id 0 is passed because getView always inflates item_twitter_status itself.
        super(context, 0, objects);
        mListenter = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.item_twitter_status, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        Status item = getItem(position);
        holder.tvUsername.setText(item.getUser().getName());
        holder.tvTime.setText(mDateFormater.format(item.getCreatedAt()));
        ImageLoader.getInstance().displayImage(item.getUser().getProfileImageURL(), holder.imgAvatar, mAvatarOptions);
        holder.tvMessage.setText(item.getText());

        // Only the first media entity is considered; later ones are ignored.
        if(item.getMediaEntities().length > 0) {
            MediaEntity mediaEntity = item.getMediaEntities()[0];
            if(mediaEntity.getType().equals("photo")) {

                holder.layoutPhoto.setVisibility(View.VISIBLE);
                MediaEntity.Size size;
                // size keys: 1 when more than two sizes are available, otherwise 0
                if(mediaEntity.getSizes().size() > 2)
                    size = mediaEntity.getSizes().get(1);
                else
                    size = mediaEntity.getSizes().get(0);
                // Passes the chosen size's width and height to the ScaledImageView before the
                // image loads.
                holder.imgPhoto.setScale(size.getWidth(), size.getHeight());

                ImageLoader.getInstance().displayImage(mediaEntity.getMediaURL(), holder.imgPhoto, mImageOptions);

                // The play icon appears only when the expanded URL contains "/video/". It is
                // hidden otherwise, so a recycled row never keeps a stale icon.
                if(mediaEntity.getExpandedURL().contains("/video/"))
                    holder.imgPlay.setVisibility(View.VISIBLE);
                else
                    holder.imgPlay.setVisibility(View.GONE);
            }
            else {
                holder.layoutPhoto.setVisibility(View.GONE);
            }
        }
        else
            holder.layoutPhoto.setVisibility(View.GONE);

        // Listeners are replaced on each bind, so a recycled row reports its current position. The
        // listener receives a null parent and id 0 and must rely only on the view and position.
        holder.tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListenter != null)
                    mListenter.onItemClick(null, v, position, 0);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListenter != null)
                    mListenter.onItemClick(null, v, position, 0);
            }
        });
        return view;
    }

    /**
     * Holds the row's views, looked up once per inflation and reused through the view tag.
     */
    private class ViewHolder {
        TextView tvMessage, tvUsername, tvTime;
        ImageView imgAvatar, imgPlay;
        ScaledImageView imgPhoto;
        View layoutPhoto;

        public ViewHolder(View view) {
            tvUsername = (TextView) view.findViewById(R.id.tv_username);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvMessage = (TextView) view.findViewById(R.id.tv_message);

            imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
            imgPhoto = (ScaledImageView) view.findViewById(R.id.img_photo);
            imgPlay = (ImageView) view.findViewById(R.id.ic_play);

            layoutPhoto = view.findViewById(R.id.layout_photo);
        }
    }
}
