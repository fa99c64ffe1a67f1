/*
 * Lists AlertSetting entries, each with a name and an on/off switch image, and lets the user flip
 * them in place. A tap on the switch or anywhere on the row flips the item's selected and changed
 * flags together. The list the caller gets back from getList therefore carries both the new
 * choices and which ones differ from where they started. A refresh also hides the caller's save
 * button whenever the list is empty.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.AlertSetting;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.util.List;

public class AlertSettingsAdapter extends ArrayAdapter<AlertSetting> {
	private int mTextColor;
	private List<AlertSetting> mList;
	/**
	 * Owned by the caller; only its visibility is changed here.
	 */
	private View mBtnSave;

	public AlertSettingsAdapter(Context ctx, List<AlertSetting> List, View btnSave) {
		super(ctx, R.layout.alert_settings_item, List);
		mList = List;
		mBtnSave = btnSave;
		
		// get color from configs
		String color = ConfigsDataHelper.getInstance(getContext()).getConfig("color_text");
		if (color != null) {
			mTextColor = Color.parseColor("#" + color);
		} else {
			mTextColor = Color.BLACK;
		}

		// Empties the image loader's in-memory bitmap cache each time this adapter is built.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so click listeners are never stacked on a reused
		// view.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.alert_settings_item, parent, false);
		view.setBackgroundResource(R.drawable.pressed_action);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		tvName.setTextColor(mTextColor);
		final AlertSetting ob = getItem(position);
		tvName.setText(ob.getName());
		
		ImageView cbSelected = (ImageView) view.findViewById(R.id.cb_is_selected);
		if(ob.isSelected()){
			cbSelected.setImageResource(R.drawable.switch_on);
		} else{
			cbSelected.setImageResource(R.drawable.switch_off);
		}
		// The image is swapped to match the state before the flags flip. Because changed is
		// toggled as well, two taps restore both flags: unselected turns selected and changed,
		// then unselected and unchanged.
		cbSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertSetting ob = getItem(position);
				if(ob.isSelected()){
					((ImageView)v).setImageResource(R.drawable.switch_off);
				} else{
					((ImageView)v).setImageResource(R.drawable.switch_on);
				}
				ob.setChanged(!ob.isChanged());
				ob.setSelected(!ob.isSelected());
			}
		});

		// Row taps are passed to the switch, so both paths share one toggle.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.findViewById(R.id.cb_is_selected).performClick();
			}
		});

		return view;
	}

	public List<AlertSetting> getList() {
		return mList;
	}

	@Override
	public void notifyDataSetChanged() {
		// Runs before the parent notifies, so the button state matches the count the list is about
		// to show.
		if (getCount() == 0)
			mBtnSave.setVisibility(View.GONE);
		else
			mBtnSave.setVisibility(View.VISIBLE);
		super.notifyDataSetChanged();
	}
}
