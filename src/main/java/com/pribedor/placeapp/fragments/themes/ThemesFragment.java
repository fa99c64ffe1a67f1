/*
 * Lists themes and, after the user confirms, switches the whole app to the chosen theme's app
 * code. reload picks the source: in MODE_LOAD_ONCE it uses the themes of the current category, and
 * in MODE_LOAD_ALL those stored under category ID 0. In both modes the themes come from the local
 * table when present and otherwise from the web service, whose results are stored with their
 * category and order before setData shows them. setData also publishes the list to the application
 * object, and onDestroy clears it again. Setup is split between initComponents (views) and
 * addListener (helpers and button styling); reload needs both done, and setMode and
 * setCurThemeCategory must be called before onActivityCreated to affect the first load.
 */
package com.pribedor.placeapp.fragments.themes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.SplashActivity;
import com.pribedor.placeapp.activities.ThemesMapFragmentActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.ContentProviderDB;
import com.pribedor.placeapp.controls.db.ThemesTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetThemesWSControl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Theme;
import com.pribedor.placeapp.objects.ThemeCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class ThemesFragment extends BaseFragment implements
                AdapterView.OnItemClickListener, WebServiceCommunicatorListener, View.OnClickListener {
        /**
         * Load modes chosen with setMode. The mode field is an int left at zero by default, so a
         * fragment that never calls setMode loads all themes.
         */
        public static final int MODE_LOAD_ALL = 0;
        public static final int MODE_LOAD_ONCE = 1;
        /**
         * Request code for the map screen, matched in onActivityResult.
         */
        public static final int REQUEST_CODE_MAP_THEME = 1012; 

        private ListView mLstView;

        private ArrayAdapter<Theme> mAdapter;

        private TextView mTvNodata;
        private LinearLayout mLnProgressbar;

        private GetThemesWSControl mWSGetThemes;

        private SessionManager mSessionManager;

        private ThemesTableAdapter mTAThemes;
        private TranslationsDataHelper mTATranslations;
        private ConfigsDataHelper mTAConfigs;
        private int    mIntTextColor;
        /**
         * Category whose themes are shown in MODE_LOAD_ONCE. When it is null in that mode, reload
         * shows the empty state without making a request.
         */
        private ThemeCategory mCurThemeCategory;
        private int mode;
        private Button mBtnMap;
        /**
         * The confirmation dialog currently shown, kept so that a new tap and onDestroyView can
         * dismiss it first.
         */
        private AlertDialog mDialog;
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
                super.onCreateView(inflater, container, savedInstanceState);
                View view = inflater
                                .inflate(R.layout.fragment_themes, container, false);
                return view;
        }

        public void onActivityCreated(Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);

                reload();
        }

        public void setCurThemeCategory(ThemeCategory theme) {
                mCurThemeCategory = theme;
        }

        public void setMode(int mode) {
                this.mode = mode;
        }

        public void reload() {
            // The map button stays disabled until setData receives a non-empty list. The retry
            // click on the no-data label is removed, so the label acts only after setError
            // registers it again.
            mBtnMap.setEnabled(false);
            mTvNodata.setOnClickListener(null);
            if (mode == MODE_LOAD_ONCE) {
                if (mCurThemeCategory != null) {
                    // Cached themes are keyed by category ID, the same ID that onConnectionDone
                    // stamps on themes fetched for this category.
                    ArrayList<Theme> lstData = mTAThemes.getThemes(mCurThemeCategory.getID());
                    if (lstData != null && !lstData.isEmpty()) {
                        setData(lstData);
                    }
                    else {
                        String appCode = "YOUR_APP_CODE";
                        mWSGetThemes.getThemes(appCode, mCurThemeCategory.getID(), mSessionManager.getLanguage("en"));
                    }    
                }                
                else {
                    setData(null);
                }                
            }
            else {
                // Category ID 0 holds the full list: onConnectionDone stores GET_ALL_THEME results
                // under 0L, so a later load in this mode reads them back without a request.
                ArrayList<Theme> lstData = mTAThemes.getThemes(0L);
                if (lstData != null && !lstData.isEmpty()) {
                    setData(lstData);
                }
                else {
                    String appCode = mSessionManager.getAppCode();
                    mWSGetThemes.getThemes(appCode, "YOUR_APP_CODE", "CH");
                }                
            }
        }

        /**
         * The message goes to the label's error indicator rather than its text. Making the label
         * clickable turns it into a retry button that calls reload through onClick.
         */
        private void setError(String msg) {
                mLstView.setVisibility(View.GONE);
                mTvNodata.setVisibility(View.VISIBLE);
                mTvNodata.setError(msg);
                mTvNodata.setOnClickListener(this);
        }

        private void setData(ArrayList<Theme> lstData) {
                mLnProgressbar.setVisibility(View.GONE);
                if (lstData != null && lstData.size() > 0) {
                        // A non-empty list is also handed to the application object, and onDestroy
                        // sets it back to null.
                        IApplication app = (IApplication)getActivity().getApplication();
                        app.setLstTheme(lstData);
                        // The cast works only because spinner_item's root is a TextView, which the
                        // stock toString-based ArrayAdapter also requires. Every row is recoloured
                        // with mIntTextColor.
                        mAdapter = new ArrayAdapter<Theme>(getActivity(),R.layout.spinner_item, lstData) {
                                public View getView(int position, View convertView, android.view.ViewGroup parent) {
                                        View view = super.getView(position, convertView, parent);
                                        ((TextView)view).setTextColor(mIntTextColor);
                                        return view;
                                }
                        };
                        mTvNodata.setVisibility(View.GONE);
                        mLstView.setVisibility(View.VISIBLE);
                        mLstView.setAdapter(mAdapter);
                        mBtnMap.setEnabled(true);
                }
                else {
                        mTvNodata.setVisibility(View.VISIBLE);
                        mLstView.setVisibility(View.GONE);
                        // The adapter is dropped and the list hidden, so no old rows stay on
                        // screen. The map button stays disabled from reload.
                        mAdapter = null;
                }
        }

        @Override
        public void onDestroy() {
                // The control is cancelled and cleared so that its running request is stopped when
                // the fragment goes away.
                if (mWSGetThemes != null) {
                        mWSGetThemes.cancel();
                        mWSGetThemes = null;
                }
                IApplication app = (IApplication)getActivity().getApplication();
                app.setLstTheme(null);
                super.onDestroy();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                final Theme theme = (Theme) mAdapter.getItem(position);
                // Choosing the theme that is already active does nothing; the codes are compared
                // ignoring case.
                if (!theme.getCode().equalsIgnoreCase(mSessionManager.getAppCode())) {
                	// Any dialog left open from an earlier tap is dismissed before a new one
                	// replaces it.
                	if (mDialog != null) {
                		mDialog.dismiss();
                		mDialog = null;
                	}
                	mDialog = new AlertDialog.Builder(getActivity()).create();
                    mDialog.setMessage(mTATranslations.getTranslation("confirm_choose", "Confirm your choice?").getValue());
                    // The dialog is non-cancelable, so back or a tap outside cannot close it; only
                    // its two buttons do.
                    mDialog.setCancelable(false);
                    mDialog.setButton(DialogInterface.BUTTON_POSITIVE, mTATranslations.getTranslation("continue", "Continue").getValue(),
                                    new DialogInterface.OnClickListener() {
                                            
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            	mDialog.dismiss();
                                                // Continue resets the unlock flag, the ten store
                                                // versions, the per-content version counters and the
                                                // user IDs to zero, then stores the theme's code.
                                                // Nothing tied to the previous app code is kept in
                                                // the session.
                                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("PlaceIsUnlocked", false).commit();
                                                mSessionManager.setStoreVersion(1, 0);
                                                mSessionManager.setStoreVersion(2, 0);
                                                mSessionManager.setStoreVersion(3, 0);
                                                mSessionManager.setStoreVersion(4, 0);
                                                mSessionManager.setStoreVersion(5, 0);
                                                mSessionManager.setStoreVersion(6, 0);
                                                mSessionManager.setStoreVersion(7, 0);
                                                mSessionManager.setStoreVersion(8, 0);
                                                mSessionManager.setStoreVersion(9, 0);
                                                mSessionManager.setStoreVersion(10, 0);
                                                
                                                mSessionManager.setAlertVersion(0);
                                                mSessionManager.setAnnonceVersion(0);
                                                mSessionManager.setAppVersion(0);
                                                mSessionManager.setCouponVersion(0);
                                                mSessionManager.setEventVersion(0);
                                                mSessionManager.setGalleryVersion(0);
                                                mSessionManager.setMyContactVersion(0);
                                                mSessionManager.setNewVersion(0);
                                                mSessionManager.setPlaceVersion(0);
                                                mSessionManager.setVideoVersion(0);
                                                mSessionManager.setItinaryVersion(0);
                                                mSessionManager.setOnCallVersion(0);
                                                
                                                mSessionManager.setUnlockUserId(0L);
                                                mSessionManager.setIntranetMemberID(0L);
                                                mSessionManager.setMaintenanceManagerID(0L);
                                                mSessionManager.setAppCode(theme.getCode());
                                                
                                                // An empty or missing language keeps the current
                                                // language setting.
                                                if (theme.getLanguage() != null && theme.getLanguage().length() > 0)
                                                        mSessionManager.setLanguage(theme.getLanguage());
                                                
                                                // After the session is marked not loaded and all
                                                // stored data is cleared, the app starts again at
                                                // SplashActivity. RESULT_OK is set before finish, so
                                                // an activity that started this one for a result
                                                // sees OK.
                                                mSessionManager.setLoaded(false);
                                                ContentProviderDB.clearAllData(getActivity());
                                                Intent i = new Intent(getActivity(), SplashActivity.class);
                                                getActivity().startActivity(i);
                                                getActivity().setResult(Activity.RESULT_OK);
                                                getActivity().finish();                                                                                        
                                    }
                           });
                    mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mTATranslations.getTranslation("cancel", "Cancel").getValue(),
                                    new DialogInterface.OnClickListener() {
                                            
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                    mDialog.dismiss();
                                            }
                            });
                    mDialog.show();                           
                }
        }
        
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {      
                // The map screen returning OK is passed on as this activity's own OK result before
                // it closes.
                if (requestCode == REQUEST_CODE_MAP_THEME && resultCode == Activity.RESULT_OK) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                }
        }

        @Override
        public void onConnectionOpen(BaseWSControl control,
                        WebServiceCommunicator.WebServiceFlag callbackFlag) {
                if (mLnProgressbar.getVisibility() == View.GONE) {
                        mLnProgressbar.setVisibility(View.VISIBLE);
                }
                mTvNodata.setVisibility(View.GONE);
        }

        @Override
        public void onConnectionError(BaseWSControl control,
                        WebServiceCommunicator.WebServiceFlag callbackFlag, String error) {
                mLnProgressbar.setVisibility(View.GONE);
                // The raw error string from the service control is what appears, not a translated
                // message.
                setError(error);
        }

        @Override
        public void onConnectionDone(BaseWSControl control,
                        WebServiceCommunicator.WebServiceFlag callbackFlag, String response) {
                if (callbackFlag == WebServiceCommunicator.WebServiceFlag.GET_ALL_THEME) {
                        ArrayList<Theme> lstData = mWSGetThemes.parseTheme(response);
                        // The order advances only when addTheme succeeds, so stored rows are
                        // numbered without gaps. For example, with three themes where the second
                        // fails to insert, the first is stored as 0 and the third as 1.
                        int order = 0;
                        for (Theme curData : lstData) {
                            // Themes from the full list are filed under category 0, the key that
                            // reload reads in MODE_LOAD_ALL.
                            curData.setThemeCategoryID(0L);
                            curData.setOrder(order);
                                try {
                                        mTAThemes.addTheme(curData);
                                        order = order + 1;
                                } catch (Exception e) {
                                }
                        }
                        // All parsed themes are shown, including any whose insert failed.
                        setData(lstData);
                } else if (callbackFlag == WebServiceCommunicator.WebServiceFlag.GET_THEME) {
            // A GET_THEME reply is used only in MODE_LOAD_ONCE with a category set; otherwise it
            // is ignored.
            if (mode == MODE_LOAD_ONCE && mCurThemeCategory != null) {
		                ArrayList<Theme> lstData = mWSGetThemes.parseTheme(response);
		                int order = 0;
		                for (Theme curData : lstData) {
		                    curData.setThemeCategoryID(mCurThemeCategory.getID());
		                    curData.setOrder(order);
		                        try {
		                                mTAThemes.addTheme(curData);
		                                order = order + 1;
		                        } catch (Exception e) {
		                        }
		                }
		                setData(lstData);
            }
                } 
        }

        @Override
        public void onClick(View v) {
            // The no-data label has this fragment as its click listener only after setError, so
            // tapping it retries the load.
            if (v == mTvNodata) {
                    reload();
            }
            else if (v == mBtnMap) {
                Intent activity_intent = new Intent(getActivity(), ThemesMapFragmentActivity.class);
                // The map screen's title comes from the TabChoose config in MODE_LOAD_ALL, falling
                // back to the menu_choose translation. In the other mode it is the category's
                // title, and with no category no title extra is sent.
                if (mode == MODE_LOAD_ALL) {
                        activity_intent.putExtra("title", mTAConfigs.getConfig("TabChoose", mTATranslations.getTranslation("menu_choose", "menu_choose").getValue()));
                }
                else if (mCurThemeCategory != null) {
                        activity_intent.putExtra("title", mCurThemeCategory.getTitle());
                }
                startActivityForResult(activity_intent, REQUEST_CODE_MAP_THEME);                
            }
        }

        @Override
        protected void initComponents() {
                mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
                mLstView = (ListView) getView().findViewById(R.id.lv_item);
                mLnProgressbar = (LinearLayout) getView().findViewById(R.id.ln_progressbar);
                mBtnMap = (Button) getView().findViewById(R.id.btn_map);
        }

        @SuppressLint("NewApi")
		protected void addListener() {
                mLstView.setOnItemClickListener(this);
                // Besides the listeners, this method sets up the web control, session, tables,
                // config-driven colours and the map button, all of which reload uses.
                mWSGetThemes = new GetThemesWSControl(getActivity(), this);

                mSessionManager = new SessionManager(getActivity());
                mTAThemes = new ThemesTableAdapter(getActivity());
                mTATranslations = TranslationsDataHelper.getInstance(getActivity());
                mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
                // The map button is shown only when the PlaceIsChildMap config reads true,
                // ignoring case; a missing key counts as false.
                if (!mTAConfigs.getConfig("PlaceIsChildMap", "false").equalsIgnoreCase("true"))
                    mBtnMap.setVisibility(View.GONE);
                        
                // The current label text is the fallback when no translation for no_item exists.
                mTvNodata.setText(mTATranslations.getTranslation("no_item", mTvNodata.getText().toString()).getValue());
                // This uses the same hash-less colour config as the row colour: 336699 becomes
                // #336699, and a missing key falls back to the blue resource.
                String color = mTAConfigs.getConfig("color_text");
                if(color != null) {
                        mIntTextColor = Color.parseColor("#"+color);
                }
                else {
                        mIntTextColor = getActivity().getResources().getColor(R.color.color_blue);
                }
                
                String colorNav = mTAConfigs.getConfig("color_nav", null);
                String colorActive = mTAConfigs.getConfig("color_active", null);
                // The state drawable needs both colours; if either is missing, the button keeps
                // its layout background. setBackground exists from API 16, so older versions use
                // setBackgroundDrawable.
                if(colorNav != null && colorActive != null) {
                    if (Build.VERSION.SDK_INT >= 16)
                        mBtnMap.setBackground(new IStateListDrawable(colorNav, colorActive));
                    else
                    	mBtnMap.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
                }
                String color_nav_text = mTAConfigs.getConfig("color_nav_text");
                if (color_nav_text != null) {
                    int textColor = Color.parseColor("#" + color_nav_text);
                    mBtnMap.setTextColor(textColor);
                }
                mBtnMap.setText(mTATranslations.getTranslation("map", "Map").getValue());
                mBtnMap.setOnClickListener(this);                
        }
        
        @Override
        public void onDestroyView() {
        	// Dismissing here keeps the dialog from outliving the view hierarchy it was shown
        	// over.
        	if (mDialog != null) {
        		mDialog.dismiss();
        		mDialog = null;
        	}
        	super.onDestroyView();
        }
}
