/*
 * Steps through a vehicle's mileage periods one at a time: the user enters the end-of-period
 * odometer and private kilometres, the screen derives total, professional kilometres and their
 * percentage, and each period is sent once an ADAL access token is obtained. The vehicle object
 * `mData` and the index `mCurrentPos` are the shared state, and both survive recreation through
 * the saved-instance bundle. `initComponents` fills labels and the vehicle header, and
 * `addListener` wires the watchers and input dialogs and shows the current period. The send button
 * copies the fields into the `Period`, and `sendData` runs `SendVehicleDataTask`, whose outcome
 * returns through the `ApiListener` callbacks into `updateData`.
 */
package com.pribedor.placeapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.horus.SendVehicleDataTask;
import com.pribedor.placeapp.dialogs.HorusSendInputDialog;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.horus.Period;
import com.pribedor.placeapp.objects.horus.Vehicle;
import com.pribedor.placeapp.utils.AADLUtils;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.aad.adal.PromptBehavior;
import com.stopebolawhoofficial.R;

import java.net.SocketTimeoutException;
import java.util.Date;

public class HorusSendActivity extends BaseActivity implements ApiListener {

	Button mBtnSend;
	
	/**
	 * `mBtnPrevious` is a `TextView` styled as a link, not a `Button`.
	 */
	TextView mTvMarque, mTvAffectation, mTvStartDate, mTvEndDate, mTvCompteurDebutPeriode, mTvEndCpt, mTvKMPrivate, mTvKMPro, mTvKMTotal, mTvKmPercent, mBtnPrevious;
	
	Vehicle mData;
	
	/**
	 * Index into `mData.getPeriods()` of the period on screen; every watcher, dialog and send
	 * handler reads the period at this index.
	 */
	int mCurrentPos;
	
	/**
	 * True when state came from a saved bundle, so `initComponents` keeps the restored index and
	 * period counters instead of resetting them.
	 */
	boolean mRestored;
	
	private AuthenticationContext mAuthContext;
	private LoadingDialog mLoadingDialog;
	
