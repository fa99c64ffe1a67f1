/*
 * Lists intranet groups as rows showing a name, a description and a styled view button, recycling
 * row views through a holder. Button colours are read from the dashboard's shared config map once
 * in the constructor. Per-row styling and the translated button label are applied only when a row
 * is first inflated, and each later getView call just rebinds the name and description.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.fragments.intranet.IntranetDashboardFragment;
import com.pribedor.placeapp.objects.IntranetGroup;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.List;

public class IntranetGroupAdapter extends ArrayAdapter<IntranetGroup> {
	private int mBtnBgColor;
	private int mBtnTextColor;
	private int mBtnConerRadius;
	
	public IntranetGroupAdapter(Context context, List<IntranetGroup> departments) {
		super(context, R.layout.item_intranet_allcontact, departments);
		
		try {
			// If either config lookup or colour parse throws, both colours fall back to the fixed
			// defaults below, so a partly valid config is never mixed with the defaults.
			mBtnBgColor = Color.parseColor("#"+ IntranetDashboardFragment.CONFIGS.get("IntraColorTitleBack"));
			mBtnTextColor =  Color.parseColor("#"+ IntranetDashboardFragment.CONFIGS.get("IntraColorTitleText"));
		} catch (Exception e) {
			mBtnBgColor = Color.parseColor("#0101bc");
			mBtnTextColor = Color.WHITE;
		}
		
		// A 5dp corner radius is converted once to pixels and used for every button drawable.
		mBtnConerRadius = (int) Utils.convertDpToPixel(5, context);
		
		
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {  
		 ViewHolder holder;
         if (view == null){
             view = LayoutInflater.from(getContext()).inflate(R.layout.item_intranet_group,parent,false);
             holder = new ViewHolder();
             holder.tvName = (TextView) view.findViewById(R.id.tv_name);
             holder.tvDescription = (TextView) view.findViewById(R.id.tv_description);
             holder.btnView = (Button) view.findViewById(R.id.btn_view);
             
             String text1= TranslationsDataHelper.getInstance(getContext()).getTranslation("view", "View").getValue();
             holder.btnView.setText(text1);holder.btnView.setTextColor(mBtnTextColor);
             holder.btnView.setBackgroundDrawable(Utils.createRoundedConerDrawable(mBtnBgColor, mBtnConerRadius));
             holder.tvName.setTextColor(Utils.getIntranetTextColor(getContext()));
             holder.tvDescription.setTextColor(Utils.getIntranetTextColor(getContext()));
             view.setTag(holder);
         }else {
             holder = (ViewHolder) view.getTag();
         }
         // Recycled rows keep their styling, so only the text that varies by position is set here.
         IntranetGroup group = getItem(position);
         holder.tvName.setText(group.getName());
         holder.tvDescription.setText(group.getDescription());
        return view;  
    }  
  
    private class ViewHolder  
    {  
        TextView tvName;
        TextView tvDescription;
        Button btnView; 
    } 
}
