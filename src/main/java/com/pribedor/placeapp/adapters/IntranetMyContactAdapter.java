/*
 * Feeds a filterable list of intranet contacts into list rows that show name, job, category,
 * company and photo, plus action buttons. The constructor stores the full list and the visible
 * list, which start as the same list object. Each filter run builds a new visible list from the
 * full list and publishes it; getCount and getItem read only the visible list. Row buttons open
 * the dialer, SMS, email, the message screen or the system's new-contact screen, or hand removal
 * to the listener. Which buttons show depends on the contact's fields and on "true" flags in
 * IntranetDashboardFragment.CONFIGS.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.intranet.PostMessageActivity;
import com.pribedor.placeapp.fragments.intranet.IntranetDashboardFragment;
import com.pribedor.placeapp.objects.IntranetContact;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class IntranetMyContactAdapter extends BaseAdapter implements Filterable {

	/**
	 * Image options shared by every row: the default avatar shows while loading, on failure and
	 * for an empty URI, and images are cached in memory and on disk and downsampled by powers of
	 * two.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.showImageOnLoading(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	// list all all contact
	private List<IntranetContact> mAllContact;
	// list visible filter
	private List<IntranetContact> mVisibleContact;
	private Context mContext;
	private Filter mFilter;
	private OnViewClickListenter mListenter;

	// button add contact style
	private int mBtnBgColor;
	private int mBtnTextColor;
	private int mBtnConerRadius;
	// text of the add contact button
	private String mStringAdd;

	/**
	 * Styling values are read once here and used by getView whenever a row is inflated.
	 */
	public IntranetMyContactAdapter(Context context,
			List<IntranetContact> contacts, OnViewClickListenter listenter) {
		mListenter = listenter;
		mAllContact = contacts;
		mContext = context;
		mVisibleContact = contacts;
		mFilter = new Filter() {

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// results.values is the ArrayList built in performFiltering, so after the first
				// publish the visible list is a separate object from the full list.
				mVisibleContact = (List<IntranetContact>) results.values;
				notifyDataSetChanged();
			}

			@SuppressLint("DefaultLocale")
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<IntranetContact> visibleList = new ArrayList<>();
				// Lowercases the query once so every comparison ignores case. An empty query
				// matches each contact with a non-empty first or last name, because contains("")
				// is true. A contact with both names empty is never matched.
				String strFilted = constraint.toString().toLowerCase();
				for (int i = 0; i < mAllContact.size(); i++) {
					// filted base on last name or first name
					IntranetContact contact = mAllContact.get(i);
					// Collects "first last" so that a query spanning both parts still matches. For
					// example, "ann sm" matches Ann Smith, though neither name alone contains it.
					// With an empty first name, the combined string starts with a space, as in "
					// smith".
					String firstAndLastName = "";
					if (!TextUtils.isEmpty(contact.getFirstName())) {
						firstAndLastName = contact.getFirstName()
								.toLowerCase();
						if (contact.getFirstName().toLowerCase()
								.contains(strFilted)) {
							visibleList.add(contact);
							// The continue keeps a contact from being added twice when several
							// checks match.
							continue;
						}
					}
					if (!TextUtils.isEmpty(contact.getLastName())) {
						firstAndLastName += " "
								+ contact.getLastName().toLowerCase();
						if (contact.getLastName().toLowerCase()
								.contains(strFilted)) {
							visibleList.add(contact);
							continue;
						}
					}
					// The combined check runs only when neither name matched on its own.
					if (firstAndLastName.length() > 0
							&& firstAndLastName.contains(strFilted)) {
						visibleList.add(contact);
					}
				}
				results.count = visibleList.size();
				results.values = visibleList;
				return results;
			}
		};
		// Translated label for the add button, with "Add" as the fallback value.
		mStringAdd = TranslationsDataHelper.getInstance(mContext)
				.getTranslation("add", "Add").getValue();

		// CONFIGS values are hex colors without the "#". A missing value turns into "#null", which
		// parseColor rejects. Any exception here falls back to a fixed blue background with white
		// text.
		try {
			mBtnBgColor = Color.parseColor("#"
					+ IntranetDashboardFragment.CONFIGS.get("IntraColorTitleBack"));
			mBtnTextColor = Color.parseColor("#"
					+ IntranetDashboardFragment.CONFIGS.get("IntraColorTitleText"));
		} catch (Exception e) {
			mBtnBgColor = Color.rgb(1, 1, 188);
			mBtnTextColor = Color.WHITE;
		}
		// The 5 dp corner radius is converted to pixels for the rounded add-button background.
		mBtnConerRadius = (int) Utils.convertDpToPixel(5, context);
	}

	/**
	 * Rows are inflated and styled only when convertView is null, with child views cached in a
	 * ViewHolder tag. On reuse, only the per-contact text, photo, visibility and listeners are
	 * reset. That is why each conditional below sets visibility in both branches: otherwise a
	 * recycled row would keep the previous contact's buttons.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_intranet_mycontact, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvCompany = (TextView) convertView.findViewById(R.id.tv_company);
			viewHolder.tvCategoryName = (TextView) convertView
					.findViewById(R.id.tv_categoryname);
			viewHolder.tvFunction = (TextView) convertView.findViewById(R.id.tv_funtion);
			viewHolder.imvPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
			viewHolder.btnEmail = convertView.findViewById(R.id.btn_email);
			viewHolder.btnPhone = convertView.findViewById(R.id.btn_phone);
			viewHolder.btnPhone2 = convertView.findViewById(R.id.btn_phone2);
			viewHolder.btnMessage = convertView.findViewById(R.id.btn_message);
			viewHolder.btnSMS = convertView.findViewById(R.id.btn_sms);
			viewHolder.btnRemove = convertView.findViewById(R.id.btn_remove);
            viewHolder.btnAdd = (Button) convertView.findViewById(R.id.btn_add);
			// Label, colors and background are the same for every contact, so they are applied
			// once at inflation.
			viewHolder.btnAdd.setText(mStringAdd);
			viewHolder.btnAdd.setTextColor(mBtnTextColor);
			viewHolder.btnAdd.setBackgroundDrawable(Utils.createRoundedConerDrawable(mBtnBgColor, mBtnConerRadius));

            viewHolder.tvName.setTextColor(Utils.getIntranetTextColor(mContext));
            viewHolder.tvCategoryName.setTextColor(Utils.getIntranetTextColor(mContext));
            viewHolder.tvFunction.setTextColor(Utils.getIntranetTextColor(mContext));
            viewHolder.tvCompany.setTextColor(Utils.getIntranetTextColor(mContext));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The name is built as "first " + last, so a contact with only a first name gets a
		// trailing space.
		IntranetContact intranetContact = getItem(position);
		// get name contact
		String name = "";
		if (!TextUtils.isEmpty(intranetContact.getFirstName())) {
			name += intranetContact.getFirstName() + " ";
		}
		if (!TextUtils.isEmpty(intranetContact.getLastName())) {
			name += intranetContact.getLastName();
		}
		viewHolder.tvName.setText(name);
		// set function contact
		if (TextUtils.isEmpty(intranetContact.getFunction())) {
			viewHolder.tvFunction.setVisibility(View.GONE);
		} else {
			viewHolder.tvFunction.setVisibility(View.VISIBLE);
			viewHolder.tvFunction.setText(intranetContact.getFunction());
		}
		// set category name
		if (TextUtils.isEmpty(intranetContact.getCategoryName())) {
			viewHolder.tvCategoryName.setVisibility(View.GONE);
		} else {
			viewHolder.tvCategoryName.setText(intranetContact.getCategoryName());
			viewHolder.tvCategoryName.setVisibility(View.VISIBLE);
		}
		// set company contact
		viewHolder.tvCompany.setText(TextUtils
				.isEmpty(intranetContact.getCompany()) ? "" : intranetContact
				.getCompany());

		// display photo contact
		viewHolder.imvPhoto.setImageDrawable(null);
		// The photo is cleared just before this call, so a recycled row doesn't show the previous
		// contact's picture while the new URL loads.
		ImageLoader.getInstance().displayImage(intranetContact.getPhoto(),
				viewHolder.imvPhoto, mOptions);
		// config for the actions on the contact
		// check call to contact number 2
		if (!TextUtils.isEmpty(intranetContact.getTel2())) {
			// The second phone button uses the same "IntraContacIstTel" flag as the first, and it
			// appears only when tel2 is non-empty.
			if ("true".equals(IntranetDashboardFragment.CONFIGS.get("IntraContacIstTel"))) {
				viewHolder.btnPhone2.setVisibility(View.VISIBLE);
			} else {
				viewHolder.btnPhone2.setVisibility(View.GONE);
			}
			viewHolder.btnPhone2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener calls getItem(position) when tapped, so it dials the contact at
					// that index of the visible list at click time. Any exception from
					// startActivity, for example when no app handles the intent, is swallowed and
					// the tap does nothing.
					try {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + getItem(position).getTel2()));
						mContext.startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
		} else {
			viewHolder.btnPhone2.setVisibility(View.GONE);
		}

		// check send message and call contact number 1
		if (!TextUtils.isEmpty(intranetContact.getTel())) {
			// check send message SMS
			if ("true".equals(IntranetDashboardFragment.CONFIGS.get("IntraContactIsSMS"))) {
				// SMS and phone buttons both need a non-empty tel. Each is then shown only when
				// its own config flag is "true".
				viewHolder.btnSMS.setVisibility(View.VISIBLE);
			} else {
				viewHolder.btnSMS.setVisibility(View.GONE);
			}
			// check display phone
			if ("true".equals(IntranetDashboardFragment.CONFIGS.get("IntraContacIstTel"))) {
				viewHolder.btnPhone.setVisibility(View.VISIBLE);
			} else {
				viewHolder.btnPhone.setVisibility(View.GONE);
			}
			viewHolder.btnSMS.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(Intent.ACTION_SENDTO);
						intent.setData(Uri.parse("smsto:"
								+ getItem(position).getTel()));
						mContext.startActivity(intent);
					} catch (Exception e) {
					}
				}
			});

			viewHolder.btnPhone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:"
								+ getItem(position).getTel()));
						mContext.startActivity(intent);
					} catch (Exception e) {
					}
				}
			});

		} else {
			viewHolder.btnSMS.setVisibility(View.GONE);
			viewHolder.btnPhone.setVisibility(View.GONE);
		}
		// check auth show message viewer
		if ("true".equals(IntranetDashboardFragment.CONFIGS.get("IntraContactIsMessage"))) {
			// The message button shows only when the config flag is "true" and the contact has a
			// non-empty device type.
			if (!TextUtils.isEmpty(intranetContact.getDeviceType())) {
				viewHolder.btnMessage.setVisibility(View.VISIBLE);
				viewHolder.btnMessage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								PostMessageActivity.class);
						// The contact object itself travels as the "contact" extra for
						// PostMessageActivity to read.
						intent.putExtra("contact",
								getItem(position));
						mContext.startActivity(intent);
					}
				});
			} else {
				viewHolder.btnMessage.setVisibility(View.GONE);
			}
		} else {
			viewHolder.btnMessage.setVisibility(View.GONE);
		}
		if ("true".equals(IntranetDashboardFragment.CONFIGS.get("IntraContactIsMail"))) {
			// Email needs both the "IntraContactIsMail" flag and a non-empty address. The
			// "message/rfc822" type asks for apps that handle mail.
			if (!TextUtils.isEmpty(intranetContact.getEmail())) {
				viewHolder.btnEmail.setVisibility(View.VISIBLE);
				viewHolder.btnEmail.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent email = new Intent(Intent.ACTION_SEND);
							email.putExtra(
									Intent.EXTRA_EMAIL,
									new String[] { getItem(position)
											.getEmail() });
							email.setType("message/rfc822");
							mContext.startActivity(email);
						} catch (Exception e) {
						}
					}
				});

			} else {
				viewHolder.btnEmail.setVisibility(View.GONE);
			}
		} else {
			viewHolder.btnEmail.setVisibility(View.GONE);
		}
		// Removal is handed to the listener, with the position taken from the visible list. The
		// adapter itself changes nothing here; a caller can use remove() for that.
		viewHolder.btnRemove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListenter != null) {
					mListenter.onRemoveContact(getItem(position), position);
				}
			}
		});
		viewHolder.btnAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system insert-contact screen, prefilled with this contact's email,
				// both phones, full name, job title, company and postal address.
				Intent intent = new Intent(Intent.ACTION_INSERT);
				intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
				IntranetContact intranetContact = getItem(position);
				intent.putExtra(ContactsContract.Intents.Insert.EMAIL,
						intranetContact.getEmail());
				intent.putExtra(ContactsContract.Intents.Insert.PHONE,
						intranetContact.getTel());
				intent.putExtra(
						ContactsContract.Intents.Insert.SECONDARY_PHONE,
						intranetContact.getTel2());
				intent.putExtra(ContactsContract.Intents.Insert.NAME,
						intranetContact.getFirstName() + " "
								+ intranetContact.getLastName());
				intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE,
						intranetContact.getFunction());
				intent.putExtra(ContactsContract.Intents.Insert.COMPANY,
						intranetContact.getCompany());
				intent.putExtra(ContactsContract.Intents.Insert.POSTAL,
						intranetContact.getAddress());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getCount() {
		// The count comes from the visible list, so it reflects the last published filter.
		return mVisibleContact.size();
	}

	@Override
	public IntranetContact getItem(int position) {
		return mVisibleContact.get(position);
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvCompany;
		TextView tvFunction;
		TextView tvCategoryName;
		ImageView imvPhoto;
		Button btnAdd;
		View btnEmail;
		View btnPhone;
		View btnPhone2;
		View btnSMS;
		View btnMessage;
		View btnRemove;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	/**
	 * Removes the contact from both the full and the visible list, so it stays gone after the next
	 * filter. Before any filter has published, both fields point to the same list, so the second
	 * remove only removes a second equal entry if one exists.
	 */
	public void remove(IntranetContact intranetContact) {
		mAllContact.remove(intranetContact);
		mVisibleContact.remove(intranetContact);
		notifyDataSetChanged();
	}

	/**
	 * Callbacks for row actions. The position passed is an index into the visible list.
	 */
	public interface OnViewClickListenter {
		void onSendMessage(IntranetContact intranetContact, int position);

		void onRemoveContact(IntranetContact intranetContact, int position);
	}

}
