/*
 * Activity whose layout id is 0 and which sets up no components or listeners.
 */
package com.pribedor.placeapp.activities.crmclient;

import com.pribedor.placeapp.activities.base.BaseActivity;

public class MainActivity extends BaseActivity{

	@Override
	protected int initLayout() {
		return 0;
	}

	@Override
	protected void initComponents() {
		
	}

	@Override
	protected void addListener() {
	}
}
