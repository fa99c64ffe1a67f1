/*
 * Shows an anchored popup where the user narrows a list of users and a list of domains, each with
 * an "all" toggle above a RecyclerView. The constructor loads the starting selections from
 * CABTableAdapter. show() builds the views and wires each toggle to its list adapter so that
 * either one keeps the other in step. The getters expose the resulting flags and selection lists.
 * One instance keeps its flags and lists across calls to show(), so a caller can read them in the
 * dismiss listener and reopen the popup with the same state.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribedor.placeapp.adapters.crm.CRMCABFilterDomainAdapter;
import com.pribedor.placeapp.adapters.crm.CRMCABFilterUserAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.cab.CABTableAdapter;
import com.pribedor.placeapp.objects.crm.CABDomain;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class CABFilterPopup {
    private PopupWindow mPopupWindow;

    /**
     * True while every user is chosen; it starts true, so the first show() preselects the whole
     * list.
     */
    boolean isCheckAllUser;
    boolean isCheckAllDomain;

    View mLayoutAllUser;
    CRMCABFilterUserAdapter mUserFilterAdapter;

    View mLayoutAllDomain;
    CRMCABFilterDomainAdapter mDomainFilterAdapter;

    private PopupWindow.OnDismissListener mDismissListener;
    /**
     * Handed to the user adapter as its selection list; getSelectedUsers returns this same list
     * object.
     */
    ArrayList<String> mSelectedUsers;
    ArrayList<CABDomain> mSelectedDomains;

    public CABFilterPopup(PopupWindow.OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
        isCheckAllUser = true;
        isCheckAllDomain = true;

        // Both lists start from the full table data, so with both flags true the selection is
        // everything even before show() runs.
        mSelectedUsers = CABTableAdapter.getInstance(IApplication.getInstance()).getRealisateur();
        mSelectedDomains = CABTableAdapter.getInstance(IApplication.getInstance()).getDomain();
    }

    @SuppressWarnings("deprecation")
    public void show(Activity context, View root, View anchor) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_cab_filter, null);

        mLayoutAllUser = layout.findViewById(R.id.layout_all_user);
        TextView tvAllUser = (TextView) layout.findViewById(R.id.tv_all_user);
        tvAllUser.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_all_realisator", "All user").getValue());
        // Restores the toggle from the stored flag, because the layout is inflated fresh on every
        // show().
        mLayoutAllUser.setSelected(isCheckAllUser);
        mLayoutAllUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the toggle, stores the new state, then pushes select-all or clear-all into
                // the list adapter. mUserFilterAdapter is assigned further down in show(), before
                // the popup is displayed and can receive a click.
                mLayoutAllUser.setSelected(!mLayoutAllUser.isSelected());
                isCheckAllUser = mLayoutAllUser.isSelected();
                mUserFilterAdapter.setSelectedAll(isCheckAllUser);
            }
        });

        mLayoutAllDomain = layout.findViewById(R.id.layout_all_domain);
        TextView tvAllDomain = (TextView) layout.findViewById(R.id.tv_all_domain);
        tvAllDomain.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_alldomains", "All Domain").getValue());
        mLayoutAllDomain.setSelected(isCheckAllDomain);
        mLayoutAllDomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayoutAllDomain.setSelected(!mLayoutAllDomain.isSelected());
                isCheckAllDomain = mLayoutAllDomain.isSelected();
                mDomainFilterAdapter.setSelectedAll(isCheckAllDomain);
            }
        });

        RecyclerView listUsers = (RecyclerView) layout.findViewById(R.id.list_user);
        listUsers.setLayoutManager(new LinearLayoutManager(context));
        ArrayList<String> users = CABTableAdapter.getInstance(IApplication.getInstance()).getRealisateur();
        // With the all flag set, the selection is refilled from the freshly loaded list, so users
        // added since the last show() count as selected. Otherwise the earlier partial choice is
        // kept as it was.
        if(isCheckAllUser) {
            mSelectedUsers.clear();
            mSelectedUsers.addAll(users);
        }
        mUserFilterAdapter = new CRMCABFilterUserAdapter(users, mSelectedUsers, new CRMCABFilterUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<String> userIds, boolean isCheckAll) {
                isCheckAllUser = isCheckAll;
                mLayoutAllUser.setSelected(isCheckAll);
            }
        });
        listUsers.setAdapter(mUserFilterAdapter);

        RecyclerView listDomains = (RecyclerView) layout.findViewById(R.id.list_domain);
        listDomains.setLayoutManager(new LinearLayoutManager(context));
        ArrayList<CABDomain> domains = CABTableAdapter.getInstance(IApplication.getInstance()).getDomain();
        // Same refill rule as for users: a stored all-domains state becomes a selection holding
        // every current domain.
        if(isCheckAllDomain) {
            mSelectedDomains.clear();
            mSelectedDomains.addAll(domains);
        }
        mDomainFilterAdapter = new CRMCABFilterDomainAdapter(domains, mSelectedDomains, new CRMCABFilterDomainAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<CABDomain> domains, boolean isCheckAll) {
                isCheckAllDomain = isCheckAll;
                mLayoutAllDomain.setSelected(isCheckAll);
            }
        });
        listDomains.setAdapter(mDomainFilterAdapter);

        // Measures the inflated content so the window can be created at exactly that size before
        // it is positioned.
        layout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int popupWidth = layout.getMeasuredWidth();
        int popupHeight = layout.getMeasuredHeight();

        mPopupWindow = new PopupWindow(layout, popupWidth, popupHeight);

        // Get location of anchor view on screen
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Align the popup's right edge with the anchor's right edge, just below it
        int xPos = location[0] + anchor.getWidth() - popupWidth;
        // Example: an anchor at screen x 500 with width 100 and a popup 300 wide gives xPos 300. A
        // popup wider than the anchor's right edge would give a negative x, so it is pinned to 0
        // at the screen's left edge.
        if (xPos < 0) {
            xPos = 0;
        }
        // The popup's top sits on the anchor's bottom edge.
        int yPos = location[1] + anchor.getHeight();

        // Show popup
        mPopupWindow.setOutsideTouchable(true);
        // Focus together with outside-touchable lets a tap elsewhere or the back key close the
        // window, which then fires mDismissListener.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(mDismissListener);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAtLocation(root, Gravity.NO_GRAVITY, xPos, yPos);
    }

    /**
     * Reflects the toggle as last set by the "all" row or by item taps.
     */
    public boolean isSelectedAllUsers() {
        return isCheckAllUser;
    }
    public boolean isSelectedAllDomain() {
        return isCheckAllDomain;
    }
    public ArrayList<String> getSelectedUsers() {
        return mSelectedUsers;
    }
    public ArrayList<CABDomain> getSelectedDomain() {
        return mSelectedDomains;
    }
}
