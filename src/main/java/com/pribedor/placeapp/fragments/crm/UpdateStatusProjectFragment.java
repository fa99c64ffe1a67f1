/*
 * Lets the user change a CRM project's status and step, then sends the change to the server. The
 * project and a client flag come from the arguments. initComponents builds the status list and
 * loadData preselects the first status and the first step whose status is 0. Tapping either field
 * opens a single-choice dialog, and picking a status rebuilds the step list to match it. Save
 * checks that a step is set and that the network is up, then runs UpdateStatusProjectTask with
 * this fragment as listener. On success the project is written to the local table and the screen
 * closes.
 */
package com.pribedor.placeapp.fragments.crm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.ProjectStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.UpdateStatusProjectTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.ProjectStep;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class UpdateStatusProjectFragment extends BaseFragment implements
		View.OnClickListener, ApiListener {
	private View mBtnSelectStatut;
	private View mBtnSelectEtape;
	private EditText mEdtStatut;
	private EditText mEdtEtape;
	private LoadingDialog mDialog;
	private TextView mTvTitle;
	private Button mBtnSave;
	private Project mTmpProject;
	private ArrayList<ProjectStep> mListProjectStep = new ArrayList<ProjectStep>();
	/**
	 * Display labels only. The chosen index, not the label, becomes the numeric status code in
	 * mPositionStatus.
	 */
	private ArrayList<String> mListStatus;
	private ProjectStep mCurrentItemProjectStep;
	private TranslationsDataHelper mTATranslations;
	private String mCurrentItemStatus;
	/**
	 * Status code sent with the project. It is 0 until a status is picked in the dialog, which
	 * matches the step filter used by loadData.
	 */
	private int mPositionStatus;
	private boolean isClient;

	/**
	 * The project and client flag ride in the arguments, so a fragment the system recreates reads
	 * them back in onCreate.
	 */
	public static UpdateStatusProjectFragment newInstance(Project pTmpProject,
			boolean pIsClient) {
		UpdateStatusProjectFragment aFragment = new UpdateStatusProjectFragment();
		Bundle args = new Bundle();
		args.putSerializable("project", pTmpProject);
		args.putBoolean("is_client", pIsClient);
		aFragment.setArguments(args);
		return aFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTmpProject = (Project) getArguments().getSerializable("project");
		isClient = getArguments().getBoolean("is_client");
	}

	@Override
	protected void initComponents() {
		((CRMMainActivity) getActivity()).hideCRMAction();
		((CRMMainActivity) getActivity())
				.setNavTitle(TranslationsDataHelper
						.getInstance(getActivity())
						.getTranslation("crm_project_title",
								"DEALS").getValue());
		mDialog = new LoadingDialog(getActivity());
		mDialog.setCancelable(false);
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mListStatus = new ArrayList<String>();
		// Clients get four entries, keys projet_statut1 to 4. Other users get five, keys
		// projet_statut0 to 4. The dialog index is turned into a code that accounts for this
		// difference.
		if (isClient) {
			mListStatus.add(TranslationsDataHelper
					.getInstance(getActivity())
					.getTranslation("projet_statut1",
							"projet_statut101").getValue());
			mListStatus.add(TranslationsDataHelper
					.getInstance(getActivity())
					.getTranslation("projet_statut2",
							"projet_statut102").getValue());
			mListStatus.add(TranslationsDataHelper
					.getInstance(getActivity())
					.getTranslation("projet_statut3",
							"projet_statut103").getValue());
			mListStatus.add(TranslationsDataHelper
					.getInstance(getActivity())
					.getTranslation("projet_statut4",
							"projet_statut104").getValue());
		} else {
			mListStatus.add(TranslationsDataHelper
					.getInstance(getActivity())
					.getTranslation("projet_statut0",
							"projet_statut0").getValue());
			mListStatus.add(TranslationsDataHelper
					.getInstance(getActivity())
					.getTranslation("projet_statut1",
							"projet_statut1").getValue());
			mListStatus.add(TranslationsDataHelper
					.getInstance(getActivity())
					.getTranslation("projet_statut2",
							"projet_statut2").getValue());
			mListStatus.add(TranslationsDataHelper
					.getInstance(getActivity())
					.getTranslation("projet_statut3",
							"projet_statut3").getValue());
			mListStatus.add(TranslationsDataHelper
					.getInstance(getActivity())
					.getTranslation("projet_statut4",
							"projet_statut4").getValue());
		}
		mTvTitle = (TextView) getView().findViewById(R.id.tv_title);
		mBtnSave = (Button) getView().findViewById(R.id.btn_save);
		mEdtStatut = (EditText) getView().findViewById(R.id.edt_statut);
		// With no key listener or movement method the field cannot be typed into. It only displays
		// the choice, and the surrounding layout opens the dialog.
		mEdtStatut.setMovementMethod(null);
		mEdtStatut.setKeyListener(null);

		mEdtEtape = (EditText) getView().findViewById(R.id.edt_project_step);
		mEdtEtape.setMovementMethod(null);
		mEdtEtape.setKeyListener(null);

		mBtnSelectStatut = getView().findViewById(R.id.layout_statut);
		mBtnSelectEtape = getView().findViewById(R.id.layout_project_step);
		mBtnSave.setText(mTATranslations.getTranslation("save",
				mBtnSave.getText().toString()).getValue());

		loadData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_crm_update_status, container,
				false);
	}

	@Override
	public void loadData() {
		mTvTitle.setText(mTmpProject.getName() + " - "
				+ mTmpProject.getCompanyName());
		// Shows the first status label to start with, but mPositionStatus stays 0 until the user
		// picks one.
		if (mListStatus != null && mListStatus.size() > 0) {
			mEdtStatut.setText(mListStatus.get(0));
			mCurrentItemStatus = mListStatus.get(0);
		}
		// Keeps only steps whose status is 0, and appends them to mListProjectStep; the first one
		// becomes the preselected step.
		for (int i = 0; i < ProjectStepTableAdapter.getInstance(getActivity())
				.getAll().size(); i++) {
			if (0 == ProjectStepTableAdapter.getInstance(getActivity()).getAll()
					.get(i).getStatus())
				mListProjectStep
						.add(ProjectStepTableAdapter.getInstance(getActivity())
								.getAll().get(i));
		}
		if (mListProjectStep != null && mListProjectStep.size() > 0) {
			mEdtEtape.setText(mListProjectStep.get(0).getName());
			mCurrentItemProjectStep = mListProjectStep.get(0);
		}
	}

	@Override
	public void onDestroyView() {
		((CRMMainActivity) getActivity()).showCRMActionComercial();
		((CRMMainActivity) getActivity()).hideKeyboard();
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_project_step:
			showCustomDialog(mListProjectStep);
			break;
		case R.id.layout_statut:
			showCustomDialog(null);
			break;
		case R.id.btn_save:
			// The step text is set only together with mCurrentItemProjectStep, and it is cleared
			// when the status changes. A non-empty field therefore means a step object exists for
			// getId below.
			if (mEdtEtape.getText().toString().length() == 0) {
				((BaseActivity) getActivity())
						.showAlert(mTATranslations
								.getTranslation("compulsory_field",
										"Please enter [FIELD]!")
								.getValue()
								.replace("[FIELD]", mEdtEtape.getHint()));
				return;
			} else {
				if (Utils.isNetworkConnected(getActivity())) {
					// aTmp is the same object as mTmpProject, so the status and step are changed
					// on the fragment's project before the request is sent.
					Project aTmp = mTmpProject;
					aTmp.setStatus(mPositionStatus);
					aTmp.setStepId(mCurrentItemProjectStep.getId());
					// The task reports back through onConnectionOpen, onConnectionSuccess and
					// onConnectionError on this fragment.
					new UpdateStatusProjectTask(getActivity(), this,
							SharedPreferenceHelper.getInstance(getActivity())
									.getCRMUserId(), aTmp).execute();
				} else
					((BaseActivity) getActivity())
							.showAlert(mTATranslations
									.getTranslation("no_network",
											"No network connection!")
									.getValue());
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void addListener() {
		((CRMMainActivity) getActivity()).showNavBtnLeft();
		mBtnSave.setOnClickListener(this);
		mBtnSelectEtape.setOnClickListener(this);
		mBtnSelectStatut.setOnClickListener(this);
	}

	/**
	 * A null argument opens the status list; a non-null one opens that list of steps. Both write
	 * the pick back into the matching field and current-item field.
	 */
	private void showCustomDialog(final ArrayList<ProjectStep> listProjectStep) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_list_item_single_choice);

		// Preselects the current choice, steps matched by id and statuses by label. If nothing
		// matches, row 0 is checked.
		int position = 0;
		if (listProjectStep != null) {
			for (int i = 0; i < listProjectStep.size(); i++) {
				ProjectStep aTmp = listProjectStep.get(i);
				arrayAdapter.add(aTmp.getName());
				if (mCurrentItemProjectStep != null
						&& mCurrentItemProjectStep.getId() == aTmp.getId())
					position = i;
			}
		} else {
			for (int i = 0; i < mListStatus.size(); i++) {
				String aTmp = mListStatus.get(i);
				arrayAdapter.add(aTmp);
				if (mCurrentItemStatus != null
						&& mCurrentItemStatus.equals(aTmp))
					position = i;
			}
		}

		builder.setSingleChoiceItems(arrayAdapter, position,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, final int which) {
						String strName = arrayAdapter.getItem(which);
						if (listProjectStep != null) {
							mEdtEtape.setText(strName);
							mCurrentItemProjectStep = listProjectStep
									.get(which);
						} else {
							// For example, picking index 2 gives code 103 for a client and 2
							// otherwise. That code then decides which steps are listed.
							mEdtStatut.setText(strName);
							mCurrentItemStatus = mListStatus.get(which);
							// client statuses are numbered from 101
							mPositionStatus = isClient ? which + 101 : which;
							// A new status clears the old step, so a step from another status
							// cannot be saved with it.
							mCurrentItemProjectStep = null;
							mEdtEtape.setText("");
							mListProjectStep.clear();
							for (int i = 0; i < ProjectStepTableAdapter
									.getInstance(IApplication.getInstance())
									.getAll().size(); i++) {
								if (mPositionStatus == ProjectStepTableAdapter
										.getInstance(IApplication.getInstance())
										.getAll().get(i).getStatus())
									mListProjectStep.add(ProjectStepTableAdapter
											.getInstance(
													IApplication.getInstance())
											.getAll().get(i));
							}
							// If no step has the chosen status, the step field stays empty and
							// Save shows the compulsory-field alert.
							if (mListProjectStep != null
									&& mListProjectStep.size() > 0) {
								mEdtEtape.setText(mListProjectStep.get(0)
										.getName());
								mCurrentItemProjectStep = mListProjectStep
										.get(0);
							}
						}
						dialog.dismiss();
					}
				});

		builder.show();
	}

	/**
	 * Returns true only when the whole field text matches the platform's email pattern.
	 */
	public boolean validateEmail(EditText edt) {
		Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(edt.getText()
				.toString());
		return matcher.matches();
	}

	/**
	 * The loading dialog is not cancelable, so it blocks input until success or error dismisses
	 * it.
	 */
	@Override
	public void onConnectionOpen(BaseTask task) {
		mDialog.show();
	}

	@Override
	public void onConnectionSuccess(BaseTask task, Object result) {
		mDialog.dismiss();
		if (task instanceof UpdateStatusProjectTask) {
			// The same values are applied again before the local save, so the stored project
			// matches what the server accepted.
			Project aTmp = mTmpProject;
			aTmp.setStatus(mPositionStatus);
			aTmp.setStepId(mCurrentItemProjectStep.getId());
			ProjectTableAdapter.getInstance(IApplication.getInstance())
					.addOrUpdate(aTmp);
			getActivity().onBackPressed();
		}
	}

	/**
	 * Shows the exception message as an alert and leaves the screen open, so the user can retry.
	 */
	@Override
	public void onConnectionError(BaseTask task, Exception e) {
		mDialog.dismiss();
		((BaseFragmentActivity) getActivity()).showAlert(e.getMessage());
	}
}