	/**
	 * Auto-close timer for the result summary dialog; it is cancelled and nulled when that dialog
	 * is dismissed, so it cannot fire after the dialog is gone.
	 */
	CountDownTimer mTimer;
	AlertDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The vehicle and position are set before `super.onCreate`, so they already hold values
		// for anything the base class runs during creation.
		if(savedInstanceState != null)
		{
			mData = (Vehicle) savedInstanceState.getSerializable("data");
			mCurrentPos = savedInstanceState.getInt("pos", 0);
			mRestored = true;
		}
		else
		{
			mData = (Vehicle) getIntent().getSerializableExtra("data");
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("data", mData);
		outState.putInt("pos", mCurrentPos);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected int initLayout() {
		return R.layout.activity_horus_send;
	}

	@Override
	protected void initComponents() {
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HorusSendActivity.this.onBackPressed();
			}
		});
		setNavTitle(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("menu_horus_send", "Horus").getValue());
		
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// Devices below API 18 need the key set up manually
				AADLUtils.setupKey();
			}
			
	        mAuthContext = new AuthenticationContext(HorusSendActivity.this,
			ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("PlaceADALAuthority"), false);
			
		} catch (Exception e) {
			// If key setup or the `AuthenticationContext` constructor throws, `mAuthContext` is
			// never assigned and stays null.
			showAlert("Encryption failed");
		}
		
		mLoadingDialog = new LoadingDialog(HorusSendActivity.this);
		mLoadingDialog.setCancelable(false);
		
		mTvMarque = (TextView) findViewById(R.id.tv_marque);
		mTvAffectation = (TextView) findViewById(R.id.tv_affectation);
		mTvStartDate = (TextView) findViewById(R.id.tv_start_date);
		mTvEndDate = (TextView) findViewById(R.id.tv_end_date);
		mTvCompteurDebutPeriode = (TextView) findViewById(R.id.tv_perious_cpt);
		mTvEndCpt = (TextView) findViewById(R.id.tv_perious_end);
		mTvKMPrivate = (TextView) findViewById(R.id.tv_km_private);
		mTvKMPro = (TextView) findViewById(R.id.tv_km_pro);
		mTvKMTotal = (TextView) findViewById(R.id.tv_km_total);
		mTvKmPercent = (TextView) findViewById(R.id.tv_km_percent);
		mBtnPrevious = (TextView) findViewById(R.id.btn_previous);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		
		((TextView) findViewById(R.id.tv_header1)).setText(TranslationsDataHelper.getInstance(HorusSendActivity.this).getTranslation("horus_km_datas", "Données kilométriques de votre véhicule").getValue());
		((TextView) findViewById(R.id.tv_header2)).setText(TranslationsDataHelper.getInstance(HorusSendActivity.this).getTranslation("horus_km", "Kilomètres").getValue());
		((TextView) findViewById(R.id.tv_affectation_header)).setText(TranslationsDataHelper.getInstance(HorusSendActivity.this).getTranslation("tv_affectation_header", "AFFECTATION").getValue());
		((TextView) findViewById(R.id.tv_perious_end_header)).setText(TranslationsDataHelper.getInstance(HorusSendActivity.this).getTranslation("horus_end_cpt", "Compteur fin de période").getValue());
		((TextView) findViewById(R.id.tv_to)).setText(TranslationsDataHelper.getInstance(HorusSendActivity.this).getTranslation("to", "to").getValue());
		
		((TextView) findViewById(R.id.tv_km_private_header)).setText(TranslationsDataHelper.getInstance(HorusSendActivity.this).getTranslation("horus_km_private", "Privé").getValue());
		((TextView) findViewById(R.id.tv_km_pro_header)).setText(TranslationsDataHelper.getInstance(HorusSendActivity.this).getTranslation("horus_km_pro", "Pro").getValue());
		((TextView) findViewById(R.id.tv_km_total_header)).setText(TranslationsDataHelper.getInstance(HorusSendActivity.this).getTranslation("horus_total", "Total").getValue());
		((TextView) findViewById(R.id.tv_km_percent_header)).setText(TranslationsDataHelper.getInstance(HorusSendActivity.this).getTranslation("horus_km_percent", "%").getValue());
		
		((TextView) findViewById(R.id.tv_period_header)).setText(TranslationsDataHelper.getInstance(HorusSendActivity.this).getTranslation("horus_periode", "Période").getValue());
		((TextView) findViewById(R.id.tv_perious_cpt_header)).setText(TranslationsDataHelper.getInstance(HorusSendActivity.this).getTranslation("horus_previous_cpt", "Compteur période précédente").getValue());
		
		
		// The translated label is wrapped in `<u>` and parsed as HTML so the text is drawn
		// underlined.
		mBtnPrevious.setText(Html.fromHtml("<u>"+TranslationsDataHelper.getInstance(HorusSendActivity.this).getTranslation("horus_view_previous", "View previous time").getValue()+"</u>"));
		mBtnSend.setText(TranslationsDataHelper.getInstance(HorusSendActivity.this).getTranslation("horus_save", "Send").getValue());
		
		mTvMarque.setText(mData.getMarque()+"\n"+mData.getImmatriculation());
		mTvAffectation.setText(mData.getAffectation());
		// This is a placeholder only; `showData` later replaces it with the current period's start
		// counter.
		mTvEndCpt.setText(String.valueOf(mData.getCompteurDebutPeriode()));
		// With no periods, the kilometre block and the send button are hidden, since nothing can
		// be entered or sent.
		if(mData.getPeriods().size() > 0)
		{
			findViewById(R.id.layout_km_data).setVisibility(View.VISIBLE);
			mBtnSend.setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.layout_km_data).setVisibility(View.GONE);
			mBtnSend.setVisibility(View.GONE);
		}
		
		// On a fresh start the first period always begins at the vehicle's start counter; after a
		// restore the serialized periods keep the counters the user had reached.
		if(!mRestored)
		{
			mCurrentPos = 0;
			if(mData.getPeriods().size() > 0)
			{
				mData.getPeriods().get(0).setCompteurrDebut(mData.getCompteurDebutPeriode());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ADAL's interactive sign-in returns through this activity's result, so it has to be
		// forwarded for `acquireToken` callbacks to fire.
		mAuthContext.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void addListener() {
		mTvEndCpt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputes the totals whenever the end counter changes. Example: start 1000 and
				// end 1500 give total 500; with private 100, pro is 400 and the percentage is
				// round(100*400/500) = 80%.
				long end = 0;
				
				try {
					// Empty or non-numeric text leaves `end` at 0, which makes the total negative
					// for any positive start counter.
					end = Long.parseLong(mTvEndCpt.getText().toString());
				} catch (NumberFormatException e) {}
				
				long total = end - mData.getPeriods().get(mCurrentPos).getCompteurrDebut();
				mTvKMTotal.setText(String.valueOf(total));
				
				double privateKM = 0, proKM = total;
				try {
					privateKM = Double.parseDouble(mTvKMPrivate.getText().toString());
				} catch (NumberFormatException e) {}
				
				// If private exceeds the new total (private 600, total 500), the private field is
				// clamped to "500". That change fires the private watcher, which then sets pro to
				// 0 and the percentage to 0%.
				if(privateKM > proKM)
				{
					mTvKMPrivate.setText(String.valueOf((long)proKM));
				}
				else
				{
					proKM -= privateKM;
					mTvKMPro.setText(String.valueOf((long)proKM));

					long percent = Math.round(100 * proKM / total);
					mTvKmPercent.setText(percent+"%");
				}
			}
		});
		
		// Recomputes pro kilometres and the percentage from the current end counter whenever the
		// private value changes; the total field is left as the end-counter watcher set it.
		mTvKMPrivate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				long end = 0;

				try {
					end = Long.parseLong(mTvEndCpt.getText().toString());
				} catch (NumberFormatException e) {}
				
				long total = end - mData.getPeriods().get(mCurrentPos).getCompteurrDebut();
				
				double privateKM = 0, proKM = total;
				try {
					privateKM = Double.parseDouble(mTvKMPrivate.getText().toString());
				} catch (NumberFormatException e) {}
				
				proKM -= privateKM;
				mTvKMPro.setText(String.valueOf((long)proKM));

				// When total is 0 and private is 0, 0/0 gives NaN and `Math.round` returns 0, so
				// the field shows "0%".
				long percent = Math.round(100 * proKM / total);
				mTvKmPercent.setText(percent+"%");
			}
		});
		
		mTvEndCpt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				MaterialDialog.Builder inputDialog = new MaterialDialog.Builder(v.getContext())
				.title(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_end_cpt", "Compteur fin de période").getValue())
				.input(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_end_cpt", "Compteur fin de période").getValue(), mTvEndCpt.getText(), false, new MaterialDialog.InputCallback() {

					@Override
					public void onInput(@NonNull MaterialDialog dialog, final CharSequence input) {
						// Value is captured as final so the confirmation dialog's click handler
						// can use it later.
						final long value = Long.parseLong(input.toString());

						long start = mData.getPeriods().get(mCurrentPos).getCompteurrDebut();
						// An end counter below the period's start is rejected with an alert, and
						// the field is left unchanged.
						if(value >= start)
						{
							// A distance above the vehicle's alert threshold needs an explicit
							// Yes. Example: threshold 3000, start 10000, input 14000 gives a
							// distance of 4000, so confirmation is asked.
							if((value - start) > mData.getSeuilAlerteConsommation())
							{
								new AlertDialog.Builder(HorusSendActivity.this)
								.setMessage(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_alert_km_seuil", "horus_alert_km_seuil").getValue())
								.setPositiveButton(mTATranslations.getTranslation("yes", "Yes").getValue(), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										// The start counter is read again at click time, because
										// it may have been edited while the confirmation was open.
										long start = mData.getPeriods().get(mCurrentPos).getCompteurrDebut();
										if(value >= start)
										{
											mTvEndCpt.setText(String.valueOf(value));
										}
										else
										{
											showAlert(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_alert_km", "horus_alert_km").getValue());
										}
									}
								})
								.setNegativeButton(mTATranslations.getTranslation("no", "No").getValue(), null)
								.create().show();
							}
							else
							{
								mTvEndCpt.setText(input);
							}
						}
						else
						{
							showAlert(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_alert_km", "horus_alert_km").getValue());
						}
					}
				})
				.negativeText(TranslationsDataHelper.getInstance(v.getContext()).getTranslation("cancel", "Cancel").getValue())
				.positiveText(TranslationsDataHelper.getInstance(v.getContext()).getTranslation("ok", "OK").getValue());
				
				new HorusSendInputDialog(inputDialog).show();
			}
		});
		
		mTvKMPrivate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MaterialDialog.Builder inputDialog = new MaterialDialog.Builder(v.getContext())
				.title(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_km_private", "Privé").getValue())
				.input(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_km_private", "Privé").getValue(), mTvKMPrivate.getText(), false, new MaterialDialog.InputCallback() {

					@Override
					public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
						// Private kilometres may not exceed the total currently displayed.
						// Example: total 500 and input 600 show an alert and keep the old value.
						if (Long.parseLong(input.toString()) <= Long.parseLong(mTvKMTotal.getText().toString())) {
							mTvKMPrivate.setText(input);
						} else {
							showAlert(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_alert_km_private", "horus_alert_km_private").getValue());
						}
					}
				})
						.negativeText(TranslationsDataHelper.getInstance(v.getContext()).getTranslation("cancel", "Cancel").getValue())
						.positiveText(TranslationsDataHelper.getInstance(v.getContext()).getTranslation("ok", "OK").getValue());
				
				new HorusSendInputDialog(inputDialog).show();
			}
		});
		
		// The start counter is editable only when the vehicle allows it; otherwise it has no click
		// handler and its background is cleared so it does not look tappable.
		if(mData.isAutorisationModifCompteurDebut())
		{
			mTvCompteurDebutPeriode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mData.getPeriods().size() > 0)
					{
						MaterialDialog.Builder inputDialog = new MaterialDialog.Builder(v.getContext())
								.title(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_previous_cpt", "Compteur période").getValue())
								.input(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_previous_cpt", "Compteur période").getValue(), mTvCompteurDebutPeriode.getText(), false, new MaterialDialog.InputCallback() {

									@Override
									public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
										// The new start is stored in the current `Period` before
										// the field changes, so the end-counter watcher computes
										// the total from it.
										long value = Long.parseLong(input.toString());
										mData.getPeriods().get(mCurrentPos).setCompteurrDebut(value);

										mTvCompteurDebutPeriode.setText(input);

										long endCpt = 0;
										try
										{
											endCpt = Long.parseLong(mTvEndCpt.getText().toString());
										}
										catch(Exception e)
										{
										}
										// The end counter is raised to at least the new start.
										// Example: start 2000 with end 1500 sets end to 2000, and
										// the watcher then shows a total of 0.
										if(endCpt < value)
										{
											endCpt = value;
										}
										mTvEndCpt.setText(String.valueOf(endCpt));
									}
								})
								.negativeText(TranslationsDataHelper.getInstance(v.getContext()).getTranslation("cancel", "Cancel").getValue())
								.positiveText(TranslationsDataHelper.getInstance(v.getContext()).getTranslation("ok", "OK").getValue());

						new HorusSendInputDialog(inputDialog).show();
					}
				}
			});
		}
		else
		{
			mTvCompteurDebutPeriode.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// `showData` indexes the period list, so it is only called when the list is non-empty.
		if (mData.getPeriods().size() > 0)
		{
			showData(mCurrentPos);
		}
		
		mBtnPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pre-decrement moves the index back before the previous period is displayed.
				showData(--mCurrentPos);
			}
		});
		
		mBtnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If a field fails to parse, that `Period` value keeps whatever it held before.
				Period period = mData.getPeriods().get(mCurrentPos);
				try {
					period.setKilometragePrive(Long.parseLong(mTvKMPrivate.getText().toString()));
				}catch (NumberFormatException e){}
				try {
					period.setCompteurFinal(Long.parseLong(mTvEndCpt.getText().toString()));
				}catch (NumberFormatException e){}
				
				sendData(period);
			}
		});
	}
	
	/**
	 * Shows a blocking loading dialog, gets a token, then runs the send task with it. The dialog
	 * stays up on success and is dismissed by the task callbacks; on token failure it is dismissed
	 * here.
	 */
	private void sendData(final Period period) {

		mLoadingDialog.show();

		mAuthContext.acquireToken(
				HorusSendActivity.this,
				ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("PlaceADALRessourceUri"),
				ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("PlaceADALClientId"),
				ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("PlaceADALRedirectUri"), "",
				PromptBehavior.Auto, "nux=1", new AuthenticationCallback<AuthenticationResult>() {
					@Override
					public void onError(Exception e) {
						// ADAL callbacks can arrive off the main thread, so UI work and task start
						// are posted to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
									mLoadingDialog.dismiss();
								}

								showAlert(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_error_message", "horus_error_message").getValue());
							}
						});
					}

					@Override
					public void onSuccess(final AuthenticationResult authenticationResult) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new SendVehicleDataTask(HorusSendActivity.this, HorusSendActivity.this, authenticationResult.getAccessToken(), mData, period).execute();
							}
						});
					}
				});
	}
	
	/**
	 * Normalises the period's start counter against its neighbour, then fills the fields. For
	 * index 0, a zero start falls back to the vehicle's start counter. For later periods, the
	 * start is raised to the previous period's final counter (previous final 12000 and own start
	 * 11800 give 12000).
	 */
	private void showData(int pos)
	{
		Period period = mData.getPeriods().get(pos);
		
		if(pos == 0)
		{
			if(period.getCompteurrDebut() == 0)
			{
				period.setCompteurrDebut(mData.getCompteurDebutPeriode());
			}
		}
		else
		{
			if(period.getCompteurrDebut() < mData.getPeriods().get(pos - 1).getCompteurFinal())
			{
				period.setCompteurrDebut(mData.getPeriods().get(pos - 1).getCompteurFinal());
			}
		}
		
		mTvCompteurDebutPeriode.setText(String.valueOf(period.getCompteurrDebut()));
		// The end counter starts equal to the start, so the total starts at 0. That fires the end
		// watcher using the old private text; setting the private field below fires its own
		// watcher, which recomputes the pro and percentage fields again.
		mTvEndCpt.setText(String.valueOf(period.getCompteurrDebut()));
		mTvStartDate.setText(Configs.DATE_FORMATTER.format(new Date(period.getDateBegin())));
		mTvEndDate.setText(Configs.DATE_FORMATTER.format(new Date(period.getDateEnd())));
		mTvKMPrivate.setText(String.valueOf((long)period.getKilometragePrive()));
		// The previous link is always hidden here, so the user cannot move back from the displayed
		// period.
		mBtnPrevious.setVisibility(View.INVISIBLE);
		mBtnSend.setText(TranslationsDataHelper.getInstance(HorusSendActivity.this).getTranslation("horus_save", "Save").getValue());
	}
	
	/**
	 * Task results return here. A non-empty summary message is shown first, and `updateData` runs
	 * only when that dialog is dismissed. Without a summary, `updateData` runs at once.
	 */
	@Override
	public void onConnectionSuccess(final BaseTask task, final Object data) {
		mLoadingDialog.dismiss();

		final SendVehicleDataTask sendTask = (SendVehicleDataTask) task;
		String resultatSynthetique = sendTask.getResultatSynthetique();

		if(!TextUtils.isEmpty(resultatSynthetique))
		{
			mDialog = new AlertDialog.Builder(this)
					.setMessage(resultatSynthetique)
					.setPositiveButton(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("ok", "OK").getValue(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mDialog = null;
						}
					})
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(mTimer != null)
							{
								mTimer.cancel();
								mTimer = null;
							}

							updateData(sendTask, data);
						}
					})
					.create();

			// Equal total and interval lengths give a single `onFinish` after 4 seconds, which
			// closes the summary if it is still showing.
			mTimer = new CountDownTimer(4000, 4000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					mTimer = null;
					if(mDialog != null && mDialog.isShowing())
					{
						mDialog.dismiss();
					}
				}
			};

			mDialog.show();
			mTimer.start();
		}
		else
		{
			updateData(sendTask, data);
		}

	}

	/**
	 * With any failed entries, the screen resets to the first period and re-derives its start from
	 * the vehicle; if there are no periods it simply closes. With no failures it advances to the
	 * next period, and after the last one it returns `RESULT_OK` and finishes.
	 */
	private void updateData(SendVehicleDataTask task, Object data)
	{
		long failCount = task.getNombreDeSaisiesEnErreur();

		if (failCount > 0)
		{
			mTvMarque.setText(mData.getMarque() + "\n" + mData.getImmatriculation());
			mTvAffectation.setText(mData.getAffectation());
			mTvEndCpt.setText(String.valueOf(mData.getCompteurDebutPeriode()));
			mCurrentPos = 0;
			if(mData.getPeriods().size() > 0)
			{
				findViewById(R.id.layout_km_data).setVisibility(View.VISIBLE);
				mBtnSend.setVisibility(View.VISIBLE);
				// Unlike `showData`'s zero check, this reset always overwrites period 0's start
				// with the vehicle's start counter.
				mData.getPeriods().get(0).setCompteurrDebut(mData.getCompteurDebutPeriode());

				showData(0);
			}
			else
			{
				findViewById(R.id.layout_km_data).setVisibility(View.GONE);
				mBtnSend.setVisibility(View.GONE);
				finish();
			}
		}
		else if (mCurrentPos < (mData.getPeriods().size() - 1))
		{
			showData(++mCurrentPos);
		}
		else
		{
			mLoadingDialog.dismiss();
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	public void onConnectionOpen(BaseTask task) {
		
	}

	/**
	 * Timeouts get the service error message; any other failure uses the base class's network
	 * error display.
	 */
	@Override
	public void onConnectionError(BaseTask task, Exception error) {
		mLoadingDialog.dismiss();
		if(error instanceof SocketTimeoutException)
		{
			showAlert(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("horus_error_message", "horus_error_message").getValue());
		}
		else
		{
			showNetworkError();
		}
	}

}
