/*
 * Shows one inventory item of a store and records a count for it in the local inventory table.
 * Items flagged tournant show a conformity toggle and a serial number. Other items show a quantity
 * field with increase and decrease buttons. The store and item come from the intent on first
 * start, or from the saved state after recreation, and are loaded before the base class's
 * onCreate. Register writes through InventoryTableAdapter and finishes; the quantity watcher
 * rewrites the field while the user types.
 */
package com.pribedor.placeapp.activities.inventory;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.controls.db.inventory.InventoryTableAdapter;
import com.pribedor.placeapp.dialogs.inventory.InventoryInputDialog;
import com.pribedor.placeapp.objects.inventory.Inventory;
import com.pribedor.placeapp.objects.inventory.Store;
import com.pribedor.placeapp.utils.InventoryUtils;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

public class InventoryItemDetailActivity extends BaseFragmentActivity implements OnClickListener{
	
    Store mStore;
    Inventory mItem;
    
    View mCbConformity, mLayoutQuantity, mLayoutSerinumber,
			mLayoutConformity;
    ImageView mImgPhoto;
    TextView mTvDescripton, mTvItemCode, mTvRefSNCF, mTvLot, mBtnDecreaseQuantity, mBtnIncreaseQuantity,
    		mTvRefConstructor, mTvSerinumber, mTvUnit, mTvCriticity;
    
