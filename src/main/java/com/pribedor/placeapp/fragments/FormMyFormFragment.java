/*
 * Shows the user's saved form responses in an expandable list with three status groups. Offline,
 * it sorts the rows of the saved-forms table into those groups. Online, each load asks the server
 * for this device's list. The reply is merged into the saved table: server statuses are copied
 * onto matching saved rows, and unmatched server rows are stored as new ones. The same three
 * groups are then rebuilt. mForms keeps the groups on screen so that child clicks can be mapped
 * back to a Form.
 */
package com.pribedor.placeapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.FormQuestionsActivity;
import com.pribedor.placeapp.activities.FormReviewQuestionsActivity;
import com.pribedor.placeapp.adapters.MyFormAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.FormsSaveTableAdapter;
import com.pribedor.placeapp.controls.db.FormsTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetFormWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class FormMyFormFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, WebServiceCommunicatorListener {

    private ExpandableListView mListView;
    private TextView mTvNodata;
    private View mLayoutProgressBar;
    private SessionManager mSessionManager;
    private FormsTableAdapter mFormTableAdapter;
    private FormsSaveTableAdapter mFormSaveTableAdapter;
    private GetFormWSControl mWSGetForms;
    private TranslationsDataHelper mTATranslations;
    /**
     * Groups currently shown, in adapter order. onChildClick indexes it with the list's group and
     * child positions, so setAdapter replaces it together with the adapter.
     */
    private List<Pair<String, List<Form>>> mForms;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_myform, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created once here rather than in loadData, so every loadData from onResume reuses the
        // same control. onDestroyView cancels it and sets it to null.
        mWSGetForms = new GetFormWSControl(getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a question or review screen rebuilds the groups
        // from the saved table or asks the server again.
        loadData();
    }

    @Override
    protected void initComponents() {

        mListView = (ExpandableListView) getView().findViewById(R.id.list_view);
        mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
        mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);

        mFormTableAdapter = new FormsTableAdapter(getActivity());
        mFormSaveTableAdapter = new FormsSaveTableAdapter(getActivity());


        mSessionManager = new SessionManager(getActivity());
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mTvNodata.setText(mTATranslations.getTranslation("no_form", "No data available").getValue());
    }

    @Override
    protected void addListener() {
        mListView.setOnChildClickListener(this);
    }


    @Override
    public void loadData() {

        // These saved rows feed the offline grouping below. The online path rereads the table in
        // onConnectionDone once the server answers.
        List<Form> items = mFormSaveTableAdapter.getAll();

        boolean isOnline = Utils.isNetworkConnected(getActivity());
        if (isOnline) {

            //Always request MyForm list
            String deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            // The request is keyed by the app code and the device's ANDROID_ID. The reply is
            // handled in onConnectionDone under the GET_MY_FORM_LIST flag.
            mWSGetForms.getMyFormList(mSessionManager.getAppCode(), deviceId);
        } else {

            // Three groups are built in a fixed order, indexes 0, 1 and 2. They match status 0,
            // status 1 and any other status, and their titles come from the statut_reponse
            // translation keys.
            List<Pair<String, List<Form>>> result = new ArrayList<Pair<String, List<Form>>>();
            result.add(new Pair<String, List<Form>>(
                    mTATranslations.getTranslation("statut_reponse0", "statut_reponse0").getValue(),
                    new ArrayList<Form>()));
            result.add(new Pair<String, List<Form>>(
                    mTATranslations.getTranslation("statut_reponse1", "statut_reponse1").getValue(),
                    new ArrayList<Form>()));
            result.add(new Pair<String, List<Form>>(
                    mTATranslations.getTranslation("statut_reponse2", "statut_reponse2").getValue(),
                    new ArrayList<Form>()));

            // Example: saved statuses 0, 2, 1 and 5 give group sizes 1, 1 and 2, because any
            // status other than 0 or 1 goes to the last group.
            for (Form item : items) {

                if (item.getStatus() == 0) {

                    result.get(0).second.add(item);
                } else if (item.getStatus() == 1) {

                    result.get(1).second.add(item);
                } else {

                    result.get(2).second.add(item);
                }
            }

            setAdapter(result);
        }
    }

    private void setAdapter(List<Pair<String, List<Form>>> items) {

        mForms = items;
        if (items.size() == 0) {

            mTvNodata.setVisibility(View.VISIBLE);
        } else {

            mTvNodata.setVisibility(View.GONE);
            mListView.setAdapter(new MyFormAdapter(getActivity(), items, mListView));
            mListView.setVisibility(View.VISIBLE);

        }

        // The first group is expanded 200 ms later through a Runnable posted to the list, so it
        // runs on the UI thread after the adapter above is attached. Group 0 is the status 0
        // group.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {

                mListView.expandGroup(0);
            }
        }, 200);

    }

    @Override
    public void onConnectionOpen(BaseWSControl endpoint, WebServiceFlag flag) {
        // While the request runs only the progress bar shows. The list is set to INVISIBLE, which
        // keeps its space, and setAdapter makes it visible again.
        mLayoutProgressBar.setVisibility(View.VISIBLE);
        mTvNodata.setVisibility(View.GONE);
        mListView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onConnectionError(BaseWSControl endpoint, WebServiceFlag flag, String response) {
        mLayoutProgressBar.setVisibility(View.GONE);
        // On failure the no-data text shows and the list stays invisible from onConnectionOpen. No
        // saved rows are listed on this path.
        mTvNodata.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionDone(BaseWSControl endpoint, WebServiceFlag flag, String response) {
        mLayoutProgressBar.setVisibility(View.GONE);
        // For any other flag, hiding the progress bar is the only effect.
        if (flag == WebServiceFlag.GET_MY_FORM_LIST) {

            // Server rows and saved rows are matched by response id. Each matched server row is
            // removed from onlineForms, so whatever is left there is treated as new.
            List<Form> onlineForms = mWSGetForms.parseMyForms(response);
            List<Form> offlineLocalForms = mFormSaveTableAdapter.getAll();

            for (int i = 0; i < offlineLocalForms.size(); i++) {

                Form offLocalForm = offlineLocalForms.get(i);
                // Saved rows with status 0 are not merged here. A server row with the same response
                // id is stored over such a row below (add matches on response id) and listed in its
                // place, so the saved copy is dropped from the list.
                if (offLocalForm.getStatus() != 0) {

                    // A saved row with a non-zero status takes the server's status, exchange flag
                    // and response date, both in the table and in the in-memory copy that gets
                    // listed.
                    for (int j = 0; j < onlineForms.size(); j++) {

                        Form onForm = onlineForms.get(j);
                        if (offLocalForm.getResponseId().equals(onForm.getResponseId())) {

                            //Update database and merge to local list
                            mFormSaveTableAdapter.updateStatus(offLocalForm.getSavedId(), onForm.getStatus());
                            mFormSaveTableAdapter.updateExchangeAndDate(offLocalForm.getSavedId(), onForm.isEchange(), onForm.getResponseDate());

                            offLocalForm.setEchange(onForm.isEchange());
                            offLocalForm.setResponseDate(onForm.getResponseDate());
                            offLocalForm.setStatus(onForm.getStatus());

                            // The break right after this keeps the index loop from stepping over
                            // the shortened list. The removal also keeps this server row out of
                            // the insert loop below.
                            onlineForms.remove(onForm);
                            break;
                        }
                    }
                } else if (offLocalForm.getResponseId() != null) {

                    for (int j = 0; j < onlineForms.size(); j++) {

                        if (offLocalForm.getResponseId().equals(onlineForms.get(j).getResponseId())) {

                            // Decrementing i makes the loop revisit index i, which now holds the
                            // next saved row after the removal.
                            offlineLocalForms.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }

            //Insert new item
            for (Form item : onlineForms) {

                // Each remaining server row is written to the forms table and to the saved table.
                // The saved table's add result becomes the row's saved id, and the row is then
                // listed alongside the saved rows.
                mFormTableAdapter.add(item);
                String scanResult;
                // A null scan result is stored as an empty string.
                if (item.getScanResult() != null) {

                    scanResult = item.getScanResult();
                } else {

                    scanResult = "";
                }

                item.setSavedId(mFormSaveTableAdapter.add(item.getId(), item.getResponseId(), scanResult, item.getStatus(),
                        item.isEchange(), item.getResponseDate()));
                offlineLocalForms.add(item);
            }

            List<Pair<String, List<Form>>> result = new ArrayList<Pair<String, List<Form>>>();
            result.add(new Pair<String, List<Form>>(
                    mTATranslations.getTranslation("statut_reponse0", "statut_reponse0").getValue(),
                    new ArrayList<Form>()));
            result.add(new Pair<String, List<Form>>(
                    mTATranslations.getTranslation("statut_reponse1", "statut_reponse1").getValue(),
                    new ArrayList<Form>()));
            result.add(new Pair<String, List<Form>>(
                    mTATranslations.getTranslation("statut_reponse2", "statut_reponse2").getValue(),
                    new ArrayList<Form>()));

            // The grouping rule is the same as in the offline branch: status 0, status 1, then any
            // other status.
            for (Form item : offlineLocalForms) {

                if (item.getStatus() == 0) {

                    result.get(0).second.add(item);
                } else if (item.getStatus() == 1) {

                    result.get(1).second.add(item);
                } else {

                    result.get(2).second.add(item);
                }
            }

            setAdapter(result);
        }
    }

    @Override
    public void onDestroyView() {

        if (mWSGetForms != null) {
            // The request is cancelled before the view goes away, because its callbacks update the
            // list, the progress bar and the no-data text.
            mWSGetForms.cancel();
        }
        mWSGetForms = null;
        super.onDestroyView();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // Positions index mForms directly, since it holds the same groups the adapter was built
        // from.
        Form selectItem = mForms.get(groupPosition).second.get(childPosition);
        // Group 0 holds status 0 rows, which reopen in the question screen. Rows in the other
        // groups open the review screen. Both screens receive the Form under the form extra.
        if (groupPosition == 0) {

            //Open question activity
            Intent onlineFormQuestionIntent = new Intent(getActivity(), FormQuestionsActivity.class);
            onlineFormQuestionIntent.putExtra("form", selectItem);
            getActivity().startActivity(onlineFormQuestionIntent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {

            //Open review form activity
            Intent reviewIntent = new Intent(getActivity(), FormReviewQuestionsActivity.class);
            reviewIntent.putExtra("form", selectItem);
            getActivity().startActivity(reviewIntent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        // Returning false reports the click as not consumed.
        return false;
    }
}
