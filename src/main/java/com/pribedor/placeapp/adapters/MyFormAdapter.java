/*
 * Lists saved forms grouped under text labels in an expandable list, each row showing a title, a
 * formatted response date and a delete icon. After the user confirms a delete, a form with status
 * 0 is removed from the local table and the list at once, and a broadcast is sent. Any other form
 * is sent for removal through SaveFormWSControl with this adapter as listener, and mDeletingForm
 * holds it until onConnectionDone removes it from the list and local table. A non-cancelable
 * LoadingDialog covers the request. onGroupExpanded and onGroupCollapsed track lastGroupExpanded
 * so that opening a group collapses the one opened before it.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.FormsSaveTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.SaveFormWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class MyFormAdapter extends BaseExpandableListAdapter implements WebServiceCommunicatorListener {
	/**
	 * Each pair holds a group label and its forms. remove deletes from the inner lists in place,
	 * so those lists must be mutable.
	 */
	private List<Pair<String, List<Form>>> mItems;
	private Context mContext;
	/**
	 * Position of the currently expanded group, or -1 when none is expanded.
	 */
	private int lastGroupExpanded = -1;
	private SimpleDateFormat mDateFormater;
	private LoadingDialog mDialog;
	private TranslationsDataHelper mTATranslation;
	/**
	 * The form awaiting the server's delete response, or null when no request is pending;
	 * onConnectionError clears it.
	 */
	private Form mDeletingForm;
	private ExpandableListView mListView;

	public MyFormAdapter(Context context, List<Pair<String, List<Form>>> items, ExpandableListView listView) {
		this.mItems = items;
		this.mContext = context;
		mTATranslation = TranslationsDataHelper.getInstance(context);

		ImageLoader.getInstance().clearMemoryCache();
		mDialog = new LoadingDialog(context);
		mDialog.setCancelable(false);
		// The translated word is quoted as literal text between the date and the time. hh is a
		// 12-hour clock with no AM/PM marker, and the locale comes from the session language,
		// defaulting to "en".
		String at = mTATranslation.getTranslation("at", "at").getValue();
		mDateFormater = new SimpleDateFormat("dd/MM/yyyy '" + at + "' hh:mm", new Locale(new SessionManager(
				context).getLanguage("en")));
		this.mListView = listView;
	}

	private void onDelete(final int groupPosition, final int childPosition) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(mTATranslation.getTranslation("clear", "Remove").getValue() + "?");
		builder.setPositiveButton(mTATranslation.getTranslation("yes", "Yes").getValue(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The form is looked up again by position when the user confirms, not when the
				// dialog opens.
				Form form = getChild(groupPosition, childPosition);
				if (form.getStatus() == 0) {
					new FormsSaveTableAdapter(mContext).remove(form.getSavedId());
					// The broadcast lets other components react to a locally removed form.
					Intent intent = new Intent("com.stopebolawhoofficial.REMOVED_LOCAL_FORM");
					mContext.sendBroadcast(intent);
					remove(form);
				} else {
					// The server deletes by response id. The row stays in the list until
					// onConnectionDone confirms the deletion.
					new SaveFormWSControl(mContext, MyFormAdapter.this).removeForm(getChild(groupPosition,
							childPosition).getResponseId());
					mDeletingForm = form;
				}

			}
		});
		builder.setNegativeButton(mTATranslation.getTranslation("cancel", "Cancel").getValue(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onConnectionOpen(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag webServiceFlag) {
		mDialog.show();
	}

	@Override
	public void onConnectionError(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String errorMessage) {
		// On failure the pending form is cleared and the row is kept, and the error text is shown
		// as a long toast.
		mDialog.dismiss();
		Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
		mDeletingForm = null;
	}

	@Override
	public void onConnectionDone(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String response) {
		mDialog.dismiss();
		if (mDeletingForm != null) {
			remove(mDeletingForm);
			new FormsSaveTableAdapter(mContext).remove(mDeletingForm.getSavedId());
			notifyDataSetChanged();
		}
	}

	private void remove(Form form) {
		// List.remove(Object) matches by equals, and the loop stops at the first group that
		// contained the form.
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).second.remove(form)) {
				break;
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public Form getChild(int groupPosition, int childPosition) {
		return mItems.get(groupPosition).second.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child id is 0, which hasStableIds declares to be unstable.
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
		ViewHolder holder;

		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_my_form, viewGroup, false);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			// Casting the context requires this adapter to be created with a BaseActivity as the
			// context.
			holder.tvTitle.setTextColor(((BaseActivity) mContext).getTextColor());
			holder.icDelete = (ImageView) view.findViewById(R.id.ic_remove);
			holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
			holder.tvDate.setTextColor(((BaseActivity) mContext).getTextColor());
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Form form = getChild(groupPosition, childPosition);

		holder.tvTitle.setText(form.getTitle());
		// The listener is reset on every bind so a recycled row deletes the position it currently
		// shows.
		holder.icDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onDelete(groupPosition, childPosition);
			}
		});
		// The response date is passed to Date as milliseconds since the epoch.
		holder.tvDate.setText(mDateFormater.format(new Date(form.getResponseDate())));

		// Rows alternate two greys by position within their group, with even positions darker.
		if (childPosition % 2 == 0) {
			view.setBackgroundColor(Color.parseColor("#AEAEAE"));
		} else {
			view.setBackgroundColor(Color.parseColor("#D4D4D4"));
		}

		return view;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mItems.get(groupPosition).second.size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return mItems.get(groupPosition).first;
	}

	@Override
	public int getGroupCount() {
		return mItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_myform_section, viewGroup, false);
		}

		((TextView) view.findViewById(R.id.tv_title)).setText(getGroup(groupPosition));
		((ImageView) view.findViewById(R.id.ic_indicator)).setImageResource(isExpanded ? R.drawable.group_indicator_selected
				: R.drawable.group_indicator_empty);

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int i, int i1) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// For example, with group 1 open, expanding 3 stores 3 and then collapses 1. The resulting
		// onGroupCollapsed(1) leaves lastGroupExpanded at 3 because 1 no longer matches.
		int tmp = lastGroupExpanded;
		lastGroupExpanded = groupPosition;
		if (lastGroupExpanded >= 0) {
			mListView.collapseGroup(tmp);
		}
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		// Tracking is reset only when the group being tracked collapses, not when an older one
		// does.
		if (groupPosition == lastGroupExpanded) {
			lastGroupExpanded = -1;
		}
		super.onGroupCollapsed(groupPosition);
	}

	/**
	 * Caches a row's title, date and delete icon on its tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView tvTitle, tvDate;
		ImageView icDelete;
	}

}
