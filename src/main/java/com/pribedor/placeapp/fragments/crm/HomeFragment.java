/*
 * Runs the CRM home screen: it checks whether the server's form template is newer than the one
 * stored, then decides whether to show the conditions page, run a data update, or let the user
 * into the CRM. In normal mode initComponents starts VerifyTask; onConnectionSuccess either starts
 * GetTemplateTask or calls loadData, and GetTemplateTask's success also ends in loadData. loadData
 * checks whether the conditions were accepted, then calls checkSynchronize and adds the settings
 * menu. The steps share state through SharedPreferenceHelper (user id, last update time, template
 * version) and CRMConfigsHelper (intro text and saved template fields).
 */
package com.pribedor.placeapp.fragments.crm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.activities.inventory.ManagerErrorActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.AuditFormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateFormsTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CompanyTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionFormsTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsTableAdapter;
import com.pribedor.placeapp.controls.db.crm.form.CRMFormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.DocumentTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.PointageTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.RequestTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.ZoneTableAdapter;
import com.pribedor.placeapp.controls.db.crm.sms.SMSTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.GetTemplateTask;
import com.pribedor.placeapp.controls.ws.crm.VerifyTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.dialogs.crm.UpdateDataDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * One instance handles both the two button clicks and the callbacks of VerifyTask and
 * GetTemplateTask.
 */
