/*
 * Runs an ordering flow inside one frame (R.id.frame_main): a cart list, a delivery-address
 * checkout and a summary page, switched by openCart, openCheckout and openValidate, each of which
 * also sets the nav title. The KEY_BASE_FRAGMENT intent extra picks the starting page, which is
 * kept in baseFragment so that back navigation knows whether checkout was the first page. A
 * broadcast with action "com.pribedor.placeapp.payment" closes the screen; the receiver is
 * registered in onCreate and unregistered in onDestroy. Web-service callbacks open a progress bar
 * when a request starts and return to checkout after a cart-creation error.
 */
package com.pribedor.placeapp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.fragments.carts.CartsFragment;
import com.pribedor.placeapp.fragments.carts.CheckoutFragment;
import com.pribedor.placeapp.fragments.carts.ValidateFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

public class CartActivity extends BaseActivity implements WebServiceCommunicatorListener {

    public static final String KEY_BASE_FRAGMENT = "_key_base_fragment";
    public static final int BASE_FRAGMENT_CART = 0;
    public static final int BASE_FRAGMENT_CHECKOUT = 1;

    private String mSCartHeader, mSCheckoutHeader;
    /**
     * Records the page the flow started on. From checkout, onBackPressed finishes when this is
     * CHECKOUT and returns to the cart when it is CART.
     */
    private int baseFragment = BASE_FRAGMENT_CHECKOUT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initAction();
        registerReceiver(openPaymentBroastCast, new IntentFilter("com.pribedor.placeapp.payment"));
    }

    @Override
    protected int initLayout() {

        return R.layout.activity_store;
    }

    @Override
    protected void initComponents() {

        mSCartHeader = mTAConfigs.getConfig("menu_cart",mTATranslations.getTranslation("menu_cart","menu_cart").getValue());
        mSCheckoutHeader = mTATranslations.getTranslation("delivery_address","Your Address").getValue();

        String sNavLogo = mTAConfigs.getConfig("PlaceBackLogo");
        showNavBtnLeft(sNavLogo, R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

    }

    /**
     * Any value other than BASE_FRAGMENT_CART starts on checkout, including a missing extra (the
     * default is CHECKOUT) or an unknown value such as 5.
     */
    private void initAction() {

        int requestedFragment = getIntent().getIntExtra(KEY_BASE_FRAGMENT, BASE_FRAGMENT_CHECKOUT);
        if (requestedFragment != BASE_FRAGMENT_CART) {

            baseFragment = BASE_FRAGMENT_CHECKOUT;
            openCheckout();
        } else {

            baseFragment = BASE_FRAGMENT_CART;
            openCart();
        }
    }

    @Override
    protected void addListener() {

    }

    /**
     * If frame_main already holds a CheckoutFragment, it is kept and only the title changes;
     * otherwise setNewPage puts a new one in place. openValidate and openCart follow the same
     * pattern for their own fragments.
     */
    public void openCheckout() {

        setNavTitle(mSCheckoutHeader);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
        CheckoutFragment checkoutFragment = null;
        if (fragment instanceof CheckoutFragment) {

            checkoutFragment = (CheckoutFragment) fragment;
        } else {

            checkoutFragment = new CheckoutFragment();
            if (checkoutFragment != null) {

                setNewPage(checkoutFragment);
            }
        }
    }

    public void openValidate() {

        setNavTitle("R\ufffdcapitulatif");
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
        ValidateFragment validateFragment = null;
        if (fragment instanceof ValidateFragment) {

            validateFragment = (ValidateFragment) fragment;
        } else {

            validateFragment = new ValidateFragment();
            if (validateFragment != null) {

                setNewPage(validateFragment);
            }
        }
    }

    public void openCart() {

        setNavTitle(mSCartHeader);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
        CartsFragment cartsFragment = null;
        if (fragment instanceof CartsFragment) {

            cartsFragment = (CartsFragment) fragment;
        } else {

            cartsFragment = new CartsFragment();
            if (cartsFragment != null) {

                setNewPage(cartsFragment);
            }
        }
    }

    public void onBack(View view) {

        onBackPressed();
    }

    /**
     * The summary goes back to checkout. Checkout finishes or returns to the cart depending on
     * baseFragment. The cart or any other page finishes. For example, a flow started on the cart
     * that reached the summary goes summary, checkout, cart, then closed over three presses.
     */
    @Override
    public void onBackPressed() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
        if (fragment instanceof ValidateFragment) {

            openCheckout();
        } else if (fragment instanceof CheckoutFragment) {

            if (baseFragment == BASE_FRAGMENT_CHECKOUT) {

                finish();
            } else {

                openCart();
            }
        } else {

            finish();
        }
    }

    @Override
    public void finish() {

        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Any broadcast with the payment action closes this screen, whichever page is showing.
     */
    private BroadcastReceiver openPaymentBroastCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            finish();
        }
    };

    /**
     * The isFinishing guards here and below skip UI work once the activity is closing.
     */
    @Override
    public void onConnectionOpen(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag) {

        if (isFinishing()) return;
        openProgressBar(null);
    }

    @Override
    public void onConnectionError(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag, String sMessage) {

        if (isFinishing()) return;
        // Only CREATE_CART_COMMAND errors act, by returning to checkout; other errors are ignored,
        // and completed responses do nothing beyond the guard.
        if (flag == WebServiceCommunicator.WebServiceFlag.CREATE_CART_COMMAND) {

            openCheckout();
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag, String sResponse) {

        if (isFinishing()) return;
    }

    @Override
    protected void onDestroy() {

        // Unregistering pairs with the registration in onCreate, so the receiver does not outlive
        // the activity.
        unregisterReceiver(openPaymentBroastCast);
        super.onDestroy();
    }
}
