/*
 * Binds a list of Form items to rows, each showing the form title and its response date formatted
 * day-first. Rows are recycled: a ViewHolder caching the two text views is stored in the row's tag
 * and read back whenever a row view is reused.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pribedor.placeapp.objects.Form;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MaintenaceChildFormAdapter extends ArrayAdapter<Form> {
	 
    private Context mContext;

    /**
     * Fixed day-first pattern in the default locale, shared by every row.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    
    public MaintenaceChildFormAdapter(Context context,
            List<Form> list) {
        super(context, R.layout.item_maintenance_form, list);
        this.mContext = context;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
 
    	ViewHolder holder;
        // Inflates and caches view lookups only when there is no recycled row; reused rows get
        // their holder from the tag.
        if (convertView == null) {
        	LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_intranet_group_form, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_date);
            
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }

        
        Form form = getItem(position);
        holder.tvTitle.setText(form.getTitle());
        // Each bind sets a new listener on the row, replacing the one left from the row's previous
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

        // getResponseDate is treated as epoch milliseconds and formatted as dd/MM/yyyy.
        holder.tvTime.setText(mDateFormater.format( new Date(form.getResponseDate())));

        return convertView;
    }
    
    private class ViewHolder{
    	TextView tvTitle;
    	TextView tvTime;
    }
}
