/*
 * Shows the cart rows stored by StoreItemsTableAdapter and keeps three totals and the checkout
 * button in step with them. loadData needs what both setup methods prepare: the views found in
 * initComponents, and the table adapter and label strings made in addListener. Every delete or
 * quantity change in the CartStoreItemAdapter is written to the table first. setTotal then
 * recomputes the displayed totals from the adapter. The checkout button reacts only while the cart
 * holds at least one row.
 */
package com.pribedor.placeapp.fragments.carts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.CartActivity;
import com.pribedor.placeapp.adapters.CartStoreItemAdapter;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.CartStoreItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The cart: the store items put in it with their quantities and the totals. A quantity change or
 * a removal is saved in the store items table at once; the button goes on to the checkout, in
 * CartActivity (the host here, or opened for it when the dashboard hosts the cart).
 */
public class CartsFragment extends BaseFragment implements View.OnClickListener {

    private ListView mLvCartList;
    private TextView mTvTitle;
    private TextView mTvTotalItem;
    private TextView mTvTotalShipping;
    private TextView mTvTotal;
    private Button mBtnCheckout;

    private CartStoreItemAdapter mAdapter;
    private StoreItemsTableAdapter mTableAdapter;
    private TranslationsDataHelper mTATranslation;
    /**
     * These are the label prefixes, each ending in ": ", plus the currency sign. They are read
     * once in addListener and reused on every setTotal call.
     */
    private String mSItemTotal, mSShippingTotal, mSTotal, mSCurrency;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart_validate, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    protected void initComponents() {
        mTvTitle = (TextView) getView().findViewById(R.id.tv_title);
        mTvTotalItem = (TextView) getView().findViewById(R.id.tv_total_item);
        mTvTotalShipping = (TextView) getView().findViewById(R.id.tv_total_shipping);
        mTvTotal = (TextView) getView().findViewById(R.id.tv_total);
        mLvCartList = (ListView) getView().findViewById(R.id.lv_list);
        mBtnCheckout = (Button) getView().findViewById(R.id.btn_validate);
        // The address of the order is not known yet on this page.
        getView().findViewById(R.id.tv_name).setVisibility(View.GONE);
        getView().findViewById(R.id.tv_address).setVisibility(View.GONE);
        getView().findViewById(R.id.tv_city).setVisibility(View.GONE);
        getView().findViewById(R.id.tv_country).setVisibility(View.GONE);
        getView().findViewById(R.id.btn_modify).setVisibility(View.GONE);
    }

    @Override
    protected void addListener() {
        mTATranslation = TranslationsDataHelper.getInstance(getActivity());
        // The table adapter is created here, so loadData can only run after addListener.
        mTableAdapter = new StoreItemsTableAdapter(getActivity());
        // The second argument passed with each key is the default English text. The ": " is
        // appended here so setTotal only has to add the number.
        mSItemTotal = mTATranslation.getTranslation("item_total", "Total Item").getValue() + ": ";
        mSShippingTotal = mTATranslation.getTranslation("shipping_total", "Total Shipping").getValue() + ": ";
        mSTotal = mTATranslation.getTranslation("total", "Total").getValue() + ": ";
        // The currency sign comes from the "DeviseSigle" config, with "$" as the default. It
        // follows the number, e.g. "Total: 12.5$".
        mSCurrency = ConfigsDataHelper.getInstance(getActivity()).getConfig("DeviseSigle", "$");
        mTvTitle.setText(mTATranslation.getTranslation("menu_cart", "Cart").getValue());
        mBtnCheckout.setText(mTATranslation.getTranslation("checkout", "Checkout").getValue());
        mBtnCheckout.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // The rows are read fresh from the table each time, so calling loadData again replaces the
        // adapter and rebuilds the list from what is stored.
        ArrayList<CartStoreItem> items = mTableAdapter.getCartStoreItems();
        mAdapter = new CartStoreItemAdapter(getActivity(), items) {
            @Override
            public void onDelete(int position) {
                CartStoreItem item = getItem(position);
                // The row is removed from the table before it leaves the adapter, and the totals
                // are recomputed only after both steps.
                mTableAdapter.removeCart(item.getID());
                remove(item);
                setTotal();
            }

            @Override
            public void onChange(int position, int quantity) {
                // The new quantity is saved to the table under the item's ID immediately, then
                // setTotal reads the totals from the adapter.
                mTableAdapter.updateCartCount(getItem(position).getID(), quantity);
                setTotal();
            }
        };
        mLvCartList.setAdapter(mAdapter);
        // Totals and the button state are set once here for the initial rows, even before any
        // change is made.
        setTotal();
    }

    /** Shows the adapter's totals, with one decimal and the store's currency. */
    private void setTotal() {
        // The pattern "0.0" gives at least one integer digit and exactly one decimal: 12.34 shows
        // as 12.3 and 7 as 7.0. The separator follows the default locale, so it may print as 12,3.
        DecimalFormat df = new DecimalFormat();
        df.applyPattern("0.0");
        mTvTotalItem.setText(mSItemTotal + df.format(mAdapter.getTotalItem()) + mSCurrency);
        mTvTotalShipping.setText(mSShippingTotal + df.format(mAdapter.getTotalShipping()) + mSCurrency);
        mTvTotal.setText(mSTotal + df.format(mAdapter.getTotal()) + mSCurrency);
        // An empty cart disables the button. A delete that empties the cart disables it here as
        // well.
        mBtnCheckout.setEnabled(mAdapter.getCount() > 0);
    }

    @Override
    public void onClick(View v) {
        // The count test repeats the button's enabled state, so a click on an empty cart does
        // nothing.
        if (v == mBtnCheckout && mAdapter.getCount() > 0) {
            // When CartActivity is the host, it switches to its own checkout page without starting
            // a new activity.
            if (getActivity() instanceof CartActivity) {
                ((CartActivity) getActivity()).openCheckout();
            } else {
                // Where the dashboard hosts the cart, the checkout goes on in CartActivity, opened
                // on its checkout page as CartAlertDialog opens it.
                Intent intent = new Intent(getActivity(), CartActivity.class);
                // BASE_FRAGMENT_CHECKOUT tells the new CartActivity to start on its checkout page
                // instead of the cart.
                intent.putExtra(CartActivity.KEY_BASE_FRAGMENT, CartActivity.BASE_FRAGMENT_CHECKOUT);
                startActivity(intent);
            }
        }
    }
}