    EditText mEdtQuantity, mEdtComment;
    TextView mBtnRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved state takes precedence over the intent, so values restored after recreation are
		// not replaced by the original extras.
		if (savedInstanceState != null) {
			mStore = (Store) savedInstanceState.getSerializable("store");
			mItem = (Inventory) savedInstanceState.getSerializable("inventory");
		} else {
			mStore = (Store) getIntent().getSerializableExtra("store");
			mItem = (Inventory) getIntent().getSerializableExtra("inventory");
			
		} 
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Uses the same keys that onCreate reads back.
		outState.putSerializable("store", mStore);
		outState.putSerializable("inventory", mItem);
		super.onSaveInstanceState(outState);
	}


	@Override
	protected int initLayout() {
		return R.layout.activity_inventory_item_detail;
	}

	@Override
	protected void initComponents() {
		setNavTitle(mStore.getLocation());
		
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mBtnIncreaseQuantity = (TextView) findViewById(R.id.btn_increase_quantity);
		mBtnDecreaseQuantity = (TextView) findViewById(R.id.btn_decrease_quantity);
		mLayoutSerinumber = findViewById(R.id.layout_serinumnber);
		mLayoutConformity = findViewById(R.id.layout_conformity);
		mLayoutQuantity = findViewById(R.id.layout_quantity);
		mEdtComment = (EditText) findViewById(R.id.edt_comment);
		mEdtQuantity = (EditText) findViewById(R.id.edt_quantity);
		mEdtQuantity.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// The field accepts decimals, passes through InventoryInputDialog's CustomInputFilter, and
		// is capped at 9 characters.
		mEdtQuantity.setFilters(new InputFilter[]{new InventoryInputDialog.CustomInputFilter(), new InputFilter.LengthFilter(9)});
		mTvDescripton = (TextView) findViewById(R.id.tv_description);
		mTvItemCode = (TextView) findViewById(R.id.tv_item_code);
		mTvUnit = (TextView) findViewById(R.id.tv_exit_unit);
		mTvCriticity = (TextView) findViewById(R.id.tv_criticity);
		mTvRefSNCF = (TextView) findViewById(R.id.tv_ref_sncf);
		mTvRefConstructor = (TextView) findViewById(R.id.tv_ref_constructor);
		mTvLot = (TextView) findViewById(R.id.tv_lot);
		mTvSerinumber = (TextView) findViewById(R.id.tv_serinumnber);
		mCbConformity = findViewById(R.id.cb_conformity);
		mImgPhoto = (ImageView) findViewById(R.id.img_inventory_image);
		
		// Each translation falls back to the text already in the layout when the key has no value.
		mEdtComment.setHint(TranslationsDataHelper.getInstance(this).getTranslation("max_comment", mEdtComment.getText().toString()).getValue());
		mBtnRegister.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_save", mBtnRegister.getText().toString()).getValue());
		
		TextView label_exit_unit = (TextView) findViewById(R.id.tv_exit_unit_header);
		label_exit_unit.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_exit_unit", label_exit_unit.getText().toString()).getValue());
		TextView label_criticity = (TextView) findViewById(R.id.tv_criticity_header);
		label_criticity.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_criticity", label_criticity.getText().toString()).getValue());
		TextView label_ref_sncf = (TextView) findViewById(R.id.tv_ref_sncf_header);
		label_ref_sncf.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_ref_sncf", label_ref_sncf.getText().toString()).getValue());
		TextView label_ref_constructor = (TextView) findViewById(R.id.tv_ref_constructor_header);
		label_ref_constructor.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_ref_contructor", label_ref_constructor.getText().toString()).getValue());
		TextView label_lot = (TextView) findViewById(R.id.tv_lot_header);
		label_lot.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_lot", label_lot.getText().toString()).getValue());
		TextView label_serinumber = (TextView) findViewById(R.id.tv_serinumnber_header);
		label_serinumber.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_serial_number", label_serinumber.getText().toString()).getValue());
		TextView label_conformity = (TextView) findViewById(R.id.tv_conformity_header);
		label_conformity.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_conforme", label_conformity.getText().toString()).getValue());
		TextView label_quantity = (TextView) findViewById(R.id.tv_quantity_header);
		label_quantity.setText(TranslationsDataHelper.getInstance(this).getTranslation("max_quantity", label_quantity.getText().toString()).getValue());
		
		if (mItem != null) {
			showData();
		}
		
	}
	
	private void showData() {
		mTvDescripton.setText(mItem.getDescription());
		mTvItemCode.setText(mItem.getItemCode());
		mTvUnit.setText(mItem.getUnit());
		mTvCriticity.setText(mItem.getCriticity());
		
		// Rows with an empty unit or criticity are hidden.
		if(TextUtils.isEmpty(mItem.getUnit()))
			findViewById(R.id.layout_unit).setVisibility(View.GONE);
		if(TextUtils.isEmpty(mItem.getCriticity()))
			findViewById(R.id.layout_criticity).setVisibility(View.GONE);
		
		mTvRefSNCF.setText(mItem.getRefSNCF());
		mTvRefConstructor.setText(mItem.getConstructor());
		mTvLot.setText(mItem.getLot());
		mTvSerinumber.setText(mItem.getSerialNumber());
		mEdtComment.setText(mItem.getComment());

		// Tournant items track conformity and serial number instead of a quantity.
		if (mItem.isTournant()) {
			mLayoutConformity.setVisibility(View.VISIBLE);
			mLayoutSerinumber.setVisibility(View.VISIBLE);
			mLayoutQuantity.setVisibility(View.GONE);
			
			// mCbConformity is a plain View; its selected state is the conformity value, and
			// onClick flips it.
			mCbConformity.setSelected(mItem.isConformity());
			
		} else {
			mLayoutConformity.setVisibility(View.GONE);
			mLayoutSerinumber.setVisibility(View.GONE);
			mLayoutQuantity.setVisibility(View.VISIBLE);
			
			// Whole quantities are shown without decimals, for example 3.0 as "3"; a value like
			// 2.5 goes through InventoryUtils.toString.
			if (mItem.getQuantity() == (int)mItem.getQuantity()) {
				mEdtQuantity.setText(String.valueOf((int) mItem.getQuantity()));
			} else {
				mEdtQuantity.setText(InventoryUtils.toString(mItem.getQuantity()));
			}
		}
		if (!TextUtils.isEmpty(mItem.getPhoto())) {
			ImageLoader.getInstance().displayImage("file://" + mItem.getPhoto(), mImgPhoto);
		}
		
		if (TextUtils.isEmpty(mItem.getLot())) {
			findViewById(R.id.layout_lot).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_lot).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void addListener() {
		mBtnRegister.setOnClickListener(this);
		mBtnIncreaseQuantity.setOnClickListener(this);
		mBtnDecreaseQuantity.setOnClickListener(this);
		mCbConformity.setOnClickListener(this);
		mEdtQuantity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An emptied field is refilled with "0", so the increase and decrease handlers
				// always find a number to parse. Editing the text here fires this watcher again.
				if (mEdtQuantity.getText().length() == 0) {
					mEdtQuantity.append("0");
				} else if(s.toString().indexOf('0') == 0 && s.length() > 1) {
					// 08 ~~~~~> 8
					double input =  Double.parseDouble(s.toString());
					// "00" becomes "0". "08" parses to 8, and the substring "8" also gives 8, so
					// the text becomes "8" with the cursor at the end. "0.5" and "0.0" are left as
					// typed because parseInt fails on ".5" or ".0".
					if (input == 0 && s.toString().indexOf('.') < 0) {
						mEdtQuantity.setText("0");
						mEdtQuantity.setSelection(1);
					} else {
						try {
							int withoutLeadingZero = Integer.parseInt(s.toString().substring(1));
							
							if (input == withoutLeadingZero) {
								mEdtQuantity.setText(String.valueOf(withoutLeadingZero));
								mEdtQuantity.setSelection(mEdtQuantity.getText().length());
							}
						} catch (NumberFormatException e) {
							
						}
					}
					
					
				} 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			if (mItem != null) {
				if (mItem.isTournant()) {
					// A tournant item is saved only when it is marked conforming or has a comment;
					// otherwise the compulsory-comment alert is shown and the screen stays open.
					if (mCbConformity.isSelected() || mEdtComment.getText().toString().trim().length() != 0) {
						InventoryTableAdapter.getInstance(getApplicationContext()).updateConformity(mItem.getItemCode(), mItem.getStoreCode(), mCbConformity.isSelected(), mEdtComment.getText().toString());
						finish();
					} else {
						showAlert(mTATranslations.getTranslation("max_comment_compulsory", "Please enter your comment").getValue());
					}
					
					
					
				} else {
					
					// Text with a dot is parsed as a double and text without one as a long; empty
					// text counts as 0.
					double quanity = 0;
					
					if (mEdtQuantity.getText().toString().length() == 0) {
						quanity = 0;
					} else if (mEdtQuantity.getText().toString().contains(".")) {
						quanity = Double.parseDouble(mEdtQuantity.getText().toString());
					} else {
						quanity = Long.parseLong(mEdtQuantity.getText().toString());
					}
					
					// A zero quantity is written too, as a count of none.
					if (quanity >= 0) {
						InventoryTableAdapter.getInstance(InventoryItemDetailActivity.this).updateQuantity(mItem.getItemCode(), mItem.getStoreCode(), quanity, mEdtComment.getText().toString());
					}
					finish();
				}
			} else {
				finish();
			}
			break;
			
		case R.id.btn_increase_quantity:
			// Decimal values are rounded to two places after the step: "0.333" becomes 1.333, then
			// 133 after the round, then 1.33.
			if (mEdtQuantity.getText().toString().contains(".")) {
				double quantity = Double.parseDouble(mEdtQuantity.getText().toString());
				quantity++;
				quantity = Math.round(quantity *100);
				quantity = (float) quantity/100;
				mEdtQuantity.setText(InventoryUtils.toString(quantity));
			} else {
				long quantity = Long.parseLong(mEdtQuantity.getText().toString());
				quantity++;
				mEdtQuantity.setText(String.valueOf(quantity));
			}
			
			break;
			
		case R.id.btn_decrease_quantity:
			if (mEdtQuantity.getText().toString().contains(".")) {
				double quantity = Double.parseDouble(mEdtQuantity.getText().toString());
				// Values below 1 drop to "0" instead of going negative, for example "0.5" becomes
				// "0".
				if (quantity >= 1) {
					quantity--;
					quantity = Math.round(quantity *100);
					quantity = (float) quantity/100;
					mEdtQuantity.setText(InventoryUtils.toString(quantity));
				} else {
					mEdtQuantity.setText("0");
				}
				
			} else {
				long quantity = Long.parseLong(mEdtQuantity.getText().toString());
				// Whole values decrease by one and stop at "0".
				if (quantity >= 1) {
					mEdtQuantity.setText(String.valueOf(quantity - 1));
				} else {
					mEdtQuantity.setText("0");
				}
				
			}
			break;
			
		case R.id.cb_conformity:
			// Clicking the view flips its selected state; Register reads that state as the
			// conformity value.
			mCbConformity.setSelected(!mCbConformity.isSelected());
			break;
		}
	}
	
}
