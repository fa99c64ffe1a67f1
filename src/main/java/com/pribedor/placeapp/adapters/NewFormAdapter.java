/*
 * Lists Form entries by title, one row each, on alternating gray backgrounds, with the title color
 * taken from the hosting BaseActivity.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.objects.Form;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.util.List;

public class NewFormAdapter extends ArrayAdapter<Form> {
	
	private class ViewHolder {
		TextView tvTitle;
	}
	
	public NewFormAdapter(Context context, List<Form> objects) {
		super(context, R.layout.news_item, objects);
		
		// Empties ImageLoader's memory cache whenever the adapter is created.
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.item_new_form, parent, false);
			
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			
			// Requires the adapter's context to be a BaseActivity; any other context throws
			// ClassCastException on this cast.
			holder.tvTitle.setTextColor(((BaseActivity) getContext()).getTextColor());
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Form form = getItem(position);
		holder.tvTitle.setText(form.getTitle());
		
		// Even positions get the darker gray and odd ones the lighter, so position 0 is #AEAEAE
		// and position 1 is #D4D4D4. Both branches set a color because views are recycled.
		if(position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#AEAEAE"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#D4D4D4"));
		}
		
		
		return convertView;
	}
}
