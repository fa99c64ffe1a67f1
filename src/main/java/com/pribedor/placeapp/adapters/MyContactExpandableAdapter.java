/*
 * Binds a list of contact groups to an expandable list, with each inner list forming one group
 * whose header shows its first contact's category name. Each child row shows a contact, and each
 * action button appears only when the matching field is non-empty. The constructor resolves the
 * row text color and, through initData, the header colors before any view is built. Header taps
 * keep mSelectedGroup in step with the list's expanded group by collapsing the previously selected
 * one. Button taps hand off to the dialer, an email chooser, showMap's choice dialog, or
 * openBrowser's in-app browser activity.
 */
package com.pribedor.placeapp.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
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

import java.util.ArrayList;

public class MyContactExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * The outer list holds the groups and each inner list holds that group's contacts;
	 * getGroupCount, getChildrenCount and getChild index it directly by the list view's positions.
	 */
	private ArrayList<ArrayList<MyContact>> mMyContact;
	private Context mContext;
	private ConfigsDataHelper mTAConfigs;
	private ExpandableListView mListView;
	/**
	 * Position of the highlighted header. It starts at group 0, and -1 means no header is selected
	 * after the selected one is tapped again.
	 */
	private int mSelectedGroup = 0;
	/**
	 * Pair 1 styles the selected header and pair 2 styles all other headers; both are filled in by
	 * initData.
	 */
	private int colorBackground1, colorText1, colorBackground2, colorText2;
	private int mTextColor;
	/**
	 * When false, the map button is hidden for every contact, whatever its address.
	 */
	private boolean isShowMap = true;

	public class ViewHolder {
		TextView tvTitle, tvName, tvAddress;
		View btnCall, btnEmail, btnMaps, btnWebsite, btnFacebook, btnTwitter;
	}

	public MyContactExpandableAdapter(ExpandableListView listView, Context context,
			ArrayList<ArrayList<MyContact>> myContact, boolean isShowMap,
			ConfigsDataHelper tAConfigs) {
		// The config holds a hex color without the leading '#'. When the key returns null, the
		// blue color resource is used instead.
		String color = ConfigsDataHelper.getInstance(context).getConfig("color_text");
		if (color != null) {
			mTextColor = Color.parseColor("#" + color);
		} else {
			mTextColor = context.getResources().getColor(R.color.color_blue);
		}

		Utils.getCurrentLocation(context);
		ImageLoader.getInstance().clearMemoryCache();
		this.mContext = context;
		this.mMyContact = myContact;
		this.mListView = listView;
		this.mTAConfigs = tAConfigs;
		this.isShowMap = isShowMap;
		// initData reads mTAConfigs, so it has to run after that field is assigned above.
		initData();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Returns the group position, so every child in a group reports the same id; hasStableIds
		// returns false.
		return groupPosition;
	}

	@Override
	public MyContact getChild(int groupPosition, int childPosition) {
		return mMyContact.get(groupPosition).get(childPosition);
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean b, View view,
			ViewGroup viewGroup) {
		final ViewHolder holder;
		// A new row is inflated once and its views are cached in a ViewHolder on the tag, which
		// recycled rows reuse. Text colors are applied only at inflation because mTextColor does
		// not change after construction.
		if (view == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_my_contact, viewGroup, false);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvAddress = (TextView) view.findViewById(R.id.tv_address);
			holder.btnCall = view.findViewById(R.id.btn_call);
			holder.btnEmail = view.findViewById(R.id.btn_email);
			holder.btnMaps = view.findViewById(R.id.btn_map);
			holder.btnWebsite = view.findViewById(R.id.btn_website);
			holder.btnFacebook = view.findViewById(R.id.btn_facebook);
			holder.btnTwitter = view.findViewById(R.id.btn_twitter);

			holder.tvTitle.setTextColor(this.mTextColor);
			holder.tvName.setTextColor(this.mTextColor);
			holder.tvAddress.setTextColor(this.mTextColor);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final MyContact myContact = getChild(groupPosition, childPosition);
		holder.tvTitle.setText(myContact.getTitle());
		holder.tvName.setText(myContact.getName());
		holder.tvAddress.setText(myContact.getAddress());

		// Each action button follows the same pattern: it is shown with a listener when its field
		// is non-null and non-empty, and set to GONE otherwise. The GONE branch matters because a
		// recycled row may still show a button from its previous contact. Listeners look the
		// contact up again by position at click time.
		if (myContact.getTel() != null && myContact.getTel().length() > 0) {
			holder.btnCall.setVisibility(View.VISIBLE);
			holder.btnCall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					MyContact myContact1 = getChild(groupPosition, childPosition);
					Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ myContact1.getTel()));
					// Any exception from starting the dialer, such as no app handling tel: URIs,
					// is swallowed, so the tap does nothing.
					try {
						mContext.startActivity(callIntent);
					} catch (Exception e) {
					}
				}
			});
		} else {
			holder.btnCall.setVisibility(View.GONE);
		}

		if (myContact.getEmail() != null && myContact.getEmail().length() > 0) {
			holder.btnEmail.setVisibility(View.VISIBLE);
			holder.btnEmail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					MyContact myContact1 = getChild(groupPosition, childPosition);
					Intent intent = new Intent(
							Intent.ACTION_SENDTO,
							Uri.parse("mailto:" + myContact1.getEmail()));
					try {
						mContext.startActivity(Intent.createChooser(intent, "Send email"));
					} catch (Exception e) {
					}
				}
			});
		} else {
			holder.btnEmail.setVisibility(View.GONE);
		}

		// The map button needs both isShowMap and a non-empty address.
		if (isShowMap) {
			if (myContact.getAddress() != null && myContact.getAddress().length() > 0) {
				holder.btnMaps.setVisibility(View.VISIBLE);
				holder.btnMaps.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						MyContact myContact1 = getChild(groupPosition, childPosition);
						showMap(myContact1);
					}
				});
			} else {
				holder.btnMaps.setVisibility(View.GONE);
			}
		} else {
			holder.btnMaps.setVisibility(View.GONE);
		}

		if (myContact.getWebsite() != null && myContact.getWebsite().length() > 0) {
			holder.btnWebsite.setVisibility(View.VISIBLE);
			holder.btnWebsite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					MyContact myContact1 = getChild(groupPosition, childPosition);
					openBrowser(myContact1.getTitle(), myContact1.getWebsite());
				}
			});
		} else {
			holder.btnWebsite.setVisibility(View.GONE);
		}

		if (myContact.getFacebook() != null && myContact.getFacebook().length() > 0) {
			holder.btnFacebook.setVisibility(View.VISIBLE);
			holder.btnFacebook.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					MyContact myContact1 = getChild(groupPosition, childPosition);
					openBrowser(myContact1.getTitle(), myContact1.getFacebook());
				}
			});
		} else {
			holder.btnFacebook.setVisibility(View.GONE);
		}

		if (myContact.getTwitter() != null && myContact.getTwitter().length() > 0) {
			holder.btnTwitter.setVisibility(View.VISIBLE);
			holder.btnTwitter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					MyContact myContact1 = getChild(groupPosition, childPosition);
					openBrowser(myContact1.getTitle(), myContact1.getTwitter());
				}
			});
		} else {
			holder.btnTwitter.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public int getChildrenCount(int i) {
		return mMyContact.get(i).size();
	}

	@Override
	public String getGroup(int i) {
		// An empty group yields an empty header; otherwise the header uses only the first
		// contact's category name.
		if (mMyContact.get(i).size() == 0) {
			return "";
		} else {
			return mMyContact.get(i).get(0).getCategoryName();
		}
	}

	@Override
	public long getGroupId(int i) {
		return i;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean b, View view, ViewGroup viewGroup) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_intranet_group_form_section, viewGroup, false);
		}

		// This cast only works because the section layout's root view is a TextView.
		TextView tv = (TextView) view;
		String title = getGroup(groupPosition);
		tv.setText(TextUtils.isEmpty(title) ? "" : title);
		// With zero or one group the header is hidden, so a single group's contacts show without a
		// title bar.
		if (mMyContact.size() < 2) {
			tv.setVisibility(View.GONE);
		}

		if (groupPosition == mSelectedGroup) {
			tv.setBackgroundColor(colorBackground1);
			tv.setTextColor(colorText1);
		} else {
			tv.setBackgroundColor(colorBackground2);
			tv.setTextColor(colorText2);
		}

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// For example, with 0 selected, tapping 2 collapses 0, selects 2 and expands it.
				// Tapping 2 again sets -1 and collapses 2. Tapping 1 then skips the collapse
				// because nothing is selected. notifyDataSetChanged redraws the headers so their
				// colors follow the selection.
				if (mSelectedGroup != groupPosition) {
					if (mSelectedGroup >= 0) {
						mListView.collapseGroup(mSelectedGroup);
					}

					mSelectedGroup = groupPosition;
					mListView.expandGroup(groupPosition);
				} else {
					mSelectedGroup = -1;
					mListView.collapseGroup(groupPosition);
				}

				notifyDataSetChanged();
			}
		});

		return view;
	}

	@Override
	public int getGroupCount() {
		return mMyContact.size();
	}

	@Override
	public boolean isChildSelectable(int i, int i1) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * The background gets an "80" alpha prefix, so a config value such as "0101BC" becomes
	 * "#800101BC", a half-transparent nav color, while the text color stays opaque. A missing or
	 * malformed value makes parsing fail, and the opaque defaults are used instead. Both pairs
	 * read the same keys, so selected and unselected headers end up with the same colors.
	 */
	private void initData() {

		TranslationsDataHelper.getInstance(mContext);

		try {
			colorBackground1 = Color.parseColor("#80" + mTAConfigs.getConfig("color_nav"));
			colorText1 = Color.parseColor("#" + mTAConfigs.getConfig("color_nav_text"));
		} catch (Exception e) {
			colorBackground1 = 0xff0101bc;
			colorText1 = 0xffffffff;
		}
		try {
			colorBackground2 = Color.parseColor("#80" + mTAConfigs.getConfig("color_nav"));
			colorText2 = Color.parseColor("#" + mTAConfigs.getConfig("color_nav_text"));
		} catch (Exception e) {
			colorBackground2 = 0xff0101bc;
			colorText2 = 0xffffffff;
		}
	}

	/**
	 * Offers two ways to reach the address. The first opens MapDirectionFragmentActivity with
	 * "address" and "title" extras. The second fires a google.navigation: URI at an external
	 * navigation app and shows a toast if no app can start. Button labels come from translations
	 * with French defaults.
	 */
	private void showMap(final MyContact myContact) {
		TranslationsDataHelper taTranslation = TranslationsDataHelper.getInstance(mContext);

		new AlertDialog.Builder(mContext)
				.setMessage("Choisissez")
				.setPositiveButton(
						taTranslation.getTranslation("road_1", "Afficher la carte").getValue(),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								MyContact myContact1 = myContact;
								Intent intent = new Intent(mContext, MapDirectionFragmentActivity.class);
								intent.putExtra("address", myContact1.getAddress());
								intent.putExtra("title", myContact1.getTitle());
								mContext.startActivity(intent);
							}
						})
				.setNegativeButton(
						taTranslation.getTranslation("road_2", "Navigateur GPS").getValue(),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								MyContact myContact1 = myContact;
								try {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri
											.parse("google.navigation:q=" + myContact1.getAddress()));
									mContext.startActivity(intent);
								} catch (Exception e) {
									MessageManager.showToast(mContext, "Can't open navigation app!");
								}
							}
						}).show();
	}

	/**
	 * Opens the in-app BrowserActivity, passing the link as the "_url" extra and the contact title
	 * as "_title".
	 */
	private void openBrowser(String title, String url) {
		Intent myaIntent = new Intent(mContext, BrowserActivity.class);
		myaIntent.putExtra("_url", url);
		myaIntent.putExtra("_title", title);
		mContext.startActivity(myaIntent);
	}
}
