/*
 * Binds group document comments into list rows that show the creator name, the text, a dd/MM/yyyy
 * creation date and an attachment control. Tapping the attachment opens the comment's file URL
 * through a chooser of apps that can view it. Rows are recycled through a ViewHolder kept in the
 * view's tag. Text colours and the attachment icon are set once when a row is inflated, and each
 * later bind only resets the per-item values.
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

public class IntranetGroupDocCommentAdapter extends ArrayAdapter<GroupDocumentComment>{
   
    @SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    
    public IntranetGroupDocCommentAdapter(Context context, List<GroupDocumentComment> objects) {
        super(context, R.layout.item_intranet_doc_comment, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_intranet_doc_comment, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tvCreatorName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.btnAttachment = (View) convertView.findViewById(R.id.layout_attachment);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            // Colours are applied only at inflation; recycled rows keep them because no later bind
            // changes them.
            viewHolder.tvContent.setTextColor(Utils.getIntranetTextColor(getContext()));
            viewHolder.tvCreatorName.setTextColor(Utils.getIntranetTextColor(getContext()));
            viewHolder.tvDate.setTextColor(Utils.getIntranetTextColor(getContext()));
            ImageView ivAttachment = (ImageView) convertView.findViewById(R.id.ic_attachment);
            ivAttachment.setImageResource(R.drawable.ic_attachment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GroupDocumentComment item = getItem(position);
        viewHolder.tvCreatorName.setText(item.getCreatorName());
        viewHolder.tvContent.setText(item.getContent());
        // getCreatedDate is taken as epoch milliseconds, which is what Date expects.
        viewHolder.tvDate.setText(mDateFormater.format(new Date(item.getCreatedDate())));
        
        // A null or empty URL hides the control with INVISIBLE rather than GONE, so the row keeps
        // its layout space. A recycled row may still hold an older listener, but an invisible view
        // receives no taps.
        if (TextUtils.isEmpty(item.getFileUrl())) {
        	viewHolder.btnAttachment.setVisibility(View.INVISIBLE);
        } else {
        	viewHolder.btnAttachment.setVisibility(View.VISIBLE);
        	viewHolder.btnAttachment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is looked up again by the captured position when the tap happens,
					// not when the row was bound.
					GroupDocumentComment comment = getItem(position);
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(comment.getFileUrl()));
					getContext().startActivity(Intent.createChooser(i, "Choose application"));
				}
			});
        }
        
        return convertView;
    }

    private class ViewHolder {
        TextView tvCreatorName, tvDate, tvContent;
        View btnAttachment;
    }
}
