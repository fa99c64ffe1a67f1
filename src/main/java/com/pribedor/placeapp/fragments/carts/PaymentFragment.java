/*
 * Shows the outcome of validating an order after checkout. The caller sets the order id, status
 * and order number before the fragment appears. addListener creates the helpers and calls
 * loadData, which sends one of two validate requests depending on status. The network callbacks
 * close the loading dialog and write the result into the title. When a fragment is being removed
 * they skip the UI work, and the request is cancelled when the view is destroyed.
 */
package com.pribedor.placeapp.fragments.carts;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.CartWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

public class PaymentFragment extends BaseFragment implements WebServiceCommunicatorListener
{
    private TextView mTvTitle;

    private LoadingDialog mDialog;

    private TranslationsDataHelper mTATranslation;

    private ConfigsDataHelper mTAConfigs;

    private CartWSControl mWSCart;

    private String paypalReturn;

    private long orderID;

    /**
     * True selects the PayPal validation path in loadData and is also the outcome shown when the
     * server confirms the order.
     */
    private boolean status;

    /**
     * Replaces the [COL_TYPE_ID] placeholder in the success message.
     */
    private String cartOrderNumber;

    private SessionManager mSessionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_cart_payment, container, false);
    }

    public void setCartOrderNumber(String cartOrderNumber)
    {
        this.cartOrderNumber = cartOrderNumber;
    }

    public void setStatus(boolean status)
    {
        this.status = status;
    }

    public void setOrderID(long orderID)
    {
        this.orderID = orderID;
    }

    public void setPaypalReturn(String paypalReturn)
    {
        this.paypalReturn = paypalReturn;
    }

    @Override
    public void loadData()
    {
        // With status true the order is validated with the session language, which defaults to
        // "en". Otherwise the call without PayPal is sent.
        if (status)
            mWSCart.validateCartCommand(orderID, "", mSessionManager.getLanguage("en"), "CH");
        else
            mWSCart.validateCartCommandNoPaypal(orderID, "deobiet");
    }

    @SuppressLint("NewApi")
    private void setDynamicColor()
    {
        // Same hex convention as the other cart screens: the stored value lacks '#', so one is
        // prepended before parsing.
        String color = mTAConfigs.getConfig("color_text");
        if (color != null)
        {
            color = "#" + color;
            int c = Color.parseColor(color);

            mTvTitle.setTextColor(c);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        setDynamicColor();
    }

    @Override
    protected void initComponents()
    {
        mTvTitle = (TextView) getView().findViewById(R.id.tv_title);
    }

    @Override
    protected void addListener()
    {
        mTATranslation = TranslationsDataHelper.getInstance(getActivity());
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        mWSCart = new CartWSControl(getActivity(), this);
        mSessionManager = new SessionManager(getActivity());

        loadData();
    }

    private void setResult(boolean success)
    {
        if (success)
        {
            // The "order_ok" text has its placeholder filled in: "Order [COL_TYPE_ID] done" with
            // number "A17" becomes "Order A17 done". If no translation is stored, a built-in
            // English message is used.
            Translation translation = mTATranslation.getTranslation("order_ok");
            if (translation != null)
            {
                String str = translation.getValue();
                str = str.replace("[COL_TYPE_ID]", cartOrderNumber);
                mTvTitle.setText(str);
            } else
            {
                mTvTitle.setText("Your command number " + cartOrderNumber
                        + "\nhas been validated" + "\n\nYou receive an email.");
            }
        } else
        {
            mTvTitle.setText(mTATranslation.getTranslation("order_no_ok", "Your order can\ufffdt be validated")
                    .getValue());
        }
    }

    @Override
    public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag)
    {
        // When the fragment is being removed, no dialog is opened for it.
        if (isRemoving())
            return;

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
        if (isRemoving())
            return;

        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }

        // Only the two validate requests produce a failure message; other flags just close the
        // dialog.
        if (flag == WebServiceCommunicator.WebServiceFlag.VALIDATE_CART_COMMAND
                || flag == WebServiceCommunicator.WebServiceFlag.VALIDATE_CART_COMMAND_NO_PAYPAL)
            setResult(false);
    }

    @Override
    public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String response)
    {
        if (isRemoving())
            return;

        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }

        if (flag == WebServiceCommunicator.WebServiceFlag.VALIDATE_CART_COMMAND)
        {
            // A positive parsed value counts as a confirmed order. Only this PayPal path clears
            // the locally stored cart items after a confirmation.
            if (mWSCart.parseValidateCommand(response) > 0)
            {
                setResult(status);

                StoreItemsTableAdapter mTAStoreItems = new StoreItemsTableAdapter(getActivity());
                mTAStoreItems.removeCart();
            } else
            {
                setResult(false);
            }
        } else if (flag == WebServiceCommunicator.WebServiceFlag.VALIDATE_CART_COMMAND_NO_PAYPAL)
        {
            if (mWSCart.parseValidateCommand(response) > 0)
            {
                // The text shown here follows status, which was false for this path in loadData.
                setResult(status);
            } else
            {
                setResult(false);
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        // Cancelling stops a pending validate callback from reaching a fragment with no views.
        if (mWSCart != null)
        {
            mWSCart.cancel();
            mWSCart = null;
        }

        super.onDestroyView();
    }
}
