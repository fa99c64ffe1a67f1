/*
 * Builds a form for filing a ticket against the project passed in its arguments: a category
 * spinner filled from the local ticket category table, a title, a description, a checkbox and an
 * optional photo. The photo comes either from the camera, which writes to a timestamped file in
 * the app's pictures folder, or from the gallery; filepath and mFile track it between the request
 * and its result. On send, a chosen photo is first encoded to Base64 by CreateBase64FromFile, then
 * an AddTicketTask posts everything, and this fragment, as its ApiListener, hides the loading
 * dialog and leaves the screen on success. Camera files are deleted when replaced or when the view
 * is destroyed, while gallery files are never deleted.
 */
package com.pribedor.placeapp.fragments.crmclient;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.crmclient.DetailProjectActivity;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crmclient.TicketCategoryTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.client.AddTicketTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.crmclient.Project;
import com.pribedor.placeapp.objects.crmclient.TicketCategory;
import com.pribedor.placeapp.utils.CRMClientConfigsHelper;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AddTicketFragment extends BaseFragment implements View.OnClickListener, ApiListener
{
    /**
     * Request code for the camera intent, matched in onActivityResult to accept the photo written
     * to filepath.
     */
    public static final int                       CAPTURE_IMAGE  = 1;
    /**
     * Request code for the gallery picker; its result carries a Uri that is turned into a file
     * path.
     */
    public static final int                       SELECT_PHOTO   = 2;

    private LoadingDialog                         mDialog;

    /**
     * Photo to attach; null means the ticket is sent without an image.
     */
    private File                                  mFile;
    /**
     * Set by onTakePhoto before the camera starts, so onActivityResult can find the file the
     * camera wrote.
     */
    private String                                filepath;

    private ImageView                             mImageView;

    private Spinner                               mSpnCategories;

    private EditText                              mEdtTitle;
    private EditText                              mEdtDescription;

    private Button                                mBtnAddPhoto;
    private Button                                mBtnSend;

    private CheckBox                              mCbBloquant;
    private View                                  mGroupCheckbox;

    private TranslationsDataHelper                mTATranslations;
    private ConfigsDataHelper                     mTAConfigs;
    /**
     * Kept in the same order as the spinner items, so the spinner's selected position indexes
     * straight into this list when sending.
     */
    private ArrayList<TicketCategory>             mCategories;
    private Project                               mProject;

    /**
     * True when mFile came from the gallery; it guards every delete so a picture picked from the
     * gallery is never removed.
     */
    private boolean isFromGallery=false;

    private TextView                              mTvTitle;
    private TextView                              mTvDescription;
    private TextView                              mTvCategory;
    private TextView                              mTvBloquant;
    private TextView                              mTvPhoto;

    /* New instance */
    public static AddTicketFragment newInstance(Project project)
    {
        // The project travels in the arguments bundle so onCreate can read it back, including when
        // the system recreates the fragment.
        AddTicketFragment xbFragment = new AddTicketFragment();
        Bundle args = new Bundle();
        args.putSerializable("project", project);
        xbFragment.setArguments(args);
        return xbFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requires the argument set by newInstance; a fragment created any other way has null
        // arguments and this line throws.
        mProject = (Project) getArguments().getSerializable("project");
    }

    @SuppressLint("NewApi")
    protected void initComponents()
    {
        /* Init dialog */
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        /* Init translations data helper */
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        /* Init loading Dialog */
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        /* Find views */
        mTvCategory = (TextView) getView().findViewById(R.id.tv_category_text);
        // These lookups need the inflated layout, so this method only works after onCreateView has
        // run; getView() is null before that.
        mTvBloquant = (TextView) getView().findViewById(R.id.tv_cb_bloquant_text);
        mTvTitle = (TextView) getView().findViewById(R.id.tv_title_text);
        mTvDescription = (TextView) getView().findViewById(R.id.tv_description_text);
        mTvPhoto = (TextView) getView().findViewById(R.id.tv_photo_text);
        mSpnCategories = (Spinner) getView().findViewById(R.id.spn_category);
        mCbBloquant = (CheckBox) getView().findViewById(R.id.cb_bloquant);
        mGroupCheckbox = (View) getView().findViewById(R.id.group_checkbox);
        mImageView = (ImageView) getView().findViewById(R.id.imv_photo);
        mEdtTitle = (EditText) getView().findViewById(R.id.edt_title);
        mEdtDescription = (EditText) getView().findViewById(R.id.edt_description);
        mBtnAddPhoto = (Button) getView().findViewById(R.id.btn_add_photo);
        mBtnSend = (Button) getView().findViewById(R.id.btn_send);
        /* Set text for views */
        mTvCategory.setText(mTATranslations.getTranslation("crm_ticket_category", "Catégorie").getValue() + " : ");
        // Each label is looked up by translation key with a default text; the category, title,
        // description and photo labels get a trailing colon.
        mTvBloquant.setText(mTATranslations.getTranslation("crm_ticket_block", "Bloquant").getValue());
        mTvTitle.setText(mTATranslations.getTranslation("crm_ticket_title", "Titre").getValue() + " : ");
        mTvDescription.setText(mTATranslations.getTranslation("crm_ticket_desc", "Description").getValue() + " : ");
        mTvPhoto.setText(mTATranslations.getTranslation("crm_photo", "Photo").getValue() + " : ");

        mBtnAddPhoto.setText(mTATranslations.getTranslation("add_picture", "Joindre une photo").getValue());
        mBtnSend.setText(mTATranslations.getTranslation("send", "Envoyer").getValue());
        /* Load data */
        loadData();
    }

    public void loadData()
    {
        // Categories come from the local table for this project, not from the network.
        mCategories = TicketCategoryTableAdapter.getInstance().getAll(mProject.getId());
        /* set Category adapter */
        setCategoryAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_client_add_ticket, container, false);
    }

    private void setCategoryAdapter()
    {
        // Skips quietly if the spinner is not found or the table returned null, which leaves the
        // spinner empty.
        if (mSpnCategories != null && mCategories != null)
        {
            // create the adapter from the ticket categories
            ArrayAdapter<TicketCategory> categoryArrayAdapter = new ArrayAdapter<TicketCategory>(getActivity(), R.layout.spinner_category_item, mCategories)
            {
                // Shows each category's name rather than the item's toString; setSelected(true)
                // lets a marquee-enabled item layout scroll a long name.
                public View getView(int position, View convertView, ViewGroup parent)
                {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    view.setSelected(true);
                    view.setText(getItem(position).getName());
                    return view;
                }
            };
            // specify the layout to use when the list of choices appears
            categoryArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            // apply the adapter to the spinner
            mSpnCategories.setAdapter(categoryArrayAdapter);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_add_photo:
                onAddPhoto();
                break;
            case R.id.btn_send:
                // Connectivity is checked before validation, so an offline user sees the network
                // message even with an empty form.
                if (!Utils.isNetworkConnected(getActivity()))
                {
                    showToast(mTATranslations.getTranslation("network_need", "Please connect to your network!").getValue());
                    break;
                }
                // A project, a selected category and a non-blank title are required; the
                // description may be empty. With no categories the selected position is -1, so
                // sending is refused.
                if (mProject == null || mSpnCategories.getSelectedItemPosition() < 0 || mEdtTitle.getText().toString().trim().length() == 0)
                {
                    ((BaseActivity) getActivity()).showAlert(mTATranslations.getTranslation("compulsory_question", "compulsory_question").getValue());
                    break;
                }
                // Shown before the possibly slow Base64 encoding, and hidden again in
                // onConnectionSuccess or onConnectionError.
                mDialog.show();
                /* Send ticket to server */
                if (mFile != null)
                {
                    // Encoding runs as a task that reports back through the delegate, and both
                    // branches post the ticket, so a photo that cannot be encoded still lets the
                    // ticket go out without the image.
                    new CreateBase64FromFile(getActivity(), new CreateBase64FromFile.CreateBase64FromFileDelegate()
                    {
                        @Override
                        public void onSuccess(String imgBase64)
                        {
                            // The checkbox state is sent as the string "true" or "false". The file
                            // name loses every character that is not a letter, digit or dot: "my
                            // photo (1).jpg" becomes "myphoto1.jpg".
                            AddTicketTask task = new AddTicketTask(getActivity(), AddTicketFragment.this, CRMClientConfigsHelper.getInstance().getUserId(), mProject.getId(), mCategories.get(mSpnCategories.getSelectedItemPosition()).getId(), mCbBloquant.isChecked() ? "true" : "false", mEdtTitle.getText().toString(), mEdtDescription
                                    .getText().toString(), mFile.getName().replaceAll("[^a-zA-Z0-9.]+", ""), imgBase64);
                            task.execute();
                        }

                        @Override
                        public void onError(String msg)
                        {
                            // Same request with an empty file name and empty image, so the server
                            // gets the ticket text alone.
                            AddTicketTask task = new AddTicketTask(getActivity(), AddTicketFragment.this, CRMClientConfigsHelper.getInstance().getUserId(), mProject.getId(), mCategories.get(mSpnCategories.getSelectedItemPosition()).getId(), mCbBloquant.isChecked() ? "true" : "false", mEdtTitle.getText().toString(), mEdtDescription
                                    .getText().toString(), "", "");
                            task.execute();
                        }
                    }).execute(mFile);
                }
                else
                {
                    // No photo chosen: both file fields are empty strings, as in the encoding
                    // error path.
                    AddTicketTask task = new AddTicketTask(getActivity(), this, CRMClientConfigsHelper.getInstance().getUserId(), mProject.getId(), mCategories.get(mSpnCategories.getSelectedItemPosition()).getId(), mCbBloquant.isChecked() ? "true" : "false", mEdtTitle.getText().toString(), mEdtDescription
                            .getText().toString(), "", "");
                    task.execute();
                }
                break;
        }
    }

    protected void addListener()
    {
        mBtnSend.setOnClickListener(this);
        mBtnAddPhoto.setOnClickListener(this);

        // The separate button over the spinner opens its dropdown by forwarding a click to it.
        getView().findViewById(R.id.btn_spinner_category).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSpnCategories.performClick();
            }
        });
        // Tapping anywhere in the checkbox row toggles the box, giving a larger touch area than
        // the box itself.
        mGroupCheckbox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mCbBloquant.setChecked(!mCbBloquant.isChecked());
            }
        });
    }

    public void onAddPhoto()
    {
        // Starts from the resource array, whose item 0 is the camera choice and item 1 the gallery
        // choice, matching the switch below; translations replace them when found, a missing one
        // keeps the resource text, and the length check avoids an index error on a shorter array.
        String[] takePhotoStrArray = getResources().getStringArray(R.array.arr_take_picture);
        if (takePhotoStrArray.length > 1)
        {
            Translation translation;
            translation = mTATranslations.getTranslation("take_picture");
            if (translation != null)
            {
                takePhotoStrArray[0] = translation.getValue();
            }
            translation = mTATranslations.getTranslation("choose_picture");
            if (translation != null)
            {
                takePhotoStrArray[1] = translation.getValue();
            }
        }
        AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
        build.setItems(takePhotoStrArray, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case 0:
                        // Camera access needs runtime permission; when it is missing the request
                        // uses code 10, the code that onRequestPermissionsResult below handles.
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                            onTakePhoto();
                        else
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 10);
                        break;
                    case 1:
                        // Picks any image type; the chosen Uri comes back under SELECT_PHOTO.
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
                        break;
                }
            }
        });
        build.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case CAPTURE_IMAGE:
                if (resultCode == Activity.RESULT_OK)
                {
                    // Only a non-empty filepath set by onTakePhoto is used; otherwise the current
                    // photo stays as it was.
                    if (filepath != null && filepath.length() > 0)
                    {
                        /* Remove old file, unless it was picked from the gallery */
                        if (mFile != null && mFile.exists() && !isFromGallery)
                        {
                            mFile.delete();
                        }
                        // Reset because the new file is made by the camera and must be deleted
                        // later.
                        isFromGallery=false;
                        /* Create new file */
                        mFile = new File(filepath);
                        /* Show image */
                        ImageLoader.getInstance().displayImage("file://" + filepath, mImageView);
                    }
                }
                break;
            case SELECT_PHOTO:
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    /* Create new file */
                    isFromGallery=true;
                    // Tries to resolve the Uri to a real file path and falls back to the Uri's own
                    // path when the helper returns null; the helper is called once for the test
                    // and again for the value.
                    filepath = Utils.getPathFromGallery(getActivity(), data.getData()) == null ? data.getData().getPath() : Utils.getPathFromGallery(getActivity(), data.getData());
                    mFile = new File(filepath);
                    /* Show image */
                    ImageLoader.getInstance().displayImage("file://" + filepath, mImageView);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 10:
                // An empty result array means the request was interrupted; only a granted camera
                // permission opens the camera.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    onTakePhoto();
                break;
        }
    }

    private void onTakePhoto()
    {
        // Uses the app's own external pictures directory; mkdirs does nothing if it already
        // exists.
        final File dir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
        dir.mkdirs();
        // The timestamp, to the second, names the file as IMG_yyyyMMdd_HHmmss.jpg; the US locale
        // keeps the digits ASCII whatever the device language.
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        filepath = dir.getPath() + File.separator + "IMG_" + date + ".jpg";
        // The camera app writes straight to this Uri; onActivityResult then reads the file back
        // through filepath.
        Uri output = Uri.fromFile(new File(filepath));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        startActivityForResult(cameraIntent, CAPTURE_IMAGE);
    }

    /* API listener */
    @Override
    public void onConnectionOpen(final BaseTask task)
    {
        // Also shown here so a task using this listener displays progress when its connection
        // opens.
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result)
    {
        // An IllegalArgumentException from dismissing or navigating is swallowed, so a callback
        // that arrives after the screen is gone does not crash the app.
        try
        {
            // The check avoids dismissing a dialog that is not showing.
            if (mDialog.isShowing())
            {
                mDialog.dismiss();
            }
            if (task instanceof AddTicketTask)
            {
                showToast(mTATranslations.getTranslation("crm_ticket_sent", "Your ticket has be sent").getValue());
                // After a successful send, the form closes through the activity's back handling.
                getActivity().onBackPressed();
            }
        }
        catch (IllegalArgumentException e)
        {
        }
    }

    @Override
    public void onConnectionError(final BaseTask task, Exception result)
    {
        // Hides the dialog and shows the activity's network error; for an AddTicketTask the
        // BaseActivity form of it is called as well.
        mDialog.dismiss();
        ((BaseFragmentActivity) getActivity()).showNetworkError();
        if (task instanceof AddTicketTask)
        {
            ((BaseActivity) getActivity()).showNetworkError();
        }
    }

    @Override
    public void onResume()
    {
        // Each time the fragment is shown it sets a back arrow as the activity's left navigation
        // button and hides the right one; the back click expects the host to be a
        // DetailProjectActivity.
        super.onResume();
        ((BaseActivity) this.getActivity()).showNavBtnLeft(null, R.drawable.ic_back, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((DetailProjectActivity) getActivity()).onBackPressed();
            }
        });
        ((BaseActivity) this.getActivity()).hideNavBtnRight();
    }

    @Override
    public void onDestroyView()
    {
        ((BaseActivity) getActivity()).hideKeyboard();
        /* Remove old file */
        if (mFile != null && mFile.exists() && !isFromGallery)
        {
            // Runs before super.onDestroyView, so the keyboard is hidden and a camera file removed
            // while the activity is still attached; a gallery file is left in place.
            mFile.delete();
        }
        super.onDestroyView();
    }
}
