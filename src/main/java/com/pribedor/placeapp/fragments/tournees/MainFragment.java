package com.pribedor.placeapp.fragments.tournees;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.inventory.ManagerErrorActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.tournee.CardLifeTableAdapter;
import com.pribedor.placeapp.controls.db.tournee.CounterTableAdapter;
import com.pribedor.placeapp.controls.db.tournee.ElementTableAdapter;
import com.pribedor.placeapp.controls.db.tournee.ReportTableAdapter;
import com.pribedor.placeapp.controls.db.tournee.TourTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetAdditionnalTraductionFileWSControl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MainFragment extends BaseFragment implements WebServiceCommunicatorListener{

    /**
     * Shared formatter with three decimals and at least one integer digit, so 7.25 formats as
     * "7.250" and 0.5 as "0.500"; the decimal separator follows the default locale because the
     * instance comes from NumberFormat.getInstance().
     */
    public static DecimalFormat NUMBER_FORMATTER = (DecimalFormat)NumberFormat.getInstance();

    static {
        NUMBER_FORMATTER.applyPattern("#0.000");
    }

    /**
     * These are static, so they outlive a single fragment instance; onDestroyView resets tours to
     * null but leaves selectedDate and keyword unchanged.
     */
    static Calendar selectedDate;
    static ArrayList<Tour> tours;
    static String keyword;

    /**
     * The tab currently marked selected; it is null until the first onTabChanged call.
     */
    View mSelectedTab;
    View mTab1, mTab2, mTab3;
    TextView mTvSectionTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_tournees_main, container, false);
    }

    @Override
    protected void initComponents() {
        mTab1 = getView().findViewById(R.id.inventory_tab1);
        mTab2 = getView().findViewById(R.id.inventory_tab2);
        mTab3 = getView().findViewById(R.id.inventory_tab3);

        new GetAdditionnalTraductionFileWSControl(getActivity(), this).getTranslation("maximo", new SessionManager(getActivity()).getLanguage());

        mTvSectionTitle = (TextView) getView().findViewById(R.id.tv_section_title);

        // Opens on the to-do tab when any updated tours exist, otherwise on the first tab;
        // updateTab uses the same condition to disable the first tab.
        if(TourTableAdapter.getInstance(getActivity()).getUpdatedTour().size() > 0) {
            onTabChanged(mTab2);
        }
        else {
            onTabChanged(mTab1);
        }


        ((BaseFragmentActivity)getActivity()).showNavBtnRight(null, R.drawable.ic_setting_nav_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getActivity(), v);
                popup.getMenuInflater().inflate(R.menu.popup_inventory, popup.getMenu());

                MenuItem item = popup.getMenu().findItem(R.id.menu_logout);
                MenuItem item2 = popup.getMenu().findItem(R.id.menu_manager_error);
                item.setTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("disconnect", "Déconnexion").getValue());
                item2.setTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("manage_error2", "Gestion des erreurs").getValue());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_logout:
                                // Logout is only allowed when there are no failed or unsynchronized tours
                                if(TourTableAdapter.getInstance(getActivity()).getErrorTours().size() > 0) {
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(TranslationsDataHelper.getInstance(getActivity()).getTranslation("max_report_sent_tournee", "max_report_sent_tournee").getValue())
                                            .setPositiveButton(TranslationsDataHelper.getInstance(getActivity()).getTranslation("manage_error2", "Gestion des erreurs").getValue(), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // This opens the tournees ManagerErrorActivity, the
                                                    // same one opened by the menu entry below.
                                                    Intent intent = new Intent(getActivity(), com.pribedor.placeapp.activities.tournees.ManagerErrorActivity.class);
                                                    startActivity(intent);
                                                }
                                            }).create().show();
                                }
                                else if(TourTableAdapter.getInstance(getActivity()).getUpdatedTour().size() == 0) {

                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(TranslationsDataHelper.getInstance(getActivity()).getTranslation("disconnect", "Déconnexion").getValue() + "?")
                                            .setCancelable(false)
                                            .setPositiveButton(TranslationsDataHelper.getInstance(getActivity()).getTranslation("yes", "Yes").getValue(), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Empties the five tour tables and the stored
                                            // authentication before leaving; the saved username is
                                            // kept, so LoginFragment prefills it.
                                            TourTableAdapter.getInstance(getActivity()).clear();
                                            ReportTableAdapter.getInstance(getActivity()).clear();
                                            CounterTableAdapter.getInstance(getActivity()).clear();
                                            ElementTableAdapter.getInstance(getActivity()).clear();
                                            CardLifeTableAdapter.getInstance(getActivity()).clear();
                                            SharedPreferenceHelper.getInstance(getActivity()).setTourneeAuthentication(null);
                                            ((BaseFragmentActivity)getActivity()).setNewPage(new LoginFragment());
                                        }
                                    }).setNegativeButton(TranslationsDataHelper.getInstance(getActivity()).getTranslation("cancel", "Cancel").getValue(), null).create().show();
                                }
                                else {

                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(TranslationsDataHelper.getInstance(getActivity()).getTranslation("max_no_disconnect", "Vous ne pouvez pas vous déconnecter cả vous avez dé donées non synchronisée").getValue())
                                            .setPositiveButton(TranslationsDataHelper.getInstance(getActivity()).getTranslation("max_syncronize", "Synchoroniser").getValue(), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Simulates a tap so the shared listener from
                                                    // addListener calls onTabChanged with tab 3, which
                                                    // opens SendFragment.
                                                    mTab3.performClick();
                                                }
                                            }).setNegativeButton(TranslationsDataHelper.getInstance(getActivity()).getTranslation("cancel", "Cancel").getValue(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create().show();
                                }
                                break;

                            case R.id.menu_manager_error:
                                Intent intent = new Intent(getActivity(), com.pribedor.placeapp.activities.tournees.ManagerErrorActivity.class);
                                startActivity(intent);
                                break;
                        }
                        // Returning false reports the menu click as not consumed by this listener.
                        return false;
                    }
                });

                popup.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so tab 1's enabled state reflects tours updated while another
        // screen was in front.
        updateTab();
    }

    /**
     * Disables the first tab while any updated tours exist and re-enables it once none remain; the
     * current selection is not changed here.
     */
    public void updateTab() {

        if(TourTableAdapter.getInstance(getActivity()).getUpdatedTour().size() > 0) {
            mTab1.setEnabled(false);
        }
        else {
            mTab1.setEnabled(true);
        }
    }

    /**
     * Deselects the previous tab first so only one tab shows as selected, then sets the title and
     * replaces frame_content; tapping the same tab again still builds a fresh child fragment, and
     * an id outside the three tabs changes the selection only.
     */
    private void onTabChanged(View view) {
        ((BaseFragmentActivity)getActivity()).hideKeyboard();

        if(mSelectedTab != null) {
            mSelectedTab.setSelected(false);
        }

        mSelectedTab = view;
        mSelectedTab.setSelected(true);

        switch (mSelectedTab.getId()) {
            case R.id.inventory_tab1:
                mTvSectionTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("max_recup_maximo", "Récupération de Maximo").getValue());
                replace(R.id.frame_content, new SearchFragment());
                break;
            case R.id.inventory_tab2:
                mTvSectionTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("max_tournee_to_do", "Inventaires à réalis").getValue());
                replace(R.id.frame_content, new TodoFragment());
                break;
            case R.id.inventory_tab3:
                mTvSectionTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("max_tournee_to_send", "Inventaires à envoyer").getValue());
                replace(R.id.frame_content, new SendFragment());
                break;
        }
    }


    /**
     * Lets other code switch to the to-do tab through the same path a tap on tab 2 takes.
     */
    public void showTodo() {
        onTabChanged(mTab2);
    }

    @Override
    protected void addListener() {

        // One listener serves all three tabs and passes the tapped view to onTabChanged, whose
        // switch on the view id picks the title and content.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onTabChanged(v);
            }
        };

        mTab1.setOnClickListener(listener);
        mTab2.setOnClickListener(listener);
        mTab3.setOnClickListener(listener);
    }

    @Override
    public void onDestroyView() {
        // getActivity() can be null once the fragment is detached, so the button is hidden only
        // while an activity is attached.
        if(getActivity() != null) {
            ((BaseFragmentActivity) getActivity()).hideNavBtnRight();
        }
        tours = null;
        super.onDestroyView();
    }

    @Override
    public void onConnectionDone(BaseWSControl baseControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String s) {

        // Saves the translations for later lookups; labels already shown, such as the section
        // title, are not set again here and get the new text on the next onTabChanged.
        ArrayList<Translation> translations = GetAdditionnalTraductionFileWSControl.parseTranslations(s);
        TranslationsDataHelper.getInstance(getActivity()).saveAll(translations);
    }

    /**
     * A failed translation download is ignored.
     */
    @Override
    public void onConnectionError(BaseWSControl baseControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String s) {

    }

    @Override
    public void onConnectionOpen(BaseWSControl baseControl, WebServiceCommunicator.WebServiceFlag webServiceFlag) {

    }
}
