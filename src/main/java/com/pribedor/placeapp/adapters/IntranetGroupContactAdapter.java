/*
 * Backs a ListView of intranet contacts with a filterable subset and wires up each row's action
 * buttons. Two list references are kept: the full list, which the filter scans, and the visible
 * list, which getCount, getItem and getView read. They start as the same list object and become
 * separate once the first filter result is published. Each row's buttons are shown or hidden from
 * the shared IntranetDashboardFragment.CONFIGS flags and the contact's own fields. Clicks either
 * start system intents for dialing, SMS and email, open PostMessageActivity, or go to the
 * OnViewClickListenter callback; button colors and the add label are read once in the constructor.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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

public class IntranetGroupContactAdapter extends BaseAdapter implements Filterable {

	private Context mContext;

	/**
	 * The caller's list itself, not a copy, so add and remove here also change the list the caller
	 * holds.
	 */
	private List<IntranetContact> mAllContact;
	/**
	 * The same object as mAllContact until publishResults replaces it with the new list built by
	 * the filter.
	 */
	private List<IntranetContact> mVisibleContact;

	/**
	 * Receives remove and add clicks; when it is null those clicks do nothing.
	 */
	private OnViewClickListenter mListenter;

	/**
	 * Shows the default avatar while loading, on failure and for an empty URI, and decodes the
	 * image at a power-of-two sample size.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.showImageOnLoading(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

	private Filter mFilter;

	private String mStringAdd;

	private int mBtnBgColor;
	private int mBtnTextColor;
	private int mBtnConerRadius;
	
	public IntranetGroupContactAdapter(Context context, List<IntranetContact> contactList,
			OnViewClickListenter listener) {
		mListenter = listener;
		mAllContact = contactList;
		mContext = context;
		mVisibleContact = contactList;

		// Android runs performFiltering on a worker thread and publishResults on the UI thread, so
		// the visible list is only swapped and redrawn on the UI thread.
		mFilter = new Filter() {

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				mVisibleContact = (List<IntranetContact>) results.values;
				notifyDataSetChanged();
			}

			@SuppressLint("DefaultLocale")
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults filterResults = new FilterResults();
				List<IntranetContact> filterPlaceList = new ArrayList<IntranetContact>();

				// Matching is a case-insensitive substring test, not a prefix test: "ann" matches
				// the first name "Joanna". The constraint must not be null. An empty constraint
				// matches every contact with any non-empty name part.
				String prefix = constraint.toString().toLowerCase();

				String name;

				for (int i = 0; i < mAllContact.size(); i++) {

					IntranetContact contact = mAllContact.get(i);

					// Reset for each contact and built as "first last" in lower case, so a query
					// that spans the space matches: "ann lee" matches first "Ann" and last "Lee"
					// even though neither part alone contains it.
					name = "";

					if (!TextUtils.isEmpty(contact.getFirstName())) {
						name = contact.getFirstName().toLowerCase();
						if (contact.getFirstName().toLowerCase().contains(prefix)) {
							filterPlaceList.add(contact);
							// Skips the later checks so the same contact is never added twice.
							continue;
						}
					}

					if (!TextUtils.isEmpty(contact.getLastName())) {
						name += " " + contact.getLastName().toLowerCase();
						if (contact.getLastName().toLowerCase().contains(prefix)) {
							filterPlaceList.add(contact);
							continue;
						}
					}

					// A contact whose first and last names are both empty never matches.
					if (name.length() > 0) {
						if (name.contains(prefix)) {
							filterPlaceList.add(contact);
						}
					}
				}

				filterResults.count = filterPlaceList.size();
				filterResults.values = filterPlaceList;
				return filterResults;
			}
		};

		TranslationsDataHelper translationsDataHelper = TranslationsDataHelper.getInstance(mContext);

		// Translated label, with an English fallback.
		mStringAdd = translationsDataHelper.getTranslation("add_contact", "Add Contact").getValue();

		// If either config value is missing or is not a hex color, parseColor throws (a null value
		// gives "#null"), and both colors fall back together.
		try {
			mBtnBgColor = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleBack"));
			mBtnTextColor = Color.parseColor("#" + IntranetDashboardFragment.CONFIGS.get("IntraColorTitleText"));
		} catch (Exception e) {
			mBtnBgColor = 0xFF0101BC;
			mBtnTextColor = Color.WHITE;
		}
		 // A 5 dp corner radius, converted to pixels for this device.
		 mBtnConerRadius =(int) Utils.convertDpToPixel(5, context);
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Styling that does not depend on the contact is applied only when a row is inflated.
		// Recycled rows keep their old state, so every per-contact visibility below is set on each
		// branch.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_intranet_group_contact, parent, false);
			holder = new ViewHolder();

			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvCompany = (TextView) convertView.findViewById(R.id.tv_company);
			holder.tvCategoryName = (TextView) convertView.findViewById(R.id.tv_categoryname);
			holder.tvFunction = (TextView) convertView.findViewById(R.id.tv_funtion);

			holder.imvPhoto = (ImageView) convertView.findViewById(R.id.img_photo);

			holder.btnEmail = convertView.findViewById(R.id.btn_email);
			holder.btnPhone = convertView.findViewById(R.id.btn_phone);
			holder.btnPhone2 = convertView.findViewById(R.id.btn_phone2);
			holder.btnMessage = convertView.findViewById(R.id.btn_message);
			holder.btnSMS = convertView.findViewById(R.id.btn_sms);
			holder.btnRemove = convertView.findViewById(R.id.btn_remove);
			holder.btnAdd = (Button) convertView.findViewById(R.id.btn_add);
			holder.btnAdd.setText(mStringAdd);
			holder.btnAdd.setTextColor(mBtnTextColor);
			holder.btnAdd.setBackgroundDrawable(Utils.createRoundedConerDrawable(mBtnBgColor, mBtnConerRadius));

			// This adapter never makes the remove button visible, although a listener is still
			// attached to it further down.
			holder.btnRemove.setVisibility(View.GONE);
			
			holder.tvName.setTextColor(Utils.getIntranetTextColor(mContext));
			holder.tvCategoryName.setTextColor(Utils.getIntranetTextColor(mContext));
			holder.tvFunction.setTextColor(Utils.getIntranetTextColor(mContext));
			holder.tvCompany.setTextColor(Utils.getIntranetTextColor(mContext));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		IntranetContact contact = getItem(position);

		// For first "Ann" and an empty last name this gives "Ann " with a trailing space; for an
		// empty first name and last "Lee" it gives "Lee".
		String name = TextUtils.isEmpty(contact.getFirstName()) ? "" : contact.getFirstName() + " ";
		name = !TextUtils.isEmpty(contact.getLastName()) ? name + contact.getLastName() : name;

		holder.tvName.setText(name);

		if (TextUtils.isEmpty(contact.getFunction())) {
			holder.tvFunction.setVisibility(View.GONE);
		} else {
			holder.tvFunction.setVisibility(View.VISIBLE);
			holder.tvFunction.setText(contact.getFunction());
		}

		if (TextUtils.isEmpty(contact.getCategoryName())) {
			holder.tvCategoryName.setVisibility(View.GONE);
		} else {
			holder.tvCategoryName.setText(contact.getCategoryName());
			holder.tvCategoryName.setVisibility(View.VISIBLE);
		}

		holder.tvCompany.setText(TextUtils.isEmpty(contact.getCompany()) ? "" : contact.getCompany());

		// Cleared before the load so a recycled row does not keep the previous contact's photo.
		holder.imvPhoto.setImageDrawable(null);
		ImageLoader.getInstance().displayImage(contact.getPhoto(), holder.imvPhoto, mOptions);

		// The second phone button needs both a non-empty tel2 and the "IntraContacIstTel" flag set
		// to exactly "true"; the same flag controls the first phone button.
		if (!TextUtils.isEmpty(contact.getTel2())) {
			if ("true".equals(IntranetDashboardFragment.CONFIGS.get("IntraContacIstTel"))) {
				holder.btnPhone2.setVisibility(View.VISIBLE);
			} else {
				holder.btnPhone2.setVisibility(View.GONE);
			}
			// The handler looks up getItem(position) when clicked, so it reads the visible list at
			// click time. ACTION_DIAL only opens the dialer and does not place the call. Failures
			// such as no app handling the intent are swallowed.
			holder.btnPhone2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent callIntent = new Intent(Intent.ACTION_DIAL);
						callIntent.setData(Uri.parse("tel:" + getItem(position).getTel2()));
						mContext.startActivity(callIntent);
					} catch (Exception ex) {
					}

				}
			});
		} else {
			holder.btnPhone2.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(contact.getTel())) {
			if ("true".equals(IntranetDashboardFragment.CONFIGS.get("IntraContactIsSMS"))) {
				holder.btnSMS.setVisibility(View.VISIBLE);
			} else {
				holder.btnSMS.setVisibility(View.GONE);
			}

			if ("true".equals(IntranetDashboardFragment.CONFIGS.get("IntraContacIstTel"))) {
				holder.btnPhone.setVisibility(View.VISIBLE);
			} else {
				holder.btnPhone.setVisibility(View.GONE);
			}

			// Uses an smsto: URI so a messaging app opens addressed to the contact's first number.
			holder.btnSMS.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent i = new Intent(Intent.ACTION_SENDTO);
						i.setData(Uri.parse("smsto:" + getItem(position).getTel()));
						mContext.startActivity(i);
					} catch (Exception ex) {

					}
				}
			});

			holder.btnPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent callIntent = new Intent(Intent.ACTION_DIAL);
						callIntent.setData(Uri.parse("tel:" + getItem(position).getTel()));
						mContext.startActivity(callIntent);
					} catch (Exception ex) {
					}
				}
			});
		} else {
			holder.btnSMS.setVisibility(View.GONE);
			holder.btnPhone.setVisibility(View.GONE);
		}

		// The message button needs both the "IntraContactIsMessage" flag and a non-empty device
		// type. The contact is passed to PostMessageActivity under the extra key "contact".
		if ("true".equals(IntranetDashboardFragment.CONFIGS.get("IntraContactIsMessage"))) {
			if (!TextUtils.isEmpty(contact.getDeviceType())) {
				holder.btnMessage.setVisibility(View.VISIBLE);
				holder.btnMessage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, PostMessageActivity.class);
						intent.putExtra("contact", getItem(position));
						mContext.startActivity(intent);
					}
				});
			} else {
				holder.btnMessage.setVisibility(View.GONE);
			}
		} else {
			holder.btnMessage.setVisibility(View.GONE);
		}

		if ("true".equals(IntranetDashboardFragment.CONFIGS.get("IntraContactIsMail"))) {
			if (!TextUtils.isEmpty(contact.getEmail())) {
				holder.btnEmail.setVisibility(View.VISIBLE);
				holder.btnEmail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// EXTRA_EMAIL takes an array, here holding one address. The
							// message/rfc822 type narrows the apps offered to those that handle
							// email.
							Intent i = new Intent(Intent.ACTION_SEND);
							i.putExtra(Intent.EXTRA_EMAIL, new String[] { getItem(position).getEmail() });
							i.setType("message/rfc822");
							mContext.startActivity(i);
						} catch (Exception ex) {
						}
					}
				});
			} else {
				holder.btnEmail.setVisibility(View.GONE);
			}
		} else {
			holder.btnEmail.setVisibility(View.GONE);
		}

		// Listeners are reattached on every bind so that a recycled row reports its current
		// position.
		holder.btnRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListenter != null) {
					mListenter.onRemoveContact(getItem(position), position);
				}
			}
		});

		holder.btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListenter != null) {
					mListenter.onAddContactListener(getItem(position), position);
				}
			}
		});

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0.
		return 0;
	}

	@Override
	public int getCount() {
		return mVisibleContact.size();
	}

	@Override
	public IntranetContact getItem(int position) {
		return mVisibleContact.get(position);
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	/**
	 * Appends to the full list only and does not notify. While no filter has been published, the
	 * visible list is the same object, so the contact appears on the next refresh; otherwise it
	 * appears only after filtering again.
	 */
	public void add(IntranetContact contact) {
		mAllContact.add(contact);
	}

	/**
	 * First removes the contact by equals from both lists, touching the visible list only when it
	 * is a separate object so that nothing is removed twice. It then removes the first remaining
	 * item with the same id, which catches an equal-id copy that equals does not match. The break
	 * right after the in-loop removal stops iteration before the list is read again. getId() must
	 * be non-null for every item in the full list.
	 */
	public void remove(IntranetContact contact) {
		mAllContact.remove(contact);
		if (mVisibleContact != mAllContact) {
			mVisibleContact.remove(contact);
		}
		for (IntranetContact item : mAllContact) {
			if (item.getId().equals(contact.getId())) {
				mAllContact.remove(item);
				mVisibleContact.remove(item);
				break;
			}
		}

		notifyDataSetChanged();
	}

	public interface OnViewClickListenter {
		public void onRemoveContact(IntranetContact contact, int position);

		public void onAddContactListener(IntranetContact contact, int position);

		public void onSendMessage(IntranetContact contact, int position);
	}

	/**
	 * Stored in the row view's tag so that child lookups happen only once per inflated row.
	 */
	private class ViewHolder {
		TextView tvName;
		TextView tvCompany;
		TextView tvFunction;
		TextView tvCategoryName;

		ImageView imvPhoto;

		View btnPhone;
		View btnPhone2;
		View btnSMS;
		View btnEmail;
		View btnRemove;
		View btnMessage;

		Button btnAdd;

	}

}
