/*
 * Hosts the inventory screen: a three-tab header that swaps a child fragment into
 * R.id.frame_content, a date field, and a settings popup shown in the activity's right navigation
 * button. initComponents looks up the views and picks the starting tab, and addListener wires
 * clicks on those same views, so it has to run after initComponents. The store table drives most
 * of the flow. While it holds updated stores, the fetch tab is disabled and the to-do tab opens
 * first, and logout goes ahead only when no store is in error or pending. It also asks a web
 * service for extra translations and saves whatever comes back, and it shares the static store
 * list with RecoveryFragment as a cache that is dropped when the view is destroyed.
 */
package com.pribedor.placeapp.fragments.inventory;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.inventory.ManagerErrorActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.inventory.InventoryTableAdapter;
import com.pribedor.placeapp.controls.db.inventory.StoreTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetAdditionnalTraductionFileWSControl;
import com.pribedor.placeapp.dialogs.inventory.SynchronizeDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.inventory.Store;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainFragment extends BaseFragment implements WebServiceCommunicatorListener {

    /**
     * Starting date for fetching inventories; it begins at the device's current date and time and
     * changes only through the date picker. RecoveryFragment reads it through getSelectedDate and
     * passes it on as milliseconds.
     */
    Calendar mSelectedDate;
    /**
     * Shows day, month and a two-digit year separated by slashes, in the device's default locale.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yy");

    View mTab1;
    View mTab2;
    View mTab3;
    /**
     * Tab currently marked selected, or null before the first onTabChanged call; the date picker
     * opens only while this is mTab1.
     */
    View mSelectedTab;

    TextView mTvSectionTitle;
    TextView mTvSelectedDate;

    /**
     * Store list from the last GetStoreTask, written by RecoveryFragment so that reopening the
     * fetch tab reuses it instead of asking the server again; it is null until that task succeeds
     * and is reset in onDestroyView.
     */
    public static List<Store> stores;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Passing false for attachToRoot leaves it to the fragment framework to add the returned
        // view to the container.
        return inflater.inflate(R.layout.fragment_inventory_main, container, false);
    }

    @Override
    protected void initComponents() {
        // getView() is non-null only after onCreateView has returned, so every lookup here depends
        // on that order.
        mTab1 = getView().findViewById(R.id.inventory_tab1);
        mTab2 = getView().findViewById(R.id.inventory_tab2);
        mTab3 = getView().findViewById(R.id.inventory_tab3);

        mTvSelectedDate = (TextView)getView().findViewById(R.id.tv_date);
        mSelectedDate = Calendar.getInstance();
        mTvSelectedDate.setText(mDateFormat.format(mSelectedDate.getTime()));

        TextView tvDateTitle = (TextView)getView().findViewById(R.id.tv_date_hint);
        // The layout's own text is the fallback when no translation exists for the key.
        tvDateTitle.setText(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("max_inventory_begin_date", tvDateTitle.getText().toString()).getValue());

        SessionManager sessionManager = new SessionManager(getActivity());
        // The reply arrives in onConnectionDone, which only stores the parsed translations. Labels
        // already set above keep their text, and a failure goes to onConnectionError, which does
        // nothing, so the screen keeps the translations it already had.
        GetAdditionnalTraductionFileWSControl translationControl = new GetAdditionnalTraductionFileWSControl(getActivity(), this);
        translationControl.getTranslation("maximo", sessionManager.getLanguage());

        // Must be found before onTabChanged below, because that method writes the section title
        // into it.
        mTvSectionTitle = (TextView)getView().findViewById(R.id.tv_section_title);

        if (StoreTableAdapter.getInstance(getActivity()).getUpdatedStores().size() > 0) {
            onTabChanged(mTab2);
        } else {
            onTabChanged(mTab1);
        }

        ((BaseFragmentActivity) getActivity()).showNavBtnRight(null, R.drawable.ic_setting_nav_menu,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is rebuilt on every tap of the nav button, so its item titles
                        // use the translations stored at that moment.
                        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                        MenuInflater menuInflater = popupMenu.getMenuInflater();
                        menuInflater.inflate(R.menu.popup_inventory, popupMenu.getMenu());

                        MenuItem miLogout = popupMenu.getMenu().findItem(R.id.menu_logout);
                        MenuItem miManagerError = popupMenu.getMenu().findItem(R.id.menu_manager_error);

                        miLogout.setTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("disconnect", "Déconnexion").getValue());
                        miManagerError.setTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("manage_error2", "Gestion des erreurs").getValue());

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case R.id.menu_logout:
                                        // Logout has three outcomes. Stores in error lead to the
                                        // error manager, no pending stores allow a confirmed
                                        // logout, and pending stores require a sync first. The
                                        // error check runs first, so a single store in error
                                        // blocks logout even when nothing else is pending.
                                        if (StoreTableAdapter.getInstance(getActivity()).getErrorStores().size() > 0) {
                                            new AlertDialog.Builder(getActivity())
                                                    .setMessage(TranslationsDataHelper.getInstance(getActivity())
                                                            .getTranslation("max_report_sent_inventory", "max_report_sent_inventory").getValue())
                                                    .setPositiveButton(TranslationsDataHelper.getInstance(getActivity())
                                                            .getTranslation("manage_error2", "Gestion des erreurs").getValue(), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            Intent intent = new Intent(getActivity(), ManagerErrorActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    })
                                                    .create()
                                                    .show();
                                        } else if(StoreTableAdapter.getInstance(getActivity()).getUpdatedStores().size() == 0) {
                                            // Nothing left to send. The dialog cannot be dismissed
                                            // by tapping outside, so the user must answer yes or
                                            // cancel.
                                            new AlertDialog.Builder(getActivity())
                                                    .setMessage(TranslationsDataHelper.getInstance(getActivity())
                                                            .getTranslation("disconnect", "Déconnexion").getValue()  + "?")
                                                    .setCancelable(false)
                                                    .setPositiveButton(TranslationsDataHelper.getInstance(getActivity())
                                                            .getTranslation("yes", "Yes").getValue(), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            // Both local tables are emptied before the inventory
                                                            // authentication is set to null and the login page
                                                            // replaces this screen, so the next user starts with
                                                            // no stored stores or inventories.
                                                            StoreTableAdapter.getInstance(getActivity()).clear();
                                                            InventoryTableAdapter.getInstance(getActivity()).clear();

                                                            // Disconnect
                                                            SharedPreferenceHelper.getInstance(getActivity()).setInventoryAuthentication(null);

                                                            ((BaseFragmentActivity) getActivity()).setNewPage(new LoginFragment());
                                                        }
                                                    })
                                                    .setNegativeButton(TranslationsDataHelper.getInstance(getActivity())
                                                            .getTranslation("cancel", "Cancel").getValue(), null)
                                                    .create()
                                                    .show();
                                        } else {
                                            // Pending changes exist. Instead of logging out, the
                                            // user is offered a sync, and the completion callback
                                            // below decides whether the logout still happens.
                                            new AlertDialog.Builder(getActivity())
                                                    .setMessage(TranslationsDataHelper.getInstance(getActivity()).getTranslation("max_no_disconnect", "Vous ne pouvez pas vous d\u00e9connecter c\u1ea3 vous avez donn\u00e9es non synchronis\u00e9e").getValue())
                                                    .setPositiveButton(TranslationsDataHelper.getInstance(getActivity())
                                                            .getTranslation("max_synchronize", "Synchronize").getValue(), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            new SynchronizeDialog(getActivity(), new SynchronizeDialog.OnSynchronizeComplete() {
                                                                @Override
                                                                public void onComplete(boolean success) {
                                                                    // This ignores `success` and checks the store table
                                                                    // instead. The user is logged out only when the sync
                                                                    // left no store with changes to send, and otherwise
                                                                    // stays on this screen.
                                                                    if(StoreTableAdapter.getInstance(getActivity()).getUpdatedStores().size() == 0) {
                                                                        StoreTableAdapter.getInstance(getActivity()).clear();
                                                                        InventoryTableAdapter.getInstance(getActivity()).clear();

                                                                        // Disconnect
                                                                        SharedPreferenceHelper.getInstance(getActivity()).setInventoryAuthentication(null);
                                                                        ((BaseFragmentActivity) getActivity()).setNewPage(new LoginFragment());
                                                                    }
                                                                }
                                                            }).show();
                                                        }
                                                    })
                                                    .create()
                                                    .show();

                                        }

                                        break;
                                    case R.id.menu_manager_error:
                                        Intent intent = new Intent(getActivity(), ManagerErrorActivity.class);
                                        startActivity(intent);
                                        break;
                                }
                                return false;
                            }
                        });

                        popupMenu.show();
                    }
                });
    }

    /**
     * Runs on every return to this screen, including after StoreDetailActivity or the error
     * manager closes, so the fetch tab always reflects the store table's current state.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateTab();
    }

    /**
     * Disables the fetch tab while any store has unsent changes and re-enables it once none
     * remain. It changes only the enabled state, not the selection, so the child fragment on
     * screen stays. SendFragment calls it after each sync.
     */
    public void updateTab() {
        if (StoreTableAdapter.getInstance(getActivity()).getUpdatedStores().size() > 0) {
            mTab1.setEnabled(false);
        } else {
            mTab1.setEnabled(true);
        }
    }

    /**
     * Moves the selected state to the given view, sets the section title and replaces the content
     * frame with a newly built child fragment. Clicking the tab that is already selected still
     * builds a fresh fragment. An id outside the three tabs becomes selected but leaves the title
     * and content unchanged.
     */
    private void onTabChanged(View view) {
        if (mSelectedTab != null) {
            mSelectedTab.setSelected(false);
        }

        mSelectedTab = view;
        mSelectedTab.setSelected(true);

        switch (mSelectedTab.getId()) {
            case R.id.inventory_tab1:
                mTvSectionTitle.setText(
                        TranslationsDataHelper.getInstance(getActivity()).getTranslation(
                                "max_recup_maximo", "Récupération de Maximo").getValue());
                replace(R.id.frame_content, new RecoveryFragment());
                break;
            case R.id.inventory_tab2:
                mTvSectionTitle.setText(
                        TranslationsDataHelper.getInstance(getActivity()).getTranslation(
                                "max_inventory_to_do", "Inventaires \u00e0 r\u00e9alis").getValue());
                replace(R.id.frame_content, new TodoFragment());
                break;
            case R.id.inventory_tab3:
                mTvSectionTitle.setText(
                        TranslationsDataHelper.getInstance(getActivity()).getTranslation(
                                "max_inventory_to_send", "Inventaires à envoyer").getValue());
                replace(R.id.frame_content, new SendFragment());
                break;
        }
    }

    /**
     * Called by RecoveryFragment when its reload dialog completes, to jump to the to-do tab.
     */
    public void showTodo() {
        onTabChanged(mTab2);
    }

    @Override
    protected void addListener() {
        // One listener serves all three tabs. The clicked view is passed on, so its id picks the
        // fragment. A disabled mTab1 receives no clicks, which is how updateTab locks the fetch
        // tab.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTabChanged(view);
            }
        };

        mTab1.setOnClickListener(listener);
        mTab2.setOnClickListener(listener);
        mTab3.setOnClickListener(listener);
        mTvSelectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date applies only to fetching, so the picker opens only while the fetch tab
                // is selected; on the other tabs a tap does nothing.
                if(mSelectedTab == mTab1) {
                    new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            // The picker and Calendar both count months from zero, so the month is
                            // stored as given. Only year, month and day change, and the time of
                            // day is kept.
                            mSelectedDate.set(year, month, day);
                            mTvSelectedDate.setText(mDateFormat.format(mSelectedDate.getTime()));
                        }
                    }, mSelectedDate.get(Calendar.YEAR), mSelectedDate.get(Calendar.MONTH), mSelectedDate.get(Calendar.DAY_OF_MONTH)).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // getActivity() can be null once the fragment is detached, so the nav button is hidden
        // only while an activity is still attached.
        if (getActivity() != null) {
            ((BaseFragmentActivity) getActivity()).hideNavBtnRight();
        }

        // Clearing the shared cache means the next view of this screen fetches stores from the
        // server again.
        stores = null;

        super.onDestroyView();
    }

    /*
       Connection to webservice to get additional translations
     */
    @Override
    public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag) {}

    @Override
    public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String response) {
        // The parsed translations are saved for later lookups such as the popup titles; views
        // already labelled keep their current text.
        ArrayList<Translation> translations = GetAdditionnalTraductionFileWSControl.parseTranslations(response);
        TranslationsDataHelper.getInstance(getActivity()).saveAll(translations);
    }

    @Override
    public void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String errorMessage) {}

    /**
     * Returns the live Calendar, not a copy, so a caller that changes it also changes this
     * fragment's date.
     */
    public Calendar getSelectedDate() {
        return mSelectedDate;
    }
}
