/*
 * Renders Form templates in a ListView with the item_maintenance_form row, keeping only the title
 * visible. A new row is set up once: its views are found, the title is tinted with the hosting
 * activity's text colour, the date view is hidden, and a ViewHolder is stored as the view's tag. A
 * recycled row reads that holder back and only gets the new title, so the colour and the hidden
 * date carry over from its first setup.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.objects.Form;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * List adapter for the maintenance form templates of the "New Form" tab: title only, in the
 * activity's text color; a template has no response date yet.
 */
public class MaintenanceNewFormAdapter extends ArrayAdapter<Form> {

    private Context mContext;

    public MaintenanceNewFormAdapter(Context context,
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

            // getContext returns the context given to the constructor, so that context must be a
            // BaseActivity or this cast throws.
            holder.tvTitle.setTextColor(((BaseActivity) getContext()).getTextColor());
            holder.tvTime.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            // The tag is the holder stored when this row was first created, so no lookup by id is
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the title changes per position; everything else was fixed when the row was created.
        Form form = getItem(position);
        holder.tvTitle.setText(form.getTitle());

        return convertView;
    }

    /**
     * Keeps the row's views for reuse; tvTime is held only so it can be hidden.
     */
    private class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
    }
}
