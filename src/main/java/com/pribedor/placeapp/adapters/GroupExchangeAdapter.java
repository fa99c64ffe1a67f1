/*
 * Binds a list of exchange entries to reusable row views. Each row shows a date line prefixed by a
 * localized "me" or "operator" label, an optional text, and an optional underlined file link that
 * opens the file's URI with a view intent. The labels are looked up once in the constructor and
 * shared by every row. Recycled rows keep their cached views in a holder, so every bind must reset
 * visibility and the click listener itself.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.objects.FormExchange;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GroupExchangeAdapter extends ArrayAdapter<FormExchange> {

	/**
	 * Localized labels, filled in the constructor and reused unchanged for every row bind.
	 */
	private String mStringMe;
	private String mStringOperator;
	private String mStringFile;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
	private int mTextColor;

	public GroupExchangeAdapter(Context context, List<FormExchange> objects, String group, int textColor) {
		super(context, R.layout.item_exchange, objects);

		mTextColor = textColor;

		// Each label is looked up by key with a literal string also passed, and the value of the
		// returned object is stored.
		TranslationsDataHelper mTranslationsDataHelper = TranslationsDataHelper.getInstance(getContext());
		mStringMe = mTranslationsDataHelper.getTranslation("me", "Me").getValue();
		mStringOperator = mTranslationsDataHelper.getTranslation("operator", "Operator").getValue();
		mStringFile = mTranslationsDataHelper.getTranslation("item_file", "No File").getValue();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// The views are found and coloured only when a row is first inflated; a recycled row gets
		// its holder back from the view tag, and the colour is the same for every item.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_exchange, parent, false);
			holder = new ViewHolder();
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_exchange_date);
			holder.tvDate.setTextColor(mTextColor);
			holder.tvFile = (TextView) convertView.findViewById(R.id.tv_exchange_text);
			holder.tvFile.setTextColor(mTextColor);
			holder.tvText = (TextView) convertView.findViewById(R.id.tv_exchange_file);
			holder.tvText.setTextColor(mTextColor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FormExchange item = getItem(position);

		// A client entry reads as "Me dd/MM/yyyy"; any other entry uses the operator label.
		String prefix = item.isClient() ? mStringMe : mStringOperator;
		holder.tvDate.setText(prefix + " " + mDateFormater.format(new Date(item.getDate())));

		// Both branches set visibility, because a recycled row may have been hidden by an earlier
		// item with no text.
		if (TextUtils.isEmpty(item.getText())) {
			holder.tvText.setVisibility(View.GONE);
		} else {
			holder.tvText.setVisibility(View.VISIBLE);
			holder.tvText.setText(item.getText());
		}

		if (TextUtils.isEmpty(item.getFile())) {
			holder.tvFile.setVisibility(View.GONE);
			// The listener is dropped so that a recycled row can't open the previous item's file.
			holder.tvFile.setOnClickListener(null);
		} else {
			// The label is wrapped in <u> tags and parsed as HTML, so it is drawn underlined like
			// a link.
			holder.tvFile.setText(Html.fromHtml("<u>" + mStringFile + "</u>"));
			holder.tvFile.setVisibility(View.VISIBLE);
			holder.tvFile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The item is read again when clicked, using the captured position, and its
					// file string is parsed as a URI. Any failure to start an activity, such as no
					// app handling the URI, is caught and its message is shown as a toast.
					Intent intentFile = new Intent(Intent.ACTION_VIEW, Uri.parse(getItem(position).getFile()));
					try {
						getContext().startActivity(intentFile);
					} catch (Exception e) {
						Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		return convertView;
	}

	private class ViewHolder {

		private TextView tvDate;
		private TextView tvText;
		private TextView tvFile;
	}
}