public class HomeFragment extends BaseFragment implements
		android.view.View.OnClickListener, ApiListener {

	private Button mBtnUpdate;
	private Button mBtnAccess;

	private LoadingDialog mDialog;

	private TranslationsDataHelper mTATranslations;

	/**
	 * Set only through newInstance. When true, VerifyTask is skipped and the template is fetched
	 * straight away without the loading dialog.
	 */
	private boolean doNotVerify;

	public static HomeFragment newInstance(boolean doNotVerify) {
		HomeFragment fragment = new HomeFragment();
		fragment.doNotVerify = doNotVerify;
		return fragment;
	}

	@Override
	protected void initComponents() {
		// Each button keeps its layout text as the fallback when no translation exists for its
		// key.
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());

		mBtnUpdate = (Button) getView().findViewById(R.id.btn_update);
		mBtnAccess = (Button) getView().findViewById(R.id.btn_access);

		mBtnUpdate.setText(mTATranslations.getTranslation("update_content",
				mBtnUpdate.getText().toString()).getValue());
		mBtnAccess.setText(mTATranslations.getTranslation("access_content",
				mBtnAccess.getText().toString()).getValue());

		// The dialog cannot be cancelled, so the user cannot dismiss it while the server request
		// runs. onConnectionOpen shows it only in verify mode.
		mDialog = new LoadingDialog(getActivity());
		mDialog.setCancelable(false);

		if (!doNotVerify) {
			new VerifyTask(getActivity(), this, SharedPreferenceHelper
					.getInstance(getActivity()).getCRMUserId()).execute();
		} else {
			// The update runs at once only if the conditions were already accepted or no intro is
			// configured. Otherwise loadData later shows the conditions page first. Access stays
			// disabled until GetTemplateTask succeeds and re-enables it.
			if (SharedPreferenceHelper.getInstance(IApplication.getInstance())
					.isAccepttedCRMCondition()
					|| TextUtils.isEmpty(CRMConfigsHelper.getInstance(
							IApplication.getInstance()).getIntro())) {
				updateData();
			}
			mBtnAccess.setEnabled(false);
			new GetTemplateTask(getActivity(), this).execute();
		}
	}

	/**
	 * newIntro is true when called after a completed update in checkSynchronize, and false when
	 * called from loadData.
	 */
	private void showCondition(boolean newIntro) {
		((BaseFragmentActivity) getActivity()).setNewPage(ConditionFragment
				.newInstance(newIntro));
	}

	// Access is allowed only if data was synchronized within the last six hours
	void checkSynchronize() {
		// Example: at 14:00 the cutoff is 08:00. A last sync at 09:00 is after the cutoff and
		// enables access; one at 07:00 disables it and offers an update if the network is up. A
		// stored value of 0 means no sync yet: access is disabled and no dialog is shown here.
		Calendar now = Calendar.getInstance();
		now.add(Calendar.HOUR, -6);
		long lastSync = SharedPreferenceHelper.getInstance(getActivity())
				.getCRMLastUpdateTime();
		if (lastSync != 0 && now.getTimeInMillis() < lastSync) {
			mBtnAccess.setEnabled(true);
		} else {
			mBtnAccess.setEnabled(false);
			if (lastSync != 0 && now.getTimeInMillis() >= lastSync
					&& Utils.isNetworkConnected(getActivity())) {
				// On completion the new time is stored and access is enabled. The conditions page
				// opens when they are unaccepted and an intro exists; otherwise CRMMainActivity
				// opens.
				UpdateDataDialog updateDataDialog = new UpdateDataDialog(
						getActivity(), new UpdateDataDialog.CRMUpdateDataCallback() {

							@Override
							public void onCompleted(long lastUpdateTime) {
								// The callback can arrive after the fragment has left its
								// activity, so every UI step is guarded.
								if (getActivity() != null) {
									SharedPreferenceHelper.getInstance(
											getActivity()).setCRMLastUpdateTime(
											lastUpdateTime);
									mBtnAccess.setEnabled(true);
									if (!SharedPreferenceHelper.getInstance(
											IApplication.getInstance())
											.isAccepttedCRMCondition()
											&& !TextUtils
													.isEmpty(CRMConfigsHelper
															.getInstance(
																	IApplication
																			.getInstance())
															.getIntro())) {
										showCondition(true);
									} else {
										startActivity(new Intent(getActivity(),
												CRMMainActivity.class));
									}
								}
							}

							@Override
							public void onError(Exception error) {
								if (getActivity() != null) {
									((BaseFragmentActivity) getActivity())
											.showNetworkError();
								}
							}
						});
				updateDataDialog.show();
			}
		}
	}

	@Override
	public void loadData() {
		if (getActivity() != null) {
			if (!SharedPreferenceHelper.getInstance(IApplication.getInstance())
					.isAccepttedCRMCondition()
					&& !TextUtils.isEmpty(CRMConfigsHelper.getInstance(
							IApplication.getInstance()).getIntro())) {
				showCondition(false);
				return;
			}
			// When anything is pending, showNavBtnRight is not called here and the settings button
			// is not added; onDestroyView hides it either way. Audit forms with status 1 and
			// pointage rows with status 2 count as pending in this check.
			checkSynchronize();
			// The settings menu is shown only when nothing is waiting to be submitted
			if (ContactTableAdapter.getInstance(IApplication.getInstance())
					.getContactToSubmit().size() <= 0
					&& CompanyTableAdapter
							.getInstance(IApplication.getInstance())
							.getCompanyToSubmit().size() <= 0
					&& ProjectTableAdapter
							.getInstance(IApplication.getInstance())
							.getProjectToSubmit().size() <= 0
					&& TaskTableAdapter.getInstance(IApplication.getInstance())
							.getTasksToSubmit().size() <= 0
					&& AuditFormTableAdapter
							.getInstance(IApplication.getInstance())
							.getByStatus(1).size() <= 0
					&& InterventionFormsTableAdapter
							.getInstance(IApplication.getInstance())
							.getFormToSubmit().size() <= 0
					&& CertificateFormsTableAdapter
							.getInstance(IApplication.getInstance())
							.getFormToSubmit().size() <= 0
					&& DocumentTableAdapter
							.getInstance(IApplication.getInstance())
							.getDocToSubmit().size() <= 0
					&& ZoneTableAdapter.getInstance(IApplication.getInstance())
							.getZoneToSubmit().size() <= 0
					&& FormSaveTableAdapter
							.getInstance(IApplication.getInstance())
							.getFormToSubmit().size() <= 0
					&& PointageTableAdapter
							.getInstance(IApplication.getInstance())
							.getByStatus(2).size() <= 0
					&& RequestTableAdapter
							.getInstance(IApplication.getInstance())
							.getRequestToSubmit().size() <= 0
					&& SMSTableAdapter.getInstance(IApplication.getInstance())
							.getSMSToSubmit().size() <= 0
					&& AdsTableAdapter.getInstance(IApplication.getInstance())
							.getAdsToSubmit().size() <= 0
					&& CRMFormSaveTableAdapter
							.getInstance(IApplication.getInstance())
							.getFormToSubmit().size() <= 0) {
				((BaseFragmentActivity) getActivity())
						.showNavBtnRight(null, R.drawable.ic_setting_nav_menu,
								new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										PopupMenu popup = new PopupMenu(
												getActivity(), v);
										MenuInflater inflater = popup
												.getMenuInflater();
										inflater.inflate(
												R.menu.popup_crm,
												popup.getMenu());

										// The logout entry takes its translated title, with a
										// French fallback, before the menu is shown.
										popup.getMenu()
												.findItem(R.id.menu_logout)
												.setTitle(
														TranslationsDataHelper
																.getInstance(
																		getActivity())
																.getTranslation(
																		"disconnect",
																		"Déconnexion")
																.getValue());

										popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

											@Override
											public boolean onMenuItemClick(
													MenuItem item) {
												switch (item.getItemId()) {
												// Logout asks for confirmation first. Only the
												// positive button calls logout; the negative button
												// has no listener and just closes the dialog.
												case R.id.menu_logout:
													AlertDialog.Builder alert = new AlertDialog.Builder(
															getActivity());
													alert.setMessage(TranslationsDataHelper
															.getInstance(
																	getActivity())
															.getTranslation(
																	"disconnect",
																	"Déconnexion")
															.getValue()
															+ "?");
													alert.setCancelable(false);
													alert.setPositiveButton(
															TranslationsDataHelper
																	.getInstance(
																			getActivity())
																	.getTranslation(
																			"yes",
																			"Yes")
																	.getValue(),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	logout();
																}
															});
													alert.setNegativeButton(
															TranslationsDataHelper
																	.getInstance(
																			getActivity())
																	.getTranslation(
																			"cancel",
																			"Cancel")
																	.getValue(),
															null);
													alert.create().show();
													break;
												case R.id.menu_manager_error:
													Intent managerError = new Intent(
															getActivity(),
															ManagerErrorActivity.class);
													startActivity(managerError);
												default:
													break;
												}
												// Returning false reports the menu click as not
												// consumed.
												return false;
											}
										});
										popup.show();
									}
								});
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// initComponents finds the buttons through getView, so it depends on this layout being
		// inflated and returned here.
		View view = inflater.inflate(R.layout.fragment_crm_home, container,
				false);

		return view;
	}

	private void logout() {
		// The user id is read from preferences before saveCRMUserInfo clears it. Reversing the
		// order would lose the id needed to find this user's not-started tasks whose alarms must
		// be cancelled.
		List<Task> notStarted = TaskTableAdapter.getInstance(
				IApplication.getInstance()).getNotStartedTask(
				SharedPreferenceHelper.getInstance(IApplication.getInstance())
						.getCRMUserId());
		for (Task task : notStarted) {
			Utils.clearScheduleAlarm(IApplication.getInstance(), task.getId());
		}
		// Every stored user field becomes null. onResume treats a null user id as logged out.
		SharedPreferenceHelper.getInstance(getActivity()).saveCRMUserInfo(null,
				null, null, null, null, null);
		if (getActivity() != null) {
			((DashboardFragmentActivity) getActivity()).showCRM();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Update goes through updateData, which on success opens CRMMainActivity directly.
		case R.id.btn_update:
			updateData();
			break;
		case R.id.btn_access:
			// Access opens the CRM directly; the button is enabled only by a recent sync, a
			// completed update or a fetched template.
			startActivity(new Intent(getActivity(), CRMMainActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike the dialog in checkSynchronize, this completion path opens CRMMainActivity without
	 * checking the conditions. Both paths store the returned update time first, which makes the
	 * six-hour check pass on the next loadData.
	 */
	private void updateData() {
		UpdateDataDialog updateDataDialog = new UpdateDataDialog(getActivity(),
				new UpdateDataDialog.CRMUpdateDataCallback() {

					@Override
					public void onCompleted(long lastUpdateTime) {
						if (getActivity() != null) {
							SharedPreferenceHelper.getInstance(getActivity())
									.setCRMLastUpdateTime(
											lastUpdateTime);
							mBtnAccess.setEnabled(true);
							startActivity(new Intent(getActivity(),
									CRMMainActivity.class));
						}
					}

					@Override
					public void onError(Exception error) {
						if (getActivity() != null) {
							((BaseFragmentActivity) getActivity())
									.showNetworkError();
						}
					}
				});
		updateDataDialog.show();
	}

	public boolean validateEmail(EditText emailText) {
		// The whole text must match Patterns.EMAIL_ADDRESS; a partial match returns false.
		return Patterns.EMAIL_ADDRESS.matcher(
				emailText.getText().toString()).matches();
	}

	@Override
	protected void addListener() {
		// Both buttons route to this fragment's onClick, which switches on the view id.
		mBtnUpdate.setOnClickListener(this);
		mBtnAccess.setOnClickListener(this);
	}

	@Override
	public void onDestroyView() {
		((BaseFragmentActivity) getActivity()).hideNavBtnRight();
		super.onDestroyView();
	}

	@Override
	public void onConnectionOpen(BaseTask task) {
		// In verify mode the dialog also shows for the GetTemplateTask chained from
		// onConnectionSuccess. With doNotVerify set, requests run without it.
		if (!doNotVerify) {
			mDialog.show();
		}
	}

	@Override
	public void onConnectionSuccess(BaseTask task, Object result) {
		// Results that arrive after the fragment has left its activity are dropped, including
		// dialog dismissal.
		if (getActivity() == null) {
			return;
		}
		try {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (task instanceof VerifyTask) {
				// VerifyTask returns the server's template version as a Long. A different stored
				// version triggers a template download; an equal one goes straight to loadData.
				long newVersion = (Long) result;
				if (newVersion != SharedPreferenceHelper.getInstance(
						getActivity()).getCRMTemplateVersion()) {
					new GetTemplateTask(getActivity(), this).execute();
				} else {
					loadData();
				}
			} else if (task instanceof GetTemplateTask) {
				// Both buttons are re-enabled here, undoing the disabled state set in doNotVerify
				// mode or after an earlier template error.
				mBtnAccess.setEnabled(true);
				mBtnUpdate.setEnabled(true);
				Map<String, String> fields = (Map<String, String>) result;
				CRMConfigsHelper.getInstance(getActivity()).saveData(fields);
				// A missing or non-numeric version makes Long.parseLong throw
				// NumberFormatException, which is an IllegalArgumentException. The empty catch
				// swallows it, so the fields stay saved, the version is not stored and loadData
				// does not run.
				long newTemplateVersion = Long.parseLong(fields
						.get("CRMTemplateVersion"));
				SharedPreferenceHelper.getInstance(getActivity())
						.setCRMTemplateVersion(newTemplateVersion);
				loadData();
			}
		} catch (IllegalArgumentException e) {

		}
	}

	@Override
	public void onConnectionError(BaseTask task, Exception error) {
		// The dialog is dismissed before the activity check, unlike in onConnectionSuccess.
		mDialog.dismiss();
		if (getActivity() == null) {
			return;
		}

		((BaseFragmentActivity) getActivity()).showNetworkError();
		// A template failure disables both buttons, since no usable template is known. A verify
		// failure still calls loadData and carries on with the stored template.
		if (task instanceof GetTemplateTask) {
			mBtnAccess.setEnabled(false);
			mBtnUpdate.setEnabled(false);
		} else if (task instanceof VerifyTask) {
			loadData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null user id, as left by logout, sends the dashboard back to the CRM entry screen each
		// time this fragment resumes.
		String userId = SharedPreferenceHelper.getInstance(getActivity())
				.getCRMUserId();
		if (userId == null) {
			((DashboardFragmentActivity) getActivity()).showCRM();
		}
	}

}
