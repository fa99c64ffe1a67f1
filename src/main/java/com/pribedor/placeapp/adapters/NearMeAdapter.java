/*
 * Shows a list of MyContact entries, each row with title, name and address text and a set of
 * action buttons. The constructor resolves the text color from the color_text config and falls
 * back to a bundled color. getView applies that color once per inflated row through a ViewHolder.
 * Only the call and map buttons can appear: call when the contact has a phone number, and map when
 * it has an address. The map button opens a dialog offering either an in-app map screen or an
 * external navigation intent. Listeners capture the row position and look the item up again when
 * clicked.
 */
package com.pribedor.placeapp.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.MapDirectionFragmentActivity;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.objects.MyContact;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.util.List;

public class NearMeAdapter extends ArrayAdapter<MyContact> {

	/**
	 * Caches a row's views so that recycled rows skip findViewById; it is stored as the view's
	 * tag.
	 */
	public class ViewHolder {
		TextView tvTitle;
		TextView tvName;
		TextView tvAddress;
		View btnEmail;
		View btnCall;
		View btnMaps;
		View btnWebsite;
		View btnFacebook;
		View btnTwitter;
	}

	private int mTextColor;
	/**
	 * Gates the map button; a row without an address hides it regardless of this flag.
	 */
	private boolean isShowMap = true;


	public NearMeAdapter(Context context, List<MyContact> objects, boolean showMap) {
		super(context, R.layout.item_my_contact, objects);

		ConfigsDataHelper helper = ConfigsDataHelper.getInstance(context);
		String color = helper.getConfig("color_text");
		// The config holds hex digits without the leading #, which is added here.
		if (color != null)
			mTextColor = Color.parseColor("#" + color);
		else
			mTextColor = context.getResources().getColor(R.color.color_blue);

		Utils.getCurrentLocation(getContext());
		ImageLoader.getInstance().clearMemoryCache();

	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_my_contact, parent, false);
			holder = new ViewHolder();

			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);

			holder.btnCall = convertView.findViewById(R.id.btn_call);
			holder.btnEmail = convertView.findViewById(R.id.btn_email);
			holder.btnMaps = convertView.findViewById(R.id.btn_map);
			holder.btnWebsite = convertView.findViewById(R.id.btn_website);
			holder.btnFacebook = convertView.findViewById(R.id.btn_facebook);
			holder.btnTwitter = convertView.findViewById(R.id.btn_twitter);

			// Colors are set only at inflation, since every row shares the same text color.
			holder.tvTitle.setTextColor(mTextColor);
			holder.tvName.setTextColor(mTextColor);
			holder.tvAddress.setTextColor(mTextColor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		MyContact temp = getItem(position);
		holder.tvTitle.setText(temp.getTitle());
		holder.tvName.setText(temp.getName());
		holder.tvAddress.setText(temp.getAddress());

		if (temp.getTel() != null && temp.getTel().length() > 0) {
			holder.btnCall.setVisibility(View.VISIBLE);
			// A new listener replaces the old one on each bind, so a recycled view dials the
			// number of the row it now shows.
			holder.btnCall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + getItem(position).getTel()));
					// Any failure to start the dialer is ignored.
					try {
						getContext().startActivity(intent);
					} catch (Exception e) {

					}
				}
			});
		} else 
			holder.btnCall.setVisibility(View.GONE);
		
		// Email, website, Facebook and Twitter buttons are always hidden in this list.
		holder.btnEmail.setVisibility(View.GONE);
		
		if (isShowMap) {
			if (temp.getAddress() != null && temp.getAddress().length() > 0) {
				holder.btnMaps.setVisibility(View.VISIBLE);
				holder.btnMaps.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final int pos = position;
						showMap(pos);
					}
				});
			} else
				holder.btnMaps.setVisibility(View.GONE);
		} else
			holder.btnMaps.setVisibility(View.GONE);
		
		// website hidden
		holder.btnWebsite.setVisibility(View.GONE);
		
		holder.btnFacebook.setVisibility(View.GONE);
		
		holder.btnTwitter.setVisibility(View.GONE);

		return convertView;
	}
	

	private void showMap(final int position) {

		TranslationsDataHelper mHelper = TranslationsDataHelper.getInstance(getContext());
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext())
				.setMessage("Choisissez")
				.setPositiveButton(mHelper.getTranslation("road_1", "Afficher la carte").getValue(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The item is read at click time, so the position must still be valid when
						// the user answers the dialog.
						MyContact temp = getItem(position);
						Intent intent = new Intent(getContext(), MapDirectionFragmentActivity.class);
						intent.putExtra("address", temp.getAddress());
						intent.putExtra("title", temp.getTitle());
						getContext().startActivity(intent);
					}
				}).setNegativeButton(mHelper.getTranslation("road_2", "Navigateur GPS").getValue(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent navIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("google.navigation:q=" + getItem(position).getAddress()));
							getContext().startActivity(navIntent);
						} catch (Exception e) {
							MessageManager.showToast(getContext(), "Can't open navigation app!");
						}
					}
				});
		dialogBuilder.show();
	}
	
	private void openBrowser(final String title, final String url) {
		final Intent intent = new Intent(getContext(), BrowserActivity.class);
		intent.putExtra("_url", url);
		intent.putExtra("_title", title);
		getContext().startActivity(intent);
	}

}
