/*
 * Binds comments to rows of a caller-supplied layout, showing each comment's creator, content and
 * date. An attachment area appears only when the comment has a file url. The layout must contain
 * the tv_name, tv_content, tv_date, layout_attachment and ic_attachment views that getView looks
 * up. Tapping the attachment sends an ACTION_VIEW intent for the url through an app chooser.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.GroupDocumentComment;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IntranetGroupPhotoCommentAdapter extends ArrayAdapter<GroupDocumentComment> {
    
    private int mLayoutID;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

    public IntranetGroupPhotoCommentAdapter(Context context, 
    		List<GroupDocumentComment> items, int resourceID) {
        super(context, resourceID, items);
        // The layout id is kept for getView, which inflates and binds rows itself instead of
        // relying on ArrayAdapter's text binding.
        mLayoutID = resourceID;
    }
    
    private class ViewHolder {
        TextView tvCreatorName;
        TextView tvContent;
        TextView tvDate;
        View btnAttachment;
    }

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        // Views are looked up and colored only for a fresh row. A recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mLayoutID, parent, false);
            holder = new ViewHolder();
            holder.tvCreatorName = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tvContent = (TextView)convertView.findViewById(R.id.tv_content);
            holder.tvDate = (TextView)convertView.findViewById(R.id.tv_date);
            
            holder.tvContent.setTextColor(Utils.getIntranetTextColor(getContext()));
            holder.tvCreatorName.setTextColor(Utils.getIntranetTextColor(getContext()));
            holder.tvDate.setTextColor(Utils.getIntranetTextColor(getContext()));
            
            holder.btnAttachment = convertView.findViewById(R.id.layout_attachment);
            ImageView imgAttachment = (ImageView)convertView.findViewById(R.id.ic_attachment);
            // The attachment icon is set once per inflated row, since it never changes with the
            // item.
            imgAttachment.setImageResource(R.drawable.ic_attachment);
           
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        GroupDocumentComment comment = getItem(position);
        holder.tvCreatorName.setText(comment.getCreatorName());
        holder.tvContent.setText(comment.getContent());
        // getCreatedDate is read as milliseconds since the epoch and shown as day/month/four-digit
        // year.
        holder.tvDate.setText(mDateFormater.format(new Date(comment.getCreatedDate())));
        
        // INVISIBLE rather than GONE keeps the attachment area's space, so rows keep one layout
        // whether or not a file is present. A hidden area takes no clicks, even if it keeps an old
        // listener.
        if (TextUtils.isEmpty(comment.getFileUrl())) {
        	holder.btnAttachment.setVisibility(View.INVISIBLE);
        } else {
        	holder.btnAttachment.setVisibility(View.VISIBLE);
        	holder.btnAttachment.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			// The item is fetched again at click time, by the position captured at bind
        			// time.
        			GroupDocumentComment item = getItem(position);
        			Intent intent = new Intent(Intent.ACTION_VIEW);
        			intent.setData(Uri.parse(item.getFileUrl()));
        			// The url is parsed as stored, and the chooser lets the user pick which app
        			// opens it.
        			getContext().startActivity(Intent.createChooser(intent, "Choose application"));
        		}
			});
        }
        
        return convertView;
    }

}
