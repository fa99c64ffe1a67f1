/*
 * Lists the messages of a form exchange. Each row shows who sent it (the translated "Me" or
 * "Operator") with its date, optional text and an optional underlined file name. Tapping a file
 * name asks FormReviewQuestionsActivity.getFormFileUrl for a URL built from the file name and the
 * constructor's response id, then opens it with an ACTION_VIEW intent. The text color passed in is
 * applied to each row's text views when the row is inflated.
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

import com.pribedor.placeapp.activities.FormReviewQuestionsActivity;
import com.pribedor.placeapp.objects.FormExchange;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExchangeAdapter extends ArrayAdapter<FormExchange> {

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
	private int mTextColor;
	private String responseId;
	private String mStringMe;
	private String mStringOperator;
	private String mStringFile;

	public ExchangeAdapter(Context context, List<FormExchange> objects,
			String responseId, int textColor) {
		super(context, R.layout.item_exchange, objects);
		this.responseId = responseId;
		mTextColor = textColor;

		TranslationsDataHelper translationsDataHelper = TranslationsDataHelper
				.getInstance(getContext());
		mStringMe = translationsDataHelper.getTranslation("me", "Me")
				.getValue();
		mStringOperator = translationsDataHelper.getTranslation("operator",
				"Operator").getValue();
		mStringFile = translationsDataHelper.getTranslation("item_file",
				"No File").getValue();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_exchange, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_exchange_date);
			// The color is set only at inflation. Recycled rows keep it because every row uses the
			// same color.
			viewHolder.tvDate.setTextColor(mTextColor);
			viewHolder.tvFile = (TextView) convertView
					.findViewById(R.id.tv_exchange_text);
			viewHolder.tvFile.setTextColor(mTextColor);
			viewHolder.tvText = (TextView) convertView
					.findViewById(R.id.tv_exchange_file);
			viewHolder.tvText.setTextColor(mTextColor);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FormExchange exchange = getItem(position);
		// isClient selects the translated "Me"; anything else is labelled "Operator". The label is
		// placed before the formatted date.
		String operator = exchange.isClient() ? mStringMe : mStringOperator;
		viewHolder.tvDate.setText(operator
				+ " "
				+ mDateFormater.format(new Date(exchange.getDate())));

		// Empty or null text hides the view. The other branch sets VISIBLE again for recycled
		// rows.
		if (TextUtils.isEmpty(exchange.getText())) {
			viewHolder.tvText.setVisibility(View.GONE);
		} else {
			viewHolder.tvText.setVisibility(View.VISIBLE);
			viewHolder.tvText.setText(exchange.getText());
		}

		// The listener is cleared along with hiding the view, so a recycled row cannot open a
		// previous row's file.
		if (TextUtils.isEmpty(exchange.getFile())) {
			viewHolder.tvFile.setOnClickListener(null);
			viewHolder.tvFile.setVisibility(View.GONE);
		} else {
			viewHolder.tvFile.setVisibility(View.VISIBLE);
			viewHolder.tvFile.setText(Html.fromHtml("<u>" + exchange.getFile()
					+ "</u>"));
			viewHolder.tvFile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The item is fetched again by position when the click happens, not captured
					// at bind time.
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(FormReviewQuestionsActivity
									.getFormFileUrl(
											getItem(position).getFile(),
											responseId)));
					// startActivity can throw, for example ActivityNotFoundException when no app
					// can view the URL. The exception message is shown in a long toast instead of
					// crashing.
					try {
						getContext().startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(getContext(), e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView tvDate, tvText, tvFile;
	}
}
