/*
 * Shows a pop-up menu of items with a search field and a settings button, and reports whichever
 * the user picks through the Delegate before dismissing itself. The constructor only stores the
 * activity, items, delegate and current selection; onCreate builds the view, hands the items and
 * selection to the adapter and wires the three listeners. The background image comes from the
 * "PlaceAppTabBackGround" config path, and the search hint from the translations.
 */
package com.pribedor.placeapp.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.adapters.NavigationPopUpMenuAdapter;
import com.pribedor.placeapp.objects.MenuItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.List;

public class MenuDialog extends Dialog {

	Activity mActivity;

	List<MenuItem> mItems;

	NavigationPopUpMenuAdapter mAdapter;

	MenuItem mSelectedItem;

	ImageView mImgBackground;

	EditText mEdtSearch;

	ListView mListView;

	/**
	 * Receives every choice; while it is null, list taps and the settings button neither report
	 * anything nor close the dialog.
	 */
	Delegate mDelegate;

	public MenuDialog(Activity activity, List<MenuItem> items, Delegate delegate, MenuItem selectedItem, int themeResId) {
		super(activity, themeResId);

		this.mActivity = activity;
		this.mItems = items;
		this.mDelegate = delegate;
		this.mSelectedItem = selectedItem;

		setCancelable(true);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_menu_poup);
		// Sizes the window to its content instead of the theme's default dialog size.
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		mImgBackground = findViewById(R.id.img_background);
		mListView = findViewById(R.id.lstv_menu);
		mEdtSearch = findViewById(R.id.edt_search);
		mEdtSearch.setTextColor(Color.BLACK);

		mAdapter = new NavigationPopUpMenuAdapter(mActivity, mItems);
		mAdapter.setSelectedItem(mSelectedItem);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mDelegate != null) {
					// The position indexes mItems directly, because the adapter was built on that
					// same list.
					MenuItem item = mItems.get(position);
					mDelegate.onMenuSelected(item);
					dismiss();
				}
			}
		});

		String path = ConfigsDataHelper.getInstance(mActivity).getConfig("PlaceAppTabBackGround");
		// An empty or missing path leaves the layout's own background image in place.
		if (!TextUtils.isEmpty(path)) {
			Picasso.with(mActivity).load(path).into(mImgBackground);
		}

		mEdtSearch.setHint(TranslationsDataHelper.getInstance(mActivity).getTranslation("search", "Search").getValue());
		mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String search = mEdtSearch.getText().toString().trim();
				// IME_ACTION_UNSPECIFIED, as sent for a hardware Enter, submits even an empty
				// term; the keyboard Search action submits only a non-empty trimmed term.
				if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || (actionId == EditorInfo.IME_ACTION_SEARCH && search.length() > 0)) {
					if (mDelegate != null) {
						mDelegate.onSearch(search);
						dismiss();
					}
					// True consumes the action even with no delegate; returning false for other
					// actions leaves them to the editor's default handling.
					return true;
				}
				return false;
			}
		});

		findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDelegate != null) {
					mDelegate.onSettingsSelected();
					dismiss();
				}
			}
		});

		// Keep the search field from taking focus as the dialog opens
		mEdtSearch.setFocusable(false);
		// Focusability comes back on a later pass of the view's message queue, after the dialog
		// has opened, so a tap can still focus the field.
		mEdtSearch.post(new Runnable() {
			@Override
			public void run() {
				mEdtSearch.setFocusable(true);
				mEdtSearch.clearFocus();
			}
		});

	}

	/**
	 * Final, so subclasses cannot change how the dialog is shown.
	 */
	@Override
	public final void show() {
		super.show();
	}

	public interface Delegate {
		void onMenuSelected(MenuItem item);

		void onSearch(String searchTerm);

		void onSettingsSelected();
	}
}
