/*
 * Shows a chat-style list of Message items, choosing one of two row layouts per item by comparing
 * its creator with the username given at construction: the user's own messages use
 * item_message_right and all others use item_message_left. Each row shows the creator, the date
 * and the text, plus an attachment icon when the message carries a file link, which opens through
 * an ACTION_VIEW intent. Messages can be replaced in bulk or appended one at a time, and the list
 * may start out null.
 */
package com.pribedor.placeapp.adapters.crmclient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crmclient.Message;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CRMClientMessageAdapter extends RecyclerView.Adapter<CRMClientMessageAdapter.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; any code
     * other than FRIEND_TYPE gets the owner layout.
     */
    private int OWNER_TYPE = 1;
    private int FRIEND_TYPE = 2;


    private final SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    private List<Message> mData;
    private Context mContext;
    private String mUsername;


    /**
     * The username must be non-null because getItemViewType calls equalsIgnoreCase on it; the list
     * may be null.
     */
    public CRMClientMessageAdapter(Context context, List<Message> arrayList, String username) {
        this.mData = arrayList;
        this.mContext = context;
        this.mUsername = username;
    }

    public void replaceData(List<Message> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void addMessage(Message message){
        // The list is created on first use, so a message can be added to an adapter built with a
        // null list.
        if(mData == null){
            mData = new ArrayList<>();
        }
        mData.add(message);
        // Redraws every row rather than only the appended one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Case is ignored: username "admin" with creator "Admin" gives OWNER_TYPE (1), while a
        // null creator compares false and gives FRIEND_TYPE (2).
        if(mUsername.equalsIgnoreCase(mData.get(position).getCreator())){
            return OWNER_TYPE;
        }
        return FRIEND_TYPE;
    }

    @Override
    public CRMClientMessageAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int type) {
        CRMClientMessageAdapter.ViewHolder viewHolder = null;
        if(type == FRIEND_TYPE){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_left,viewGroup, false);
            viewHolder = new CRMClientMessageAdapter.ViewHolder(view, FRIEND_TYPE);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_right,viewGroup, false);
            viewHolder = new CRMClientMessageAdapter.ViewHolder(view, OWNER_TYPE);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CRMClientMessageAdapter.ViewHolder viewHolder, final int i) {
        final Message item = mData.get(i);
        viewHolder.tvUserName.setText(item.getCreator());
        viewHolder.tvTime.setText(mDateFormater.format(new Date(item.getDate())));
        viewHolder.tvMessage.setText(item.getMessage());
        // The icon appears only for a non-null, non-empty file string; GONE also removes it from
        // the layout, so it cannot be tapped.
        if(item.getFile() != null && item.getFile().length() >0){
            viewHolder.imvAttachFile.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imvAttachFile.setVisibility(View.GONE);
        }
        viewHolder.imvAttachFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file string is parsed as a URI and handed to whichever activity handles
                // viewing it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getFile()));
                mContext.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvUserName;
        TextView tvMessage;
        TextView tvTime;
        ImageView imvAttachFile;
        /**
         * The view type this holder was built for.
         */
        int viewType;

        public ViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            tvUserName = (TextView)view.findViewById(R.id.tv_name);
            tvTime = (TextView)view.findViewById(R.id.tv_date);
            tvMessage = (TextView)view.findViewById(R.id.tv_message);
            imvAttachFile = (ImageView)view.findViewById(R.id.imv_attach_file);
        }
    }
}
