/*
 * Shows the CABs of one status in a fragment, as a plain list, as a month-by-month timeline or as
 * a single-day view, and can export them to a landscape PDF table. initComponents loads the CABs
 * for the status into mData, copies them into mDataToShow and builds the list adapter; it builds
 * the timeline adapter only when the status is 3 or more. filter rebuilds mDataToShow from mData
 * and pushes it to both adapters. The day view reads mDataToShow for the day in mCurrentDay, which
 * the previous and next buttons and a timeline date click move. generatePdf writes every CAB in
 * mData, not only the filtered ones, and then hands the file to a viewer or a share chooser.
 */
package com.pribedor.placeapp.fragments.crm.cab;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMCABAdapter;
import com.pribedor.placeapp.adapters.crm.CRMCABTimeLineAdapter;
import com.pribedor.placeapp.adapters.crm.CRMCABTimelineMonthAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.cab.CABTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.CAB;
import com.pribedor.placeapp.objects.crm.CABDomain;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.CABDayView;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPage;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CABsPageFragment extends BaseFragment {
	/**
	 * Selects which container is visible: LIST and TIMELINE share the RecyclerView with different
	 * adapters, while DAY_VIEW hides it and shows the day layout.
	 */
	public enum Style {
		LIST, TIMELINE, DAY_VIEW
	}

	CABDayView mDayView;
	View mLayoutDayView;
	TextView mTvCurrentDay;
	private RecyclerView mListItem;
	private CRMCABAdapter mListAdapter;
	private CRMCABTimeLineAdapter mTimeLineAdapter;
	List<CAB> mData;
	/**
	 * Formats the day-view header as weekday name, two-digit day, month name and four-digit year,
	 * in the device's default locale.
	 */
	private SimpleDateFormat mDateFormatter = new SimpleDateFormat("EEEE dd MMMM yyyy");


	private TextView mTvNoData;


	private Style mStyle = Style.LIST;

	/**
	 * Status passed to CABTableAdapter.getByStatus; a value of 3 or more also enables the timeline
	 * adapter.
	 */
	int status;
	int viewType;

	/**
	 * Filtered subset of mData that the list, the timeline and the day view read; filter replaces
	 * it with a new list instead of changing it in place.
	 */
	List<CAB> mDataToShow;

	/**
	 * Leaves mStyle at LIST; the other overload sets the initial style too.
	 */
	public static CABsPageFragment newInstance(int status) {
		CABsPageFragment fragment = new CABsPageFragment();
		fragment.status = status;
		return fragment;
	}

	public static CABsPageFragment newInstance(int status, Style style) {
		CABsPageFragment fragment = new CABsPageFragment();
		fragment.status = status;
		fragment.mStyle = style;
		return fragment;
	}

	/**
	 * Requires initComponents to have run, since it touches the views directly. It does not redraw
	 * the day view, which keeps its last drawn CABs. TIMELINE puts mTimeLineAdapter on the list,
	 * and that adapter exists only when the status is 3 or more.
	 */
	public void setViewType(Style style) {
		mStyle = style;
		if (mStyle == Style.DAY_VIEW) {
			mListItem.setVisibility(View.GONE);
			mLayoutDayView.setVisibility(View.VISIBLE);
		} else if (style == Style.LIST) {
			mListItem.setVisibility(View.VISIBLE);
			mLayoutDayView.setVisibility(View.GONE);
			mListItem.setAdapter(mListAdapter);
		} else {
			mListItem.setVisibility(View.VISIBLE);
			mLayoutDayView.setVisibility(View.GONE);
			mListItem.setAdapter(mTimeLineAdapter);
		}

	}

	/**
	 * Day shown by the day view; it starts at the current time and is moved by the day buttons and
	 * by timeline date clicks.
	 */
	Calendar mCurrentDay = Calendar.getInstance();

	/**
	 * Returns the CABs in mDataToShow whose planification-2 time falls on the same calendar day as
	 * the argument; the time of day on either side is ignored.
	 */
	private List<CAB> getCABofDay(Calendar day) {
		List<CAB> cabs = new ArrayList<>();

		Calendar cal = Calendar.getInstance();
		for (CAB cab : mDataToShow) {
			cal.setTimeInMillis(cab.getCABDatePlanification2());
			// Day, month and year must all match, so the 3rd of one month does not match the 3rd
			// of another. A CAB at 23:59 and one at 00:00 of the same date both match.
			if (cal.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH)
					&& cal.get(Calendar.MONTH) == day
					.get(Calendar.MONTH)
					&& cal.get(Calendar.YEAR) == day
					.get(Calendar.YEAR)) {
				cabs.add(cab);
			}

		}

		return cabs;
	}

	public Style getStyle() {
		return mStyle;
	}

	/**
	 * Does nothing until setAdapter has built mListAdapter. A CAB is kept when it passes both
	 * tests: the realisateur is in the list, or any realisateur is allowed; and the domain id is
	 * in the domains, or any domain is allowed. With empty lists and both flags false, nothing is
	 * kept.
	 */
	public void filter(List<String> realisateurs, boolean allRealisateurs, List<CABDomain> domains, boolean allDomains) {
		if (mListAdapter != null) {
			mDataToShow = new ArrayList<>();

			for (CAB cab : mData) {
				boolean show = true;

				// test realisateur

				if (allRealisateurs) {
					show = true;
				} else {
					// A CAB with no realisateur is dropped here unless allRealisateurs is set.
					show = cab.getCABRealisateur() != null &&realisateurs.contains(cab.getCABRealisateur());
				}

				// test domain

				if (allDomains || !show) {
					show = show;
				} else {
					// The domain search runs only when the realisateur test passed and allDomains
					// is false; otherwise show keeps its value.
					boolean trouve = false;
					for (CABDomain d : domains) {
						if (d.getDomainId() == cab.getDomaineId()) {
							trouve = true;
							break;
						}
					}

					show = trouve;
				}


				if (show) {
					mDataToShow.add(cab);
				}

			}
			// The day view is not redrawn here; it picks up the new mDataToShow on its next draw.
			mListAdapter.setData(mDataToShow);

			// mTimeLineAdapter exists only when the status is 3 or more, so it is updated only
			// under the same condition.
			if (status>=3) {
				mTimeLineAdapter.setData(getTimelineData(mDataToShow));
			}
		}
	}

	/**
	 * Day-view mode is set up before setAdapter, so the header shows mCurrentDay at once; the CABs
	 * are drawn after setAdapter has filled mDataToShow.
	 */
	@Override
	protected void initComponents() {


		// day view
		mDayView = (CABDayView) getView().findViewById(R.id.day_view);
		mLayoutDayView = getView().findViewById(R.id.layout_dayview);
		mTvCurrentDay = (TextView) getView().findViewById(R.id.tv_current_day);

		mListItem = (RecyclerView) getView().findViewById(R.id.listItem);
		mListItem.setLayoutManager(new LinearLayoutManager(getActivity()));

		mTvNoData = (TextView) getView().findViewById(R.id.tv_no_data);
		// Uses the translation for cab_no_cab, or "No Data" when none is found.
		mTvNoData.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("cab_no_cab", "No Data").getValue());
		if (mStyle == Style.DAY_VIEW) {

			mLayoutDayView.setVisibility(View.VISIBLE);
			mListItem.setVisibility(View.GONE);
			setTime();
			setTime();
			// mDataToShow is still null before setAdapter runs below, so the day view is drawn
			// after it when the fragment is first created in DAY_VIEW style.
			if (mDataToShow != null)
				mDayView.draw(getCABofDay(mCurrentDay));
		} else {
			mLayoutDayView.setVisibility(View.GONE);
			mListItem.setVisibility(View.VISIBLE);
		}

		// Loads the data from the table adapter and builds the adapters; filter and the day view
		// rely on this having run.
		setAdapter(status);
		if (mStyle == Style.DAY_VIEW)
			mDayView.draw(getCABofDay(mCurrentDay));
	}

	private void setTime() {
		if (mTvCurrentDay != null) {

			mTvCurrentDay.setText(mDateFormatter.format(mCurrentDay.getTime()));
		}
	}

	/**
	 * Groups CABs into months and days for the timeline, comparing each CAB with the one before
	 * it, so the input is expected in date order. If a month reappears after a different month, it
	 * gets a second CABMonth. Example: CABs on the 3rd at 09:00 and at 15:00, then one on the 5th
	 * of the next month, give two months. The 3rd holds one left and one right item, and the 5th
	 * of the next month holds one left item.
	 */
	private List<CRMCABTimeLineAdapter.CABMonth> getTimelineData(List<CAB> cabs) {
		List<CRMCABTimeLineAdapter.CABMonth> mdata = new ArrayList<>();

		CRMCABTimeLineAdapter.CABMonth cabMonth = null;
		CRMCABTimelineMonthAdapter.CABDate cabDay = null;
		Calendar cabCalendar = Calendar.getInstance();
		Calendar verificationCalendar = null;
		for (CAB cab : cabs) {
			cabCalendar.setTimeInMillis(cab.getCABDatePlanification2());

			if (verificationCalendar == null
					|| cabCalendar.get(Calendar.MONTH) != verificationCalendar
					.get(Calendar.MONTH)
					|| cabCalendar.get(Calendar.YEAR) != verificationCalendar
					.get(Calendar.YEAR)) {
				// Calendar.MONTH is zero-based, so the month is passed on as 0 to 11. cabDay is
				// cleared because its day belongs to the previous month.
				cabMonth = new CRMCABTimeLineAdapter.CABMonth(cabCalendar.get(Calendar.MONTH), cabCalendar.get(Calendar.YEAR));
				mdata.add(cabMonth);
				cabDay = null;
			}

			if (verificationCalendar == null
					|| cabCalendar.get(Calendar.MONTH) != verificationCalendar
					.get(Calendar.MONTH)
					|| cabCalendar.get(Calendar.YEAR) != verificationCalendar
					.get(Calendar.YEAR)
					|| cabCalendar.get(Calendar.DATE) != verificationCalendar
					.get(Calendar.DATE)) {

				// The month's items are looked up by day of month minus one, so the 1st is index 0
				// and the 31st is index 30. This also runs on a month change, because the date
				// test above includes month and year.
				cabDay = (CRMCABTimelineMonthAdapter.CABDate) cabMonth.getItems().get(cabCalendar.get(Calendar.DATE) - 1);
			}
			// Hours 0 to 12 go to the left items and 13 to 23 to the right; a CAB at 12:59 is on
			// the left, one at 13:00 on the right.
			if (cabCalendar.get(Calendar.HOUR_OF_DAY) > 12) {
				cabDay.getRightItems().add(cab);
			} else {
				cabDay.getLeftItems().add(cab);
			}

			if (verificationCalendar == null) {
				verificationCalendar = Calendar.getInstance();
			}
			// Remembers this CAB's date so the next CAB can detect a change of month or day.
			verificationCalendar.setTimeInMillis(cab.getCABDatePlanification2());
		}

		return mdata;
	}

	private void setAdapter(int status) {

		// The list adapter gets mData itself, while mDataToShow is a separate copy, so filter can
		// replace mDataToShow without touching mData.
		mData = CABTableAdapter.getInstance(IApplication.getInstance()).getByStatus(status);

		mDataToShow = new ArrayList<>();
		mDataToShow.addAll(mData);

		// Selecting a CAB opens its detail fragment in the main frame with slide animations; the
		// timeline and day-view clicks open the same screen.
		mListAdapter = new CRMCABAdapter(mData, new CRMCABAdapter.OnItemSelectedListener() {
			@Override
			public void onItemSelected(CAB object) {
				((CRMMainActivity) getActivity()).addFragment(CABDetailFragment.newInstance(object), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);

			}
		});

		// The timeline is built from the unfiltered mData; filter rebuilds it from mDataToShow
		// later.
		if (status >= 3) {
			mTimeLineAdapter = new CRMCABTimeLineAdapter(getTimelineData(mData), new CRMCABTimelineMonthAdapter.OnClickListener() {
				@Override
				public void onDateClick(CRMCABTimelineMonthAdapter.CABDate date) {
					mStyle = Style.DAY_VIEW;

					// Only year, month and date are set, so the time of day stays as before;
					// getCABofDay ignores it anyway.
					mCurrentDay.set(date.getYear(), date.getMonth(), date.getDate());
					mLayoutDayView.setVisibility(View.VISIBLE);
					mListItem.setVisibility(View.GONE);
					setTime();
					mDayView.draw(getCABofDay(mCurrentDay));
				}

				@Override
				public void onItemClick(CAB cab) {
					((CRMMainActivity) getActivity()).addFragment(CABDetailFragment.newInstance(cab), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
				}

			});
		}

		// Any non-LIST style, DAY_VIEW included, puts the timeline adapter on the list, and it
		// stays there for a later switch.
		if (mStyle == Style.LIST) {
			mListItem.setAdapter(mListAdapter);
		} else {

			mListItem.setAdapter(mTimeLineAdapter);
		}

		// Emptiness is judged on the full mData, so filtering everything out does not bring back
		// the no-data text.
		if (mData.size() == 0) {
			mListItem.setVisibility(View.GONE);
			mTvNoData.setVisibility(View.VISIBLE);
		} else {
			mListItem.setVisibility(mStyle == Style.DAY_VIEW ? View.GONE : View.VISIBLE);
			mTvNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_crm_cab_page, container, false);


		return v;
	}

	@Override
	protected void addListener() {
		mDayView.setOnItemClickListener(new CABDayView.OnItemClickListener() {

			@Override
			public void onItemClick(View view, CAB cab) {
				((CRMMainActivity) getActivity()).addFragment(CABDetailFragment.newInstance(cab), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
			}
		});
		// Calendar.add rolls over month and year boundaries, so the last day of a month plus one
		// becomes the 1st of the next month.
		getView().findViewById(R.id.btn_next_day).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentDay.add(Calendar.DATE, 1);
				setTime();
				mDayView.draw(getCABofDay(mCurrentDay));
			}
		});

		getView().findViewById(R.id.btn_previous_day).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentDay.add(Calendar.DATE, -1);
				setTime();
				mDayView.draw(getCABofDay(mCurrentDay));
			}
		});
	}

	@Override
	public void loadData() {

	}

	public int getViewType() {
		return viewType;
	}



	/**
	 * Replaces any earlier CAB_export.pdf in the external storage root with a 9-column table: one
	 * header row of translated labels, then one row per CAB in mData. Any failure while writing,
	 * or while starting the share chooser, is caught at the end and only printed.
	 */
	public void generatePdf() {
		File pdfFile = new File(Environment.getExternalStorageDirectory(), "CAB_export.pdf");
		if (pdfFile.exists()) {
			pdfFile.delete();
		}
		// A4 rotated to landscape, with 20-point left and right margins and 36-point top and
		// bottom margins.
		Document document = new Document(PageSize.A4.rotate(), 20, 20, 36, 36);


		try {
			PdfWriter.getInstance(document, new FileOutputStream(pdfFile));

			document.open();

			PdfPTable table = new PdfPTable(9);

			table.setWidthPercentage(100);
			// Relative widths summing to 16.7; the description column gets 4 of them, about 24% of
			// the full-width table.
			table.setWidths(new float[]{1f, 1.5f, 1.5f, 4f, 2f, 1.2f, 2f, 2f, 1.5f});


			BaseColor headerColor = new BaseColor(113, 108, 208);
			// Even rows use a grey with alpha 90 out of 255, and odd rows use white.
			BaseColor rowEvenColor = new BaseColor(119, 119, 119, 90);
			BaseColor rowOddColor = new BaseColor(255, 255, 255);

			Font rowFont = new Font(Font.FontFamily.HELVETICA, 4, Font.NORMAL);
			Font headerFont = new Font(Font.FontFamily.HELVETICA, 4, Font.BOLD);
			headerFont.setColor(255, 255, 255);

			//header
			Paragraph p = new Paragraph(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_externalid", "N° ticket").getValue());
			p.setFont(headerFont);

			PdfPCell cell = new PdfPCell(p);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.setBackgroundColor(headerColor);
			table.addCell(cell);

			p = new Paragraph(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_application", "Application").getValue());
			p.setFont(headerFont);

			cell = new PdfPCell(p);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.setBackgroundColor(headerColor);
			table.addCell(cell);

			p = new Paragraph(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_environnement", "Env").getValue());
			p.setFont(headerFont);

			cell = new PdfPCell(p);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.setBackgroundColor(headerColor);
			table.addCell(cell);

			p = new Paragraph(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_description", "Description").getValue());
			p.setFont(headerFont);

			cell = new PdfPCell(p);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.setBackgroundColor(headerColor);
			table.addCell(cell);

			p = new Paragraph(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_contact", "Porteur").getValue());
			p.setFont(headerFont);

			cell = new PdfPCell(p);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.setBackgroundColor(headerColor);
			table.addCell(cell);

			p = new Paragraph(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_duration", "Durée du changement").getValue());
			p.setFont(headerFont);

			cell = new PdfPCell(p);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.setBackgroundColor(headerColor);
			table.addCell(cell);

			p = new Paragraph(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_stop", "Arrêt de service").getValue());
			p.setFont(headerFont);

			cell = new PdfPCell(p);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.setBackgroundColor(headerColor);
			table.addCell(cell);

			p = new Paragraph(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_planif2", "Planification Changement").getValue());
			p.setFont(headerFont);

			cell = new PdfPCell(p);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.setBackgroundColor(headerColor);
			table.addCell(cell);

			p = new Paragraph(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_realisateur", "RO").getValue());
			p.setFont(headerFont);

			cell = new PdfPCell(p);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.setBackgroundColor(headerColor);
			table.addCell(cell);

			for (CAB cab : mData) {
				BaseColor color;
				// indexOf returns the first equal element, so the row index drives the colouring:
				// row 0 is grey, row 1 white, and so on.
				if (mData.indexOf(cab) % 2 == 0) {
					color = rowEvenColor;
				} else {
					color = rowOddColor;
				}

				p = new Paragraph(String.valueOf(cab.getCABExternalId()));
				p.setFont(rowFont);

				cell = new PdfPCell(p);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
				cell.setBackgroundColor(color);
				table.addCell(cell);

				p = new Paragraph(cab.getCABApplication());
				p.setFont(rowFont);

				cell = new PdfPCell(p);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
				cell.setBackgroundColor(color);
				table.addCell(cell);

				p = new Paragraph(cab.getCABEnvironnement());
				p.setFont(rowFont);

				cell = new PdfPCell(p);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
				cell.setBackgroundColor(color);
				table.addCell(cell);

				p = new Paragraph(cab.getCABDescription());
				p.setFont(rowFont);

				cell = new PdfPCell(p);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
				cell.setBackgroundColor(color);
				table.addCell(cell);

				p = new Paragraph(cab.getCABContact());
				p.setFont(rowFont);

				cell = new PdfPCell(p);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
				cell.setBackgroundColor(color);
				table.addCell(cell);

				// The duration is followed by the translated hour suffix, "h" when no translation
				// is found.
				p = new Paragraph(cab.getCABDuree() + TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hour", "h").getValue());
				p.setFont(rowFont);

				cell = new PdfPCell(p);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
				cell.setBackgroundColor(color);
				table.addCell(cell);

				// "yes" or "no" serves as both the translation key and the fallback text.
				String arret = cab.isCABIsArret() ? "yes" : "no";
				p = new Paragraph(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation(arret, arret).getValue());
				p.setFont(rowFont);

				cell = new PdfPCell(p);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
				cell.setBackgroundColor(color);
				table.addCell(cell);

				// The planification-2 milliseconds are wrapped in a Date and formatted with the
				// shared Configs.DATE_FORMATTER.
				p = new Paragraph(Configs.DATE_FORMATTER.format(new Date(cab.getCABDatePlanification2())));
				p.setFont(rowFont);

				cell = new PdfPCell(p);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
				cell.setBackgroundColor(color);
				table.addCell(cell);


				p = new Paragraph(cab.getCABRealisateur());
				p.setFont(rowFont);

				cell = new PdfPCell(p);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
				cell.setBackgroundColor(color);
				table.addCell(cell);

			}

			document.add(table);

			document.close();


			// The file is opened only after document.close has finished writing it.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(pdfFile);
				intent.setDataAndType(uri, "application/pdf");
				startActivity(intent);
			} catch (Exception e) {
				// Fallback when starting the viewer throws: the same file is offered through a
				// send intent, with the PDF as the stream extra.
				Intent share = new Intent(Intent.ACTION_SEND);
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
				share.setType("application/pdf");

				startActivity(share);


			}


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Page event helper that writes a /Rotate entry with the chosen orientation into each page's
	 * dictionary when a page starts. It defaults to PdfPage.LANDSCAPE, and setOrientation changes
	 * the orientation for pages started afterwards.
	 */
	public class Rotate extends PdfPageEventHelper {
		protected PdfNumber orientation = PdfPage.LANDSCAPE;

		public void setOrientation(PdfNumber orientation) {
			this.orientation = orientation;
		}

		@Override
		public void onStartPage(PdfWriter writer, Document document) {
			writer.addPageDictEntry(PdfName.ROTATE, orientation);
		}
	}
}
