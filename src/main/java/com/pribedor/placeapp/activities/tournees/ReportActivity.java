/*
 * Lists the reports of one tour, taken from the intent's "data_detail" extra, and lets the user
 * filter them by a PK range, by way codes and by domains, and sort them by begin or end PK. init
 * loads every report and starts with every way code and domain selected; reloadData, run on each
 * resume, reads the lists init built, loads again, sorts mOriginReports in place by the current
 * header and hands over to sortData. sortData is the single place that rebuilds the shown list: it
 * copies the reports that pass all three filters into mListReport, which the adapter shares, and
 * then notifies the adapter. Header clicks, the two dialogs, the refresh and "all" buttons and the
 * edit boxes each change the sort or filter state and then call sortData, and the add button opens
 * AddReportActivity once location permission is held.
 */
package com.pribedor.placeapp.activities.tournees;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.adapters.tournees.ReportAdapter;
import com.pribedor.placeapp.controls.db.tournee.ReportTableAdapter;
import com.pribedor.placeapp.fragments.tournees.MainFragment;
import com.pribedor.placeapp.objects.tournee.Report;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.DividerDecoration;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ReportActivity extends BaseFragmentActivity implements View.OnClickListener,
		TextView.OnEditorActionListener {

	// Rejects input that would leave more than three digits after the decimal point
	public static class CustomInputFilter implements InputFilter {

		/**
		 * Builds the text as it would read after the edit and checks it; returning "" drops the
		 * insertion, returning source keeps it. Example: with "12.34" in the box, typing "5" gives
		 * "12.345" (three decimals, kept), then typing "6" would give "12.3456" and is dropped.
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// A lone "." is let through only when the resulting text holds no other point.
			if (source.toString().equals(".")) {
				// The replaced range dstart..dend is cut out first, so typing a point over a
				// selected point is still accepted.
				String rest = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
				return rest.indexOf('.') >= 0 ? "" : source;
			} else {
				// Only the digits after the first point are counted; a second point can only come
				// from pasted text, because a lone typed point is handled above.
				String val = dest.toString().substring(0, dstart) + source + dest.toString().substring(dend);
				int idx = val.indexOf('.');
				if (idx >= 0) {
					if (val.substring(idx + 1).length() > 3) {
						return "";
					}
				}
			}
			return source;
		}
	}

	/**
	 * Built over mListReport, so that list must be cleared and refilled in place, never replaced,
	 * for the adapter to see changes.
	 */
	ReportAdapter mAdapter;
    ArrayList<String> mWayCodes;
	ArrayList<String> mDomains;
	/**
	 * Way codes a report must have to be shown; every entry of mWayCodes is selected at start.
	 */
	ArrayList<String> mSelectedWayCodes;
	/**
	 * Working copy changed while the way-code dialog is open and copied into mSelectedWayCodes
	 * only when its button is pressed.
	 */
	ArrayList<String> mTempSelectedWayCodes;
	ArrayList<String> mSelectedDomains;
	ArrayList<String> mTempSelectedDomains;
    ArrayList<Report> mListReport;

	/**
	 * Every report of the tour as last loaded, sorted in place by the header sort; sortData
	 * filters it into mListReport.
	 */
	ArrayList<Report> mOriginReports;

	/**
	 * Header that drives sorting, either mTvHeaderDu (begin PK) or mTvHeaderAu (end PK); its
	 * selected state marks it on screen.
	 */
	View mItemSelected;
	RecyclerView mListItems;
	ImageView mBtnRefresh;
	EditText mEdtDu;
	EditText mEdtAu;
	TextView mTvHeaderVoie;
	TextView mTvHeaderDu;
	TextView mTvDescription;
	TextView mTvHeaderAu;
	/**
	 * false gives ascending order, true descending, for the header in mItemSelected.
	 */
	boolean isDescending;
	View mViewDialogLoading;
	Tour mTour;
	/**
	 * Lower and upper PK bounds for sortData; when both are 0 the range filter is off.
	 */
	float fromPK;
	float toPK;
    private Button mBtnAddReport;

	@Override
	protected void initComponents() {
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
		mEdtDu = (EditText) findViewById(R.id.edt_filter_du);
		mEdtAu = (EditText) findViewById(R.id.edt_filter_au);
		mBtnRefresh = (ImageView) findViewById(R.id.btn_refresh);
		mViewDialogLoading = findViewById(R.id.view_dialog);
        mBtnAddReport = (Button) findViewById(R.id.btn_add_report);
		mTvDescription = (TextView) findViewById(R.id.tv_description);

		mEdtDu.setFilters(new InputFilter[]{new CustomInputFilter()});
		mEdtAu.setFilters(new InputFilter[]{new CustomInputFilter()});

		mListItems = (RecyclerView) findViewById(R.id.listItem);
		mListItems.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mListItems.addItemDecoration(new DividerDecoration(this, 1));

		TextView tv = (TextView) findViewById(R.id.tv_filter_du);
		tv.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_from_pk", tv.getText().toString())
				.getValue());
		tv = (TextView) findViewById(R.id.tv_filter_au);
		tv.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_to_pk", tv.getText().toString())
				.getValue());
		tv = (TextView) findViewById(R.id.tv_header_pk);
		tv.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_PK", tv.getText().toString()).getValue());
        mTvHeaderVoie = (TextView) findViewById(R.id.tv_header_voie);
		mTvHeaderVoie.setText(TranslationsDataHelper.getInstance(this)
				.getTranslation("max_ways", mTvHeaderVoie.getText().toString())
				.getValue());
		mTvHeaderDu = (TextView) findViewById(R.id.tv_header_du);
		mTvHeaderDu.setText(TranslationsDataHelper.getInstance(this)
				.getTranslation("max_begin", mTvHeaderDu.getText().toString()).getValue());
		mTvHeaderAu = (TextView) findViewById(R.id.tv_header_au);
		mTvHeaderAu.setText(TranslationsDataHelper.getInstance(this)
				.getTranslation("max_end", mTvHeaderAu.getText().toString()).getValue());
        TextView tvHeaderDomain = (TextView) findViewById(R.id.tv_header_domaine);
        tvHeaderDomain.setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("max_dom_tech", tvHeaderDomain.getText().toString()).getValue());
        mBtnAddReport.setText(TranslationsDataHelper.getInstance(this)
				.getTranslation("add_report", mBtnAddReport.getText().toString()).getValue());

		// Every load and every intent started here reads mTour, so this extra has to be present.
		mTour = (Tour) getIntent().getSerializableExtra("data_detail");

        mBtnAddReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add screen opens only when both fine and coarse location are granted;
				// otherwise request code 13 asks for them and onRequestPermissionsResult opens it
				// once they are given.
				if (ContextCompat.checkSelfPermission(ReportActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        ReportActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(ReportActivity.this, AddReportActivity.class);
					intent.putExtra("tour_detail", mTour);
					startActivity(intent);
				} else {
					ActivityCompat.requestPermissions(ReportActivity.this,
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                                    .ACCESS_COARSE_LOCATION}, 13);
				}
			}
		});

		mEdtAu.setOnEditorActionListener(this);
		mEdtDu.setOnEditorActionListener(this);

		findViewById(R.id.btn_all).setOnClickListener(this);

		init();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Reads the current permission state instead of grantResults, and acts only on request
		// code 13 from the add button.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && requestCode == 13) {
			Intent intent = new Intent(ReportActivity.this, AddReportActivity.class);
			intent.putExtra("tour_detail", mTour);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		reloadData();
        // Adding a report is allowed only for a tour whose begin date is set (not 0) and while GPS
        // is on; the check runs again on each resume, so turning GPS on elsewhere re-enables the
        // button.
        if (mTour.getBeginDate() == 0) {
            mBtnAddReport.setEnabled(false);
        } else {
            if(Utils.isGpsEnabled(this)) {
                mBtnAddReport.setEnabled(true);
            } else {
                mBtnAddReport.setEnabled(false);
            }
        }
	}

	private void init() {
		fromPK = mTour.getBeginPK();
		toPK = mTour.getEndPK();
		// Way codes and domains are loaded from the same table by tour code, so each report's
		// codes appear in the dialogs.
		mOriginReports = ReportTableAdapter.getInstance(this).getByTourCode(mTour.getCode());
        mListReport = new ArrayList<>();
        mListReport.addAll(mOriginReports);
        mWayCodes = ReportTableAdapter.getInstance(this).getWayCode(mTour.getCode());
        mSelectedWayCodes = new ArrayList<>();
        mSelectedWayCodes.addAll(mWayCodes);
        mDomains = ReportTableAdapter.getInstance(this).getDomain(mTour.getCode());
		mSelectedDomains = new ArrayList<>();
        mSelectedDomains.addAll(mDomains);
		setNavTitle(mTour.getCode());
		mTvDescription.setText(mTour.getDescription());
		// The formatted number may use a comma as decimal mark; turning it into a point keeps the
		// text readable by Float.parseFloat in onEditorAction and by CustomInputFilter.
		mEdtDu.setText(MainFragment.NUMBER_FORMATTER.format(mTour.getBeginPK()).replaceAll(",", "."));
		mEdtAu.setText(MainFragment.NUMBER_FORMATTER.format(mTour.getEndPK()).replaceAll(",", "."));

		mListReport.clear();
		mListReport.addAll(mOriginReports);
		// The click position indexes the filtered list, so the report opened is the one shown in
		// that row.
		mListItems.setAdapter(mAdapter = new ReportAdapter(mListReport, new ReportAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent(ReportActivity.this, ReportDetailActivity.class);
				intent.putExtra("report_detail", mListReport.get(position));
				intent.putExtra("tour_detail", mTour);
				startActivity(intent);
			}
		}));

		// On the first load begin PK becomes the sort header; reloadData sorts by it right after
		// on resume.
		if (mItemSelected == null) {
			mItemSelected = mTvHeaderDu;
			mItemSelected.setSelected(true);
		} else {
			mItemSelected.setSelected(true);
		}
	}

	private void reloadData() {
		mOriginReports = ReportTableAdapter.getInstance(this).getByTourCode(mTour.getCode());
		mTvDescription.setText(mTour.getDescription());
        ArrayList<String> oldWayCodes = mWayCodes;
        ArrayList<String> oldDomains = mDomains;
        mWayCodes = ReportTableAdapter.getInstance(this).getWayCode(mTour.getCode());
        mDomains = ReportTableAdapter.getInstance(this).getDomain(mTour.getCode());
        // Only codes missing from the last load are added to the selection, so codes the user
        // turned off stay off. Example: old codes [A, B], selected [A], new load [A, B, C] gives
        // selected [A, C].
        for (String code : mWayCodes) {
            if (!oldWayCodes.contains(code)) {
                mSelectedWayCodes.add(code);
            }
        }
        for (String domain : mDomains) {
            if (!oldDomains.contains(domain)) {
                mSelectedDomains.add(domain);
            }
        }

        if (mItemSelected == mTvHeaderAu) {
			// Same ordering as the header click, so a reload keeps the user's sort.
			Collections.sort(mOriginReports, new Comparator<Report>() {
				@Override
				public int compare(Report o1, Report o2) {
					// Without the factor this puts the larger PK first; multiplying by -1 when
					// isDescending is false reverses it. Example: o1 = 5, o2 = 2 gives -1, times
					// -1 gives 1, so 2 comes before 5.
					return (o2.getEndPK() > o1.getEndPK() ? 1 : o2.getEndPK() < o1.getEndPK() ? -1 : 0) * (isDescending ?
                            1 : -1);
				}
			});

		} else if (mItemSelected == mTvHeaderDu) {
			Collections.sort(mOriginReports, new Comparator<Report>() {
				@Override
				public int compare(Report o1, Report o2) {
					return (o2.getBeginPK() > o1.getBeginPK() ? 1 : o2.getBeginPK() < o1.getBeginPK() ? -1 : 0) * (
                            isDescending ? 1 : -1);
				}
			});
		}
        sortData();
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_tournee_report;
	}

	@Override
	protected void addListener() {
		mTvHeaderAu.setOnClickListener(this);
		mTvHeaderDu.setOnClickListener(this);
		mTvHeaderVoie.setOnClickListener(this);
		mBtnRefresh.setOnClickListener(this);
        findViewById(R.id.tv_header_domaine).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_refresh:
				// Restores the tour's own PK range in both the boxes and the fields, then filters
				// again with the current way and domain selection.
				mEdtDu.setText(MainFragment.NUMBER_FORMATTER.format(mTour.getBeginPK()).replaceAll(",", "."));
				mEdtAu.setText(MainFragment.NUMBER_FORMATTER.format(mTour.getEndPK()).replaceAll(",", "."));
				fromPK = mTour.getBeginPK();
				toPK = mTour.getEndPK();
				sortData();
				break;

			case R.id.tv_header_du:
				// Clears the marker on the previous header before the clicked one takes it.
				if (mItemSelected.isSelected()) {
					mItemSelected.setSelected(false);
				}
				// Clicking the active header again flips the direction; switching headers starts
				// again in ascending order.
				if (mItemSelected == v) {
					isDescending = !isDescending;
				} else {
					isDescending = false;
				}
				mItemSelected = mTvHeaderDu;
				mItemSelected.setSelected(true);

				Collections.sort(mOriginReports, new Comparator<Report>() {
					@Override
					public int compare(Report o1, Report o2) {
						return (o2.getBeginPK() > o1.getBeginPK() ? 1 : o2.getBeginPK() < o1.getBeginPK() ? -1 : 0) * (
                                isDescending ? 1 : -1);
					}
				});
                sortData();
				break;

			case R.id.tv_header_au:
				if (mItemSelected.isSelected()) {
					mItemSelected.setSelected(false);
				}
				if (mItemSelected == v) {
					isDescending = !isDescending;
				} else {
					isDescending = false;
				}
				mItemSelected = mTvHeaderAu;
				mItemSelected.setSelected(true);

				Collections.sort(mOriginReports, new Comparator<Report>() {
					@Override
					public int compare(Report o1, Report o2) {
						return (o2.getEndPK() > o1.getEndPK() ? 1 : o2.getEndPK() < o1.getEndPK() ? -1 : 0) * (
                                isDescending ? 1 : -1);
					}
				});
                sortData();
				break;

            case R.id.btn_all:
				// Shows every report at once, bypassing sortData, and resets both selections to
				// all codes and domains.
				mListReport.clear();
				mListReport.addAll(mOriginReports);
				mAdapter.notifyDataSetChanged();
				// get min and max PK
				float minPK = 0, maxPK = 0;
                // Both bounds start at 0, so minPK never goes above 0 and maxPK never below 0.
                // Example: reports 3–7 and 10–12 give 0 and 12.
                for (Report tour : mOriginReports) {
                    minPK = Math.min(Math.min(minPK, tour.getBeginPK()), tour.getEndPK());
                    maxPK = Math.max(Math.max(maxPK, tour.getBeginPK()), tour.getEndPK());
                }
                mSelectedDomains.clear();
				mSelectedDomains.addAll(mDomains);
                mSelectedWayCodes.clear();
				mSelectedWayCodes.addAll(mWayCodes);
				// Only the box texts change here; fromPK and toPK change when onEditorAction
				// parses the boxes.
				mEdtDu.setText(MainFragment.NUMBER_FORMATTER.format(minPK).replaceAll(",", "."));
				mEdtAu.setText(MainFragment.NUMBER_FORMATTER.format(maxPK).replaceAll(",", "."));
				break;

            case R.id.tv_header_domaine:
                showDialogChooseDomain();
                break;

			case R.id.tv_header_voie:
				final String[] combos = new String[mWayCodes.size()];
				mWayCodes.toArray(combos);
				// Each entry is checked when its code is currently selected, so the dialog opens
				// showing the filter in force.
				boolean[] combosState = new boolean[mWayCodes.size()];
				// The dialog edits a copy, so closing it without the button leaves the way-code
				// filter unchanged.
				mTempSelectedWayCodes = new ArrayList<>();
				mTempSelectedWayCodes.addAll(mSelectedWayCodes);
				for (int i = 0; i < mWayCodes.size(); i++) {
					if (mSelectedWayCodes.contains(mWayCodes.get(i))) {
						combosState[i] = true;
					} else {
						combosState[i] = false;
					}
				}
				new AlertDialog.Builder(this).setMultiChoiceItems(combos, combosState, new DialogInterface
                        .OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						String name = mWayCodes.get(which);
						if (isChecked) {
							mTempSelectedWayCodes.add(name);
						} else {
							mTempSelectedWayCodes.remove(name);
						}
					}
				}).setNegativeButton(TranslationsDataHelper.getInstance(this).getTranslation("ok", "OK").getValue(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The selection is replaced by the dialog's copy and the list is
								// filtered again.
								dialog.dismiss();
								mSelectedWayCodes.clear();
                                mSelectedWayCodes.addAll(mTempSelectedWayCodes);
								sortData();
							}
						}).create().show();
				break;
		}
	}

	private void sortData() {
		mListReport.clear();
		for (Report tour : mOriginReports) {
			// A report passes when the range filter is off, or its begin PK or its end PK falls
			// inside fromPK..toPK inclusive, and both its way code and its domain code are
			// selected. Example: with range 2..5, a report 4–9 passes on its begin PK, while one
			// spanning 1–10 fails because neither end lies in the range.
			if (((this.fromPK == 0 && this.toPK == 0) || (tour.getBeginPK() >= this.fromPK && tour.getBeginPK() <=
                    this.toPK)
					|| tour.getEndPK() >= this.fromPK && tour.getEndPK() <= this.toPK) && mSelectedWayCodes.contains(
                            tour.getWayCode())
                    && mSelectedDomains.contains(tour.getDomainCode())) {
				mListReport.add(tour);
			}
		}
		// The adapter holds mListReport itself, so this notification is all it needs to redraw.
		mAdapter.notifyDataSetChanged();
	}

	private void showDialogChooseDomain() {
		String[] items = new String[mDomains.size()];
		mDomains.toArray(items);
		// Entries start checked for domains already selected, matching the way-code dialog.
		boolean[] itemsState = new boolean[mDomains.size()];
        // Checking and unchecking change only this copy until the button is pressed.
        mTempSelectedDomains = new ArrayList<>();
		mTempSelectedDomains.addAll(mSelectedDomains);
		for (int i = 0; i < mDomains.size(); i++) {
			if (mSelectedDomains.contains(mDomains.get(i))) {
				itemsState[i] = true;
			} else {
				itemsState[i] = false;
			}
		}

		new AlertDialog.Builder(this).setMultiChoiceItems(items, itemsState, new DialogInterface
                .OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				String domain = mDomains.get(which);
				if (isChecked) {
                    mTempSelectedDomains.add(domain);
				} else {
                    mTempSelectedDomains.remove(domain);
				}
			}
		}).setNegativeButton(TranslationsDataHelper.getInstance(this).getTranslation("ok", "OK").getValue(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Applying the choice replaces the whole domain selection, then filters
						// again.
						mSelectedDomains.clear();
                        mSelectedDomains.addAll(mTempSelectedDomains);
						sortData();
					}
				}).create().show();
	}

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reacts both to the keyboard's done action and to the enter key, which arrives as
        // IME_NULL; each box is read again on every action, not only the one being edited.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_NULL) {
            // An empty box, or one holding only a point, counts as 0; with both empty, sortData
            // skips the PK filter.
            if (mEdtDu.getText().toString().trim().replace(".", "").length() == 0) {
                fromPK = 0;
            } else {
                // The box holds at least one digit and at most one point here.
                fromPK = Float.parseFloat(mEdtDu.getText().toString().trim());
            }
            if (mEdtAu.getText().toString().trim().replace(".", "").length() == 0) {
                toPK = 0;
            } else {
                // The filter allows at most one point and three decimals, so typed text such as
                // "12.5" parses to 12.5.
                toPK = Float.parseFloat(mEdtAu.getText().toString().trim());
            }
            sortData();
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still runs
        // after filtering.
        return false;
    }
}
