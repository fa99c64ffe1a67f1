/*
 * Shows one event of a digital group in read-only form: title, category name, a formatted time
 * range, and the description, duration, intensity and location sections that the event's category
 * switches on, plus the event's form questions in a disabled question layout. onCreate reads the
 * group and event from the arguments, and initComponents looks up the category and builds every
 * view from the two. Update opens AddEventFragment; Delete asks for confirmation and runs
 * DeleteEventTask with this fragment as its ApiListener, whose three callbacks show and dismiss
 * the loading dialog. The question layout starts activities and requests permissions through the
 * callback methods here, and their results are passed back to it.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.MapDirectionFragmentActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.controls.db.crm.digital.EventCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventQuestionTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.DeleteEventTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.objects.crm.EventCategory;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.stopebolawhoofficial.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventDetailFragment extends BaseFragment
        implements FormQuestionsLayout.FormQuestionLayoutCallBack, ApiListener {

    View mView;
    private FormQuestionsLayout mQuestionLayout;

    private LoadingDialog mDialog;
    /**
     * Group whose name becomes the navigation title and which is handed on to AddEventFragment on
     * update.
     */
    private DigitalGroup mGroup;
    private Event mData;
    /**
     * Looked up by the event's category id in initComponents; when no row matches it stays null,
     * and then every category-driven section is hidden and no AM/PM suffix or end time is added to
     * the time text.
     */
    private EventCategory mCategory;
    /**
     * Null until the runnable posted in initComponents loads it from the local question table.
     */
    List<FormQuestion> mQuestions;

    /**
     * Group and event ride in the arguments, so a fragment the system re-creates reads them back
     * in onCreate.
     */
    public static EventDetailFragment newInstance(DigitalGroup group, Event data) {
        EventDetailFragment fm = new EventDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putSerializable("group", group);
        fm.setArguments(args);
        return fm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the values that newInstance stored under the same two keys.
        mData = (Event) getArguments().getSerializable("data");
        mGroup = (DigitalGroup) getArguments().getSerializable("group");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated root is kept in mView, so later calls return the same view instead of
        // inflating the layout again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_digital_event_detail, container, false);

        }
        return mView;
    }

    @Override
    protected void initComponents() {
        ((BaseActivity) getActivity()).setNavTitle(mGroup.getName());
        mDialog = new LoadingDialog(getActivity());
        // Not cancelable, so the user cannot dismiss it while the delete request is running; only
        // the task callbacks dismiss it.
        mDialog.setCancelable(false);

        // Category flags (AM/PM, end date, description, duration, intensity, location, modify
        // past) decide which sections are shown below.
        mCategory = EventCategoryTableAdapter.getInstance(IApplication.getInstance()).getById(mData.getCatId());
        mQuestionLayout = (FormQuestionsLayout) getView().findViewById(R.id.form_question_view);
        ((TextView) getView().findViewById(R.id.tv_title)).setText(mData.getTitle());
        ((TextView) getView().findViewById(R.id.tv_cat_name)).setText(mData.getCatName());


        // Translated unit placed between the hour and the formatted minute, giving text of the
        // form "hour<unit>minute".
        final String hour = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hour", "hour").getValue();
        Calendar beginCalendar;

        {
            // Begin and end millis are put into Calendars in the default time zone so their year,
            // month and day can be compared below.
            beginCalendar = Calendar.getInstance();
            beginCalendar.setTimeInMillis(mData.getBeginDate());
        }

        Calendar endCalendar;
        {
            endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(mData.getEndDate());
        }
        // Always starts with "beginDate - beginHour<unit>beginMinute" and then adds at most one
        // ending: an AM/PM word, an end time, or nothing.
        final StringBuilder stringBuilderTime = new StringBuilder("");
        stringBuilderTime.append(Configs.DATE_FORMATTER.format(beginCalendar.getTime()));
        stringBuilderTime.append(" - ");
        stringBuilderTime.append(mData.getBeginHour());
        stringBuilderTime.append(hour);
        stringBuilderTime.append(Configs.TIME_FORMATTER.format(mData.getBeginMinute()));

        // The AM/PM branch is checked first, so a category with both the AM/PM and the end-date
        // flag shows only the AM/PM word. An ampm value of "AM" in any case selects the event_am
        // key, and any other value selects event_pm; the raw value is the fallback text.
        if (mCategory != null && mCategory.isAMPM()) {
            if (mCategory != null && mCategory.isAMPM()) {
                String ampm = mData.getAmpm().equalsIgnoreCase("AM") ? "event_am" : "event_pm";
                stringBuilderTime.append(" ");
                stringBuilderTime.append(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation(ampm, mData.getAmpm()).getValue());
            }
        } else if (mCategory != null && mCategory.isEndDate()) {
            // Same calendar day: only the end time is added, as "date - 9<unit>m1 - 17<unit>m2".
            // Different days: a new line with the translated "to", the end date and the end time.
            if (beginCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)
                    && beginCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH)
                    && beginCalendar.get(Calendar.DAY_OF_MONTH)
                    == endCalendar.get(Calendar.DAY_OF_MONTH)) {
                stringBuilderTime.append(" - ");
                stringBuilderTime.append(mData.getEndHour());
                stringBuilderTime.append(hour);
                stringBuilderTime.append(Configs.TIME_FORMATTER.format(mData.getEndMinute()));
            } else {
                stringBuilderTime.append("\n");
                stringBuilderTime.append(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("To", "to").getValue());
                stringBuilderTime.append(" ");
                stringBuilderTime.append(Configs.DATE_FORMATTER.format(endCalendar.getTime()));
                stringBuilderTime.append(" - ");
                stringBuilderTime.append(mData.getEndHour());
                stringBuilderTime.append(hour);
                stringBuilderTime.append(Configs.TIME_FORMATTER.format(mData.getEndMinute()));
            }
        }
        ((TextView) getView().findViewById(R.id.tv_time)).setText(stringBuilderTime);
        // The second time view is always hidden; the whole range is in tv_time.
        getView().findViewById(R.id.tv_time2).setVisibility(View.GONE);

        if (mCategory != null && mCategory.isDescription()) {
            ((TextView) getView().findViewById(R.id.tv_description)).setText(mData.getDes());
        } else {
            getView().findViewById(R.id.tv_description).setVisibility(View.GONE);
        }
        if (mCategory != null && mCategory.isDuration()) {
            String duration = TranslationsDataHelper.getInstance(getContext()).getTranslation("event_duration", "Duration").getValue();
            String minutes = TranslationsDataHelper.getInstance(getContext()).getTranslation("minutes", "minutes").getValue();
            ((TextView) getView().findViewById(R.id.tv_duration)).setText(duration + ":" + "\n" + mData.getDuration() + " " + minutes);
        } else {
            getView().findViewById(R.id.tv_duration).setVisibility(View.GONE);
        }
        if (mCategory != null && mCategory.isIntensite()) {
            String value = TranslationsDataHelper.getInstance(getContext()).getTranslation("event_intensity", "Inensity").getValue();
            ((TextView) getView().findViewById(R.id.tv_intensity)).setText(value + ":\n" + mData.getIntensity());
        } else {
            getView().findViewById(R.id.tv_intensity).setVisibility(View.GONE);
        }
        Button btnGo = (Button) getView().findViewById(R.id.btn_location);
        // The location text and the Go button show only when the category allows a location and
        // the event's location is non-empty; otherwise both are hidden together.
        if (mCategory != null && mCategory.isLocation()) {
            if (!TextUtils.isEmpty(mData.getLocation())) {
                String location = TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_eventlocation", "Location").getValue();
                ((TextView) getView().findViewById(R.id.tv_location)).setText(location + ":\n" + mData.getLocation());
                String nav = TranslationsDataHelper.getInstance(getContext()).getTranslation("go", "Go").getValue();
                btnGo.setText(nav);
                btnGo.setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.tv_location).setVisibility(View.GONE);
                btnGo.setVisibility(View.GONE);
            }
        } else {
            getView().findViewById(R.id.tv_location).setVisibility(View.GONE);
            btnGo.setVisibility(View.GONE);
        }

        // The listener is set even when the button is hidden, and a hidden button receives no
        // clicks.
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMap();
            }
        });

        final Button btnUpdate = (Button) getView().findViewById(R.id.btn_update);
        String update = TranslationsDataHelper.getInstance(getContext()).getTranslation("update", "Update").getValue();
        btnUpdate.setText(update);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CRMMainActivity) getActivity()).addFragment(AddEventFragment.newInstance(mGroup, mData, mCategory), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        });
        Button btnDelete = (Button) getView().findViewById(R.id.btn_delete);
        String delete = TranslationsDataHelper.getInstance(getContext()).getTranslation("delete", "Delete").getValue();
        btnDelete.setText(delete);
        // Update and Delete stay hidden unless the current CRM user created the event or is a CRM
        // profile manager. The stored user id must parse as a long, or parseLong throws
        // NumberFormatException.
        if (mData.getCreatorId() != Long.parseLong(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId()) && !CRMConfigsHelper.getInstance(getActivity()).isCRMProfileManager()) {
            btnUpdate.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        } else {
            Date currentTime = new Date();
            // Even for the creator or a manager, both buttons are hidden outside digital-group
            // mode, or when the event is past: it began before now and not on today's date by
            // Utils.isSameDate, and the category does not allow changing past events. For example,
            // an event that began yesterday is locked, while one that began this morning or starts
            // tomorrow stays editable.
            if (!CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMDigitalGroup() || (!(mCategory != null && mCategory.isModifyPast()) && !Utils.isSameDate(currentTime.getTime(), mData.getBeginDate()) && currentTime.getTime() >= mData.getBeginDate())) {
                btnUpdate.setVisibility(View.GONE);
                btnDelete.setVisibility(View.GONE);
            } else {
                btnUpdate.setVisibility(View.VISIBLE);
                btnDelete.setVisibility(View.VISIBLE);
            }
        }
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button starts the deletion; the negative button has no
                // listener and just closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setMessage(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_delete_event", "crm_delete_event").getValue())
                        .setPositiveButton(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("yes", "Yes").getValue(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Progress and the result come back through onConnectionOpen,
                                // onConnectionSuccess and onConnectionError below.
                                new DeleteEventTask(getActivity(), EventDetailFragment.this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData.getId()).execute();
                            }
                        })
                        .setNegativeButton(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("no", "No").getValue(), null)
                        .show();
            }
        });


        // Posting to the view's queue runs the query and the layout setup on the UI thread after
        // initComponents has returned.
        mQuestionLayout.post(new Runnable() {
            @Override
            public void run() {
                mQuestions = EventQuestionTableAdapter.getInstance(IApplication.getInstance()).getQuestions2(mData.getCatId(), mData.getId(), true);
                // Disabled before init so the questions are shown for reading only.
                mQuestionLayout.setEnabled(false);
                // This fragment is passed as the FormQuestionLayoutCallBack, so the layout's
                // activity starts, permission requests and button styling go through the methods
                // below.
                mQuestionLayout.init(mData.toForm(), mQuestions, Color.BLACK, EventDetailFragment.this);
            }
        });


    }

    @Override
    protected void addListener() {

    }

    /**
     * Offers two ways to reach the event's location: the in-app map screen, which gets the
     * location and title as extras, or an external navigation app through a google.navigation URI.
     */
    private void showMap() {
        TranslationsDataHelper helper = TranslationsDataHelper.getInstance(getContext());
        new android.app.AlertDialog.Builder(getContext()).setMessage("Choisissez").setPositiveButton(helper.getTranslation("road_1", "Afficher la carte").getValue(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getContext(), MapDirectionFragmentActivity.class);
                intent.putExtra("address", mData.getLocation());
                intent.putExtra("title", mData.getTitle());
                getContext().startActivity(intent);
            }
        }).setNegativeButton(helper.getTranslation("road_2", "Navigateur GPS").getValue(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // If no installed app handles this URI, startActivity throws, and the catch
                    // turns that into a toast.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + mData.getLocation()));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    MessageManager.showToast(getContext(), "Can't open navigation app!");
                }
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission requests from the question layout are made by this fragment
        // (onRequestPermission), so their results arrive here and are passed back.
        mQuestionLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Same routing for activity results started through onStartActivityForResult.
        mQuestionLayout.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onLimitChanged(final FormQuestion question, final boolean isLimitReached, final boolean isOverLimit) {

    }

    @Override
    public void onStartActivityForResult(final FormQuestionsLayout formQuestionsView, final Intent intent, final int requestCode) {
        // Started from the fragment so that the result comes to this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequestPermission(final FormQuestionsLayout formQuestionsView, final String[] permissions, final int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void setBtnBackground(FormQuestionsLayout formQuestionsView, View view) {
        // Buttons created by the question layout get the CRM button background, with white text
        // from getButtonTextColor.
        view.setBackgroundResource(R.drawable.bg_crm_button);
    }

    @Override
    public int getButtonTextColor(FormQuestionsLayout formQuestionsView) {
        return Color.WHITE;
    }


    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object obj) {
        mDialog.dismiss();
        FragmentActivity fragmentActivity = getActivity();
        // Two back presses leave this detail screen and the one under it. The activity is held in
        // a local before the first press, because getActivity can return null once the fragment is
        // detached.
        fragmentActivity.onBackPressed();
        fragmentActivity.onBackPressed();

    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        mDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }
}
