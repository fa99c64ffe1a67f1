/*
 * Collects and checks a shipping address for the cart, then hands the chosen country to
 * ValidateFragment. addListener loads translated labels and alerts, finds the store id from config
 * and fills the country spinner. The countries come from a local cache, or from the web service
 * when the cache is empty, in which case onConnectionDone parses, caches and shows them. Values
 * saved in SessionManager prefill the form next time. onClick checks the fields in a fixed order,
 * saves them and opens the next page. initComponents must run before addListener because
 * addListener uses the views it finds.
 */
package com.pribedor.placeapp.fragments.carts;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.StoreCountriesTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.StoreWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Country;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckoutFragment extends BaseFragment implements View.OnClickListener, WebServiceCommunicatorListener
{
    private Button mBtnValidate;

    private EditText mEdtFirstName;

    private EditText mEdtLastName;

    private EditText mEdtAddress;

    private EditText mEdtZip;

    private EditText mEdtCity;

    private EditText mEdtPhone;

    private EditText mEdtEmail;

    private TextView mTvFirstName;

    private TextView mTvLastName;

    private TextView mTvAddress;

    private TextView mTvZip;

    private TextView mTvCity;

    private TextView mTvPhone;

    private TextView mTvEmail;

    private Spinner mSpCountry;

    private LoadingDialog mDialog;

    private TranslationsDataHelper mTATranslation;

    private ConfigsDataHelper mTAConfigs;

    private StoreCountriesTableAdapter mTAStoreCountries;

    private StoreWSControl mWSStores;

    /**
     * Store the country cache and the web request are keyed by; it stays 0 when no configured slot
     * has type 10 or 11.
     */
    private long storeID = 0;

    /**
     * Kept in the same order as the spinner adapter, so a spinner position indexes straight into
     * this list in onClick.
     */
    private ArrayList<Country> lstCountry;

    /**
     * Alert texts are read once in addListener, with English fallbacks, and shown as toasts by
     * onClick and validateEmail.
     */
    private String mSAlertFistName;
    private String mSAlertLastName;
    private String mSAlertAddress;
    private String mSAlertCity;
    private String mSAlertZip;
    private String mSAlertPhone;
    private String mSAlertMail;
    private String mSAlertMailWrong;
    private String mSAlertCountry;

    private SessionManager mSessionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_cart_checkout, container, false);
    }

    @SuppressLint("NewApi")
    private void setDynamicColor()
    {
        String color = mTAConfigs.getConfig("color_nav_text");
        if (color != null)
        {
            color = "#" + color;
            int c = Color.parseColor(color);

            mBtnValidate.setTextColor(c);
        }

        color = mTAConfigs.getConfig("color_text");
        if (color != null)
        {
            color = "#" + color;
            int c = Color.parseColor(color);

            mTvAddress.setTextColor(c);
            mTvCity.setTextColor(c);
            mTvEmail.setTextColor(c);
            mTvFirstName.setTextColor(c);
            mTvLastName.setTextColor(c);
            mTvPhone.setTextColor(c);
            mTvZip.setTextColor(c);
        }

        String nav = mTAConfigs.getConfig("color_nav", null);
        String active = mTAConfigs.getConfig("color_active", null);

        // The button gets a state drawable only when both the normal and active colors are set.
        // API 16 and later use setBackground, earlier ones the older setBackgroundDrawable.
        if (nav != null && active != null)
        {
            if (Build.VERSION.SDK_INT >= 16)
                mBtnValidate.setBackground(new IStateListDrawable(nav, active));
            else
                mBtnValidate.setBackgroundDrawable(new IStateListDrawable(nav, active));
        }
    }

    // Returns the id of the first configured store whose type is 10 or 11, or 0 if none.
    private long getStoreId()
    {
        // Slots 1 to 10 are scanned in order and the first match wins. A missing type defaults to
        // "1" and is skipped; a missing StoreId defaults to "0". Example: slots 1 and 2 have type
        // 1 and slot 3 has type 11 with StoreId3 = 42, so the result is 42. Integer.parseInt
        // throws on a non-numeric config value.
        for (int i = 1; i <= 10; i++)
        {
            int magType = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId" + i, "1"));
            if (magType == 10 || magType == 11)
            {
                return Long.parseLong(mTAConfigs.getConfig("StoreId" + i, "0"));
            }
        }

        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        setDynamicColor();
    }

    @Override
    public void onClick(View v)
    {
        // Checks run in order and the first failure shows its toast and stops. Country comes
        // first, then first name, last name, address, city, phone and email. Zip is never checked,
        // so an empty zip is saved.
        if (v == mBtnValidate)
        {
            // An empty or missing adapter means no countries were loaded from cache or web yet, so
            // there is nothing to pick.
            if (mSpCountry.getAdapter() == null || mSpCountry.getAdapter().getCount() < 1
                    || mSpCountry.getSelectedItemPosition() < 0)
            {
                MessageManager.showToast(getActivity(), mSAlertCountry);
                return;
            }
            if (mEdtFirstName.getText().length() < 1)
            {
                MessageManager.showToast(getActivity(), mSAlertFistName);
                return;
            }
            if (mEdtLastName.getText().length() < 1)
            {
                MessageManager.showToast(getActivity(), mSAlertLastName);
                return;
            }
            if (mEdtAddress.getText().length() < 1)
            {
                MessageManager.showToast(getActivity(), mSAlertAddress);
                return;
            }
            if (mEdtCity.getText().length() < 1)
            {
                MessageManager.showToast(getActivity(), mSAlertCity);
                return;
            }
            if (mEdtPhone.getText().length() < 1)
            {
                MessageManager.showToast(getActivity(), mSAlertPhone);
                return;
            }
            if (!validateEmail(mEdtEmail))
            {
                return;
            }

            // All fields, including the spinner position, are saved before leaving so addListener
            // can prefill them when the form is shown again.
            mSessionManager.setAddCartEmail(mEdtEmail.getText().toString());
            mSessionManager.setAddCartPhone(mEdtPhone.getText().toString());
            mSessionManager.setAddCartCountryPos(mSpCountry.getSelectedItemPosition());
            mSessionManager.setAddCartAddress(mEdtAddress.getText().toString());
            mSessionManager.setAddCartCity(mEdtCity.getText().toString());
            mSessionManager.setAddCartZip(mEdtZip.getText().toString());
            mSessionManager.setAddCartFirstName(mEdtFirstName.getText().toString());
            mSessionManager.setAddCartLastName(mEdtLastName.getText().toString());

            ValidateFragment f = new ValidateFragment();
            // Takes the Country from lstCountry, not from the adapter; this relies on both holding
            // the same list in the same order.
            f.setCountry(lstCountry.get(mSpCountry.getSelectedItemPosition()));
            ((BaseActivity) getActivity()).setNewPage(f);
        }
    }

    @Override
    public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag)
    {
        // Any earlier dialog is dismissed first so that only one loading dialog is ever open. The
        // new one cannot be cancelled, which blocks input until a done or error callback closes
        // it.
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    public void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String response)
    {
        // On error the spinner keeps whatever adapter it had; with no cache it stays empty, and
        // onClick then asks for a country.
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String response)
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }

        if (flag == WebServiceCommunicator.WebServiceFlag.GET_COUNTRY)
        {
            // The parsed list replaces the old one entirely.
            if (lstCountry != null)
                lstCountry = null;

            lstCountry = mWSStores.parseStoreCountries(response);

            // The store's old rows are cleared before the new ones are added, so a refetch never
            // leaves duplicates. Each country is stored with its list index (0, 1, 2…) so the
            // cache returns them in the same order.
            mTAStoreCountries.clearStoreCountries(storeID);

            int i = 0;
            for (Country c : lstCountry)
            {
                mTAStoreCountries.addCountry(c, storeID, i);
                i++;
            }

            ArrayAdapter<Country> categoryAdapter = new ArrayAdapter<Country>(getActivity(), R.layout.spinner_item,
                    lstCountry);
            categoryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            mSpCountry.setAdapter(categoryAdapter);
            // The selection is posted to the view's message queue so it runs after the new adapter
            // is in place and restores the saved position.
            mSpCountry.post(new Runnable() {
                @Override
                public void run()
                {
                    mSpCountry.setSelection(mSessionManager.getAddCartCountryPos());
                }
            });
        }
    }

    @Override
    public void onDestroyView()
    {
        // Cancelling before the view goes away stops a pending country request from calling back
        // into a fragment with no views; setting the field to null marks it as gone.
        if (mWSStores != null)
        {
            mWSStores.cancel();
            mWSStores = null;
        }

        super.onDestroyView();
    }

    /**
     * Shows its own toast on failure: one for an empty field and another for a bad format.
     * Surrounding spaces are trimmed before matching.
     */
    public boolean validateEmail(EditText editText)
    {
        String email = editText.getText().toString().trim();
        Pattern pattern;
        Matcher matcher;

        final String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

        pattern = Pattern.compile(EMAIL_PATTERN);

        if (email.length() == 0)
        {
            MessageManager.showToast(getActivity(), mSAlertMail);
            return false;
        }
        matcher = pattern.matcher(email);
        if (matcher.matches())
        {
            return true;
        } else
        {
            MessageManager.showToast(getActivity(), mSAlertMailWrong);
            return false;
        }
    }

    @Override
    protected void initComponents()
    {
        // getView() must be non-null here, so this can only run once onCreateView has returned the
        // inflated layout.
        mBtnValidate = (Button) getView().findViewById(R.id.btn_validate);

        mTvFirstName = (TextView) getView().findViewById(R.id.tv_first_name);
        mTvLastName = (TextView) getView().findViewById(R.id.tv_last_name);
        mTvAddress = (TextView) getView().findViewById(R.id.tv_address);
        mTvZip = (TextView) getView().findViewById(R.id.tv_zip);
        mTvCity = (TextView) getView().findViewById(R.id.tv_city);
        mTvPhone = (TextView) getView().findViewById(R.id.tv_phone);
        mTvEmail = (TextView) getView().findViewById(R.id.tv_email);

        mEdtFirstName = (EditText) getView().findViewById(R.id.edt_first_name);
        mEdtLastName = (EditText) getView().findViewById(R.id.edt_last_name);
        mEdtAddress = (EditText) getView().findViewById(R.id.edt_address);
        mEdtZip = (EditText) getView().findViewById(R.id.edt_zip);
        mEdtCity = (EditText) getView().findViewById(R.id.edt_city);
        mEdtPhone = (EditText) getView().findViewById(R.id.edt_phone);
        mEdtEmail = (EditText) getView().findViewById(R.id.edt_email);

        mSpCountry = (Spinner) getView().findViewById(R.id.spn_country);
    }

    @Override
    protected void addListener()
    {
        // Helpers are created here, so the Web service and session are ready before any network
        // callback or click can need them.
        mTATranslation = TranslationsDataHelper.getInstance(getActivity());
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        mTAStoreCountries = new StoreCountriesTableAdapter(getActivity());
        mWSStores = new StoreWSControl(getActivity(), this);
        mSessionManager = new SessionManager(getActivity());

        // Each label falls back to the English default given when no translation is stored.
        mBtnValidate.setText(mTATranslation.getTranslation("save_address", "Validate").getValue());
        mSpCountry.setPrompt(mTATranslation.getTranslation("your_country", "Country").getValue());

        mTvFirstName.setText(mTATranslation.getTranslation("your_firstname", "First name").getValue());
        mTvLastName.setText(mTATranslation.getTranslation("your_lastname", "Last name").getValue());
        mTvAddress.setText(mTATranslation.getTranslation("your_address", "Address").getValue());
        mTvZip.setText(mTATranslation.getTranslation("your_zip", "Zip").getValue());
        mTvCity.setText(mTATranslation.getTranslation("your_city", "City").getValue());
        mTvPhone.setText(mTATranslation.getTranslation("your_phone", "Phone").getValue());
        mTvEmail.setText(mTATranslation.getTranslation("your_email", "Email").getValue());

        mSAlertFistName = mTATranslation.getTranslation("alert_firstname", "Please input data!").getValue();
        mSAlertLastName = mTATranslation.getTranslation("alert_lastname", "Please input data!").getValue();
        mSAlertAddress = mTATranslation.getTranslation("alert_address", "Please input data!").getValue();
        mSAlertCity = mTATranslation.getTranslation("alert_city", "Please input the city name!").getValue();
        mSAlertPhone = mTATranslation.getTranslation("alert_phone", "Please input the phone number!").getValue();
        mSAlertMail = mTATranslation.getTranslation("alert_email", "Please input the email!").getValue();
        mSAlertMailWrong = mTATranslation.getTranslation("alert_email_format", "wrong email format").getValue();
        mSAlertCountry = mTATranslation.getTranslation("alert_country", "Please choose the country").getValue();

        // The store id is resolved before the cache lookup because cached countries are stored per
        // store.
        storeID = getStoreId();

        // Use cached countries when available, otherwise fetch them from the web service
        lstCountry = mTAStoreCountries.getStoreCountries(storeID);

        if (lstCountry != null && !lstCountry.isEmpty())
        {
            ArrayAdapter<Country> categoryAdapter = new ArrayAdapter<Country>(getActivity(), R.layout.spinner_item,
                    lstCountry);
            categoryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            mSpCountry.setAdapter(categoryAdapter);
            mSpCountry.post(new Runnable() {
                @Override
                public void run()
                {
                    mSpCountry.setSelection(mSessionManager.getAddCartCountryPos());
                }
            });
        } else
        {
            // The language comes from the session and defaults to "en"; the reply arrives through
            // onConnectionDone with the GET_COUNTRY flag.
            mWSStores.getCountries("YOUR_APP_KEY", storeID, mSessionManager
                            .getLanguage("en"), "CH");
        }

        // Prefills the form from the last values saved by onClick.
        mEdtEmail.setText(mSessionManager.getAddCartEmail());
        mEdtPhone.setText(mSessionManager.getAddCartPhone());
        mEdtAddress.setText(mSessionManager.getAddCartAddress());
        mEdtCity.setText(mSessionManager.getAddCartCity());
        mEdtZip.setText(mSessionManager.getAddCartZip());
        mEdtFirstName.setText(mSessionManager.getAddCartFirstName());
        mEdtLastName.setText(mSessionManager.getAddCartLastName());

        // The click listener is attached last, after every view, helper and alert string it uses
        // has been set.
        mBtnValidate.setOnClickListener(this);
    }
}
