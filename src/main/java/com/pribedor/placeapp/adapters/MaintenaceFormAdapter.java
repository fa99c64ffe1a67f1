/*
 * Binds a list of Form items to rows showing each form's title and its response date in dd/MM/yyyy
 * format. Rows are recycled through a ViewHolder kept in the view's tag. The text color comes from
 * the hosting BaseActivity and is applied only when a row is first inflated, because recycled rows
 * keep it.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.objects.Form;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MaintenaceFormAdapter extends ArrayAdapter<Form> {
	 
    private Context mContext;

    /**
     * The pattern is fixed day-first and uses the default locale whatever the app language, shared
     * by all rows.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    
    public MaintenaceFormAdapter(Context context,
            List<Form> list) {
        super(context, R.layout.item_maintenance_form, list);
        this.mContext = context;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	ViewHolder holder;
        if (convertView == null) {
        	LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_maintenance_form, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_date);
            
            // The context must be a BaseActivity or this cast throws. The color is set once per
            // inflated row, not on each bind.
            holder.tvTitle.setTextColor(((BaseActivity) getContext()).getTextColor());
            holder.tvTime.setTextColor(((BaseActivity) getContext()).getTextColor());
            
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }

        
        Form form = getItem(position);
        holder.tvTitle.setText(form.getTitle());

        // The response date is read as epoch milliseconds.
        holder.tvTime.setText(mDateFormater.format( new Date(form.getResponseDate())));

        return convertView;
    }
    
    private class ViewHolder{
    	TextView tvTitle;
    	TextView tvTime;
    }
}
