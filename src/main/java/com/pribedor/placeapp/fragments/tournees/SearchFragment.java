/*
 * Lets the user search for tours by keyword and date, show the results, and pick tours to
 * synchronize. The search button first fetches a recap list through the web-service control. That
 * reply replaces the local recap table and then starts a GetTourTask. The task's result, keyword
 * and date are saved in MainFragment's static fields and rebuild the list through loadData.
 * Because those values live on MainFragment, a recreated fragment restores the last search in
 * initComponents instead of starting blank.
 */
package com.pribedor.placeapp.fragments.tournees;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.adapters.tournees.SearchAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.tournee.RecapTableAdapter;
import com.pribedor.placeapp.controls.db.tournee.TourTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetAdditionnalTraductionFileWSControl;
import com.pribedor.placeapp.controls.ws.tournee.GetTourTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.dialogs.tournees.ReloadTourDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.tournee.Recap;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.DividerDecoration;
import com.stopebolawhoofficial.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class SearchFragment extends BaseFragment implements ApiListener, WebServiceCommunicatorListener {

    RecyclerView mListItems;
    EditText mEdtSearchData;
    TextView mTvDate;
    TextView mTvNodata;
    Button mBtnSychronize;
    /**
     * Can be the very Calendar object held in MainFragment.selectedDate, either taken from it in
     * initComponents or stored into it after a search. Once shared, date picks also change the
     * static value.
     */
    Calendar mSelectedDate;
    SearchAdapter mAdapter;
    View mBtnSearch;
    LoadingDialog mLoadingDialog;

    /**
     * Formats the date label as two-digit day, month and year separated by slashes. Used for both
     * the initial label and each date the picker sets.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yy");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_tournees_search,container,false);

        return root;

    }

    @Override
    protected void initComponents() {
        mTvNodata = getView().findViewById(R.id.tv_nodata);
        mEdtSearchData = getView().findViewById(R.id.edt_search);
        mTvDate = getView().findViewById(R.id.edt_date);
        mBtnSychronize = getView().findViewById(R.id.btn_sychronize);
        mListItems = getView().findViewById(R.id.listItem);
        mBtnSearch = getView().findViewById(R.id.btn_search);

        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        layoutManager.setAutoMeasureEnabled(true);
        mListItems.setHasFixedSize(true);
        mListItems.setLayoutManager(layoutManager);
        mListItems.addItemDecoration(new DividerDecoration(getActivity(), 1));

        // Each label asks for a translation by key and passes the layout's own text as the
        // fallback, so an untranslated key keeps the XML text.
        mBtnSychronize.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("max_synchronize", mBtnSychronize.getText().toString()).getValue());
        mTvNodata.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("max_no_search", mTvNodata.getText().toString()).getValue());
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);

        // With no earlier search stored, the date defaults to now; otherwise the last searched
        // Calendar is reused as is, not copied.
        if (MainFragment.selectedDate == null){
            mSelectedDate = Calendar.getInstance();
        }else{
            mSelectedDate = MainFragment.selectedDate;
        }
        mTvDate.setText(mDateFormat.format(mSelectedDate.getTime()));
        // The keyword falls back to the saved tournee username, so a first visit searches for the
        // logged-in user's tours.
        mEdtSearchData.setText(
                MainFragment.keyword == null ?
                        SharedPreferenceHelper.getInstance(getActivity()).getTourneeUsername() :
                        MainFragment.keyword);

        // updateView runs first so the empty message shows even when loadData finds no stored
        // tours and leaves the adapter unset.
        updateView();
        loadData();
    }

    /**
     * Swaps between the list and the "no search" message from the adapter's item count. It only
     * ever disables the sync button; enabling it is left to loadData and the selection listener.
     */
    private void updateView(){
        if(mListItems.getAdapter() == null || mListItems.getAdapter().getItemCount() == 0){
            mTvNodata.setVisibility(View.VISIBLE);
            mListItems.setVisibility(View.GONE);
            mBtnSychronize.setEnabled(false);
        }else {
            mListItems.setVisibility(View.VISIBLE);
            mTvNodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData() {

        // Tours come only from the last successful GetTourTask stored on MainFragment. When that
        // is null, the current adapter, if any, is kept.
        if (MainFragment.tours != null) {
            Set<String> tourSent = TourTableAdapter.getInstance(getActivity()).getCodes();
            List<Tour> tourTosent = new ArrayList<>();

            for (Tour t : MainFragment.tours){
                // Tours whose code is already in the local tour table go into the second list
                // given to SearchAdapter. For example, results A, B and C with B stored give a
                // list of just B.
                if (tourSent.contains(t.getCode())) {
                    tourTosent.add(t);
                }
            }

            mAdapter = new SearchAdapter(MainFragment.tours, tourTosent, new SearchAdapter.onItemSelectedChangeListener() {
                @Override
                public void onItemSelected(int selectedSiz) {
                    // The sync button follows the adapter's selected tours, not the selectedSiz
                    // argument, so it is enabled exactly when at least one tour is selected.
                    if (mAdapter.getSelectedTour().size() == 0){
                        mBtnSychronize.setEnabled(false);
                    } else {
                        mBtnSychronize.setEnabled(true);
                    }
                }
            });

            mListItems.setAdapter(mAdapter);
        }
        updateView();

        // Repeats the listener's rule for the initial state, since the listener only fires on
        // later selection changes. With no adapter, the button stays disabled.
        if(mAdapter == null || mAdapter.getSelectedTour().size() == 0){
            mBtnSychronize.setEnabled(false);
        }else {
            mBtnSychronize.setEnabled(true);
        }
    }

    @Override
    protected void addListener() {
        mBtnSychronize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new ReloadTourDialog(getActivity(),mAdapter.getSelectedTour(), new ReloadTourDialog.OnSynchronizeComplete() {
                    @Override
                    public void onComplete(boolean success) {
                        if (!success && MainFragment.tours != null){
                            MainFragment.tours.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        ((MainFragment)getParentFragment()).showTodo();
                    }
                }).show();
            }
        });


        mTvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseFragmentActivity)getActivity()).hideKeyboard();
                // DatePicker and Calendar both count months from zero, so Calendar.MONTH can be
                // passed in and the picked month set back directly with no offset.
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The chosen date is used only by the next search; the list is not
                        // reloaded here.
                        mSelectedDate.set(year,month,dayOfMonth);
                        mTvDate.setText(mDateFormat.format(mSelectedDate.getTime()));
                    }
                }, mSelectedDate.get(Calendar.YEAR),mSelectedDate.get(Calendar.MONTH),mSelectedDate.get(Calendar.DAY_OF_MONTH)).show();

            }
        });
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search is two-step: this request's reply arrives in onConnectionDone, which
                // then starts the tour query.
                new GetAdditionnalTraductionFileWSControl(getActivity(), SearchFragment.this).getRecapList(new SessionManager(getActivity()).getAppCode());
            }
        });
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        mLoadingDialog.dismiss();
        // Callbacks from other task types, and a null result, leave the stored search untouched.
        if (task instanceof GetTourTask && result != null){
            MainFragment.tours = (ArrayList) result;

            MainFragment.keyword = mEdtSearchData.getText().toString();
            // Keyword and date are saved only after a successful result, so a failed search keeps
            // the previous values for the next recreation.
            MainFragment.selectedDate = mSelectedDate;

            loadData();
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        mLoadingDialog.dismiss();
        // Errors from task types other than GetTourTask only close the loading dialog, without an
        // alert.
        if (task instanceof GetTourTask){
            ((BaseActivity)getActivity()).showAlert(e);
        }
    }

    @Override
    public void onConnectionOpen(BaseWSControl ctrl, WebServiceCommunicator.WebServiceFlag flag) {
        // The check avoids calling show on a dialog that is already up when several requests
        // overlap.
        if(!mLoadingDialog.isShowing()) mLoadingDialog.show();
    }

    @Override
    public void onConnectionError(BaseWSControl ctrl, WebServiceCommunicator.WebServiceFlag flag, String errorMessage) {
        // The server's error message is dropped; the alert is always built from a fresh
        // IOException.
        mLoadingDialog.dismiss();
        ((BaseActivity)getActivity()).showAlert(new IOException());
    }

    @Override
    public void onConnectionDone(BaseWSControl ctrl, WebServiceCommunicator.WebServiceFlag flag, String result) {
        // The recap table is cleared before inserting, so it holds only the latest reply's recaps.
        // An empty list leaves it empty.
        List<Recap> recapList = GetAdditionnalTraductionFileWSControl.parseRecap(result);
        RecapTableAdapter.getInstance(IApplication.getInstance()).clear();
        for(Recap recap : recapList){
            RecapTableAdapter.getInstance(IApplication.getInstance()).addOrUpdate(recap);
        }
        // The keyword is trimmed here, but MainFragment.keyword stores the untrimmed text. The
        // date is sent as epoch milliseconds, including the current time of day.
        new GetTourTask(getActivity(), this, mEdtSearchData.getText().toString().trim(), mSelectedDate.getTimeInMillis()).execute();
    }
}
