/*
 * initComponents reads the contact and builds the view in code: a vertical LinearLayout with 16dp
 * padding, an optional 96dp photo loaded by Universal Image Loader, and one TextView per string
 * from lines(), all inside a ScrollView added to frame_main. The static helpers lines, join and
 * add turn the contact's fields into those strings, pairing some fields and dropping empty ones.
 */
package com.pribedor.placeapp.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.objects.IntranetContact;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the contact that ScanContactFragment found for a scanned code (extra "contact"): photo,
 * name, company and function, phones, e-mail and address. Lines the contact leaves empty are not
 * shown.
 */
public class ScanContactDetailActivity extends BaseActivity {

	@Override
	protected int initLayout() {
		return R.layout.activity_store;
	}

	@Override
	protected void initComponents() {
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScanContactDetailActivity.this.onBackPressed();
			}
		});
		setNavTitle(mTATranslations.getTranslation("scan_contact", "Contact").getValue());

		IntranetContact contact = (IntranetContact) getIntent().getSerializableExtra("contact");
		// With no contact only the nav bar and title are set, and the frame stays empty.
		if (contact == null) {
			return;
		}
		int padding = (int) Utils.convertDpToPixel(16, this);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding);

		if (!TextUtils.isEmpty(contact.getPhoto())) {
			ImageView photo = new ImageView(this);
			int size = (int) Utils.convertDpToPixel(96, this);
			content.addView(photo, new LinearLayout.LayoutParams(size, size));
			ImageLoader.getInstance().displayImage(contact.getPhoto(), photo);
		}
		for (String line : lines(contact)) {
			TextView tv = new TextView(this);
			tv.setText(line);
			tv.setTextColor(0xff212121);
			// A quarter of the padding above and below each line, 4dp, so at 3x density 48px
			// becomes 12px.
			tv.setPadding(0, padding / 4, 0, padding / 4);
			content.addView(tv);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(content);
		((FrameLayout) findViewById(R.id.frame_main)).addView(scroll);
	}

	/** The contact's details, one line each, without the empty ones. */
	private static List<String> lines(IntranetContact c) {
		List<String> lines = new ArrayList<String>();
		add(lines, join(" ", c.getFirstName(), c.getLastName()));
		add(lines, join(" - ", c.getCompany(), c.getFunction()));
		add(lines, c.getTel());
		add(lines, c.getTel2());
		add(lines, c.getEmail());
		add(lines, c.getAddress());
		add(lines, c.getAddress2());
		// Pairs are joined before filtering: zip "10115" with city "Berlin" gives "10115 Berlin",
		// a city alone gives "Berlin", and two empty parts give nothing to add.
		add(lines, join(" ", c.getZip(), c.getCity()));
		add(lines, c.getCountry());
		return lines;
	}

	/**
	 * Puts the separator in only when both parts are non-empty; otherwise it returns the other
	 * part, which may itself be null or empty.
	 */
	private static String join(String separator, String a, String b) {
		if (TextUtils.isEmpty(a)) return b;
		if (TextUtils.isEmpty(b)) return a;
		return a + separator + b;
	}

	private static void add(List<String> lines, String line) {
		if (!TextUtils.isEmpty(line)) {
			// Null and zero-length lines are skipped before this; what passes is trimmed as it is
			// stored.
			lines.add(line.trim());
		}
	}

	@Override
	protected void addListener() {

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
