package com.pribedor.placeapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pribedor.placeapp.utils.AnimateFirstDisplayListener;
import com.pribedor.placeapp.utils.ConfigsDataHelper;

/**
 * The Class BaseFragment.
 * 
 */
public abstract class BaseFragment extends Fragment {
	private Toast toast;
	protected String mShareUrl;
	
    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Falls back to a default share URL when the config has no "urlshare" entry.
    	mShareUrl = ConfigsDataHelper.getInstance(getActivity()).getConfig("urlshare", "http://share.example");
    }

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initComponents must run first because addListener uses the views it looks up.
		initComponents();
		addListener();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		if (getView() != null) {
			ViewGroup parentViewGroup = (ViewGroup) getView().getParent();
			// Detaches the view from its parent so a cached view can be re-added later without a
			// "child already has a parent" error.
			parentViewGroup.removeView(getView());
		}
		// Resets the shared first-display record so images fade in again on the next screen.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onDestroyView();
	}

	/**
	 * Init all components on view.
	 */
	abstract protected void initComponents();

	/**
	 * Add listener for view.
	 */
	abstract protected void addListener();

	/**
	 * Hook for subclasses to load their data; does nothing by default.
	 */
	public void loadData() {
	}

	/**
	 * Show toast.
	 *
	 * @param message the message
	 */
	public void showToast(String message) {
		try {
			// Throws if the toast is not created yet; otherwise reuse it with the new text
			toast.getView().isShown();
			toast.setText(message);
		} catch (Exception e) { // Toast not yet created, do it right now
			toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
	
	/**
	 * Replace fragment with current fragment container.
	 *
	 * @param containerViewId the container view id
	 * @param fragment the fragment need to replace
	 */
	public void replace(int containerViewId, Fragment fragment) {
		try {
			// Clear the back stack in added fragment
			if (getChildFragmentManager().getBackStackEntryCount() > 0) {
				int stackSize = getChildFragmentManager().getBackStackEntryCount();
				for (int i = 0; i < stackSize; i++) {
					getChildFragmentManager().popBackStackImmediate();
				}
			}
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.replace(containerViewId, fragment, "currentFragment");
			// Allows committing after state is saved; such a change may be lost on restore.
			// Exceptions are only logged.
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
