/*
 * Shows one ticket of a project, with its category, description and list of exchanges, and lets
 * the user post a comment with an optional photo. The photo comes from the camera or the gallery.
 * Either way it ends up as a file in the app's external pictures directory, is resized on a
 * background task, and is held in mFile until it is sent or discarded. On send, an attached file
 * is first turned into a string by CreateBase64FromFile, and then AddTicketExchangeTask posts the
 * comment. The fragment is that task's ApiListener: on success it appends the returned exchange,
 * clears the input and deletes the local photo. The fields filepath and mFile are shared between
 * the picker callbacks, the send path, deleteCurrentPhoto and onDestroyView.
 */
package com.pribedor.placeapp.fragments.crmclient;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crmclient.DetailProjectActivity;
import com.pribedor.placeapp.adapters.crmclient.CRMClientTicketExchangeAdapter;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.crm.client.AddTicketExchangeTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.crmclient.Project;
import com.pribedor.placeapp.objects.crmclient.Ticket;
import com.pribedor.placeapp.objects.crmclient.TicketExchange;
import com.pribedor.placeapp.utils.CRMClientConfigsHelper;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DetailTicketFragment extends BaseFragment implements View.OnClickListener, ApiListener {

    //VARIABLES
    public static final int CAPTURE_IMAGE = 1;
    public static final int SELECT_PHOTO = 2;
    /**
     * Set to true for a gallery pick and false for a camera shot in onActivityResult.
     */
    private boolean isFromGallery = false;

    //COMPONENTS
    private LoadingDialog mDialog;

    private EditText mEdtComment;
    private ImageView mImvFile, mImvSend;
    private RecyclerView mListItems;
    private TextView mTvCategory, mTvDescription;

    private Project mProject;
    private Ticket mTicket;
    /**
     * Project and ticket are set straight on the fields, not in arguments, so they must be set
     * before initComponents calls loadData, which reads mTicket at once.
     */
    public static DetailTicketFragment newInstance(Project project, Ticket ticket) {
        DetailTicketFragment f = new DetailTicketFragment();
        f.mProject = project;
        f.mTicket = ticket;
        return f;
    }

    // ADAPTERS
    private CRMClientTicketExchangeAdapter mAdapter;

    private TranslationsDataHelper mTATranslations;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_client_ticket_detail, container, false);
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void initComponents() {

        mTATranslations = TranslationsDataHelper.getInstance(getActivity());

        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        mTvCategory = (TextView) getView().findViewById(R.id.tv_text_category_content);
        mTvDescription = (TextView) getView().findViewById(R.id.tv_text_description_content);

        mEdtComment = (EditText) getView().findViewById(R.id.edt_message);
        mImvSend = (ImageView) getView().findViewById(R.id.imv_send);
        mImvFile = (ImageView) getView().findViewById(R.id.imv_attach_file);

        mListItems = (RecyclerView) getView().findViewById(R.id.listItem);
        mListItems.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        loadData();

    }

    /**
     * Holds the ticket's own exchange list, which is handed to the adapter and used for scroll
     * positions.
     */
    private ArrayList<TicketExchange> mTicketExchange;

    @Override
    public void loadData() {
        mTvCategory.setText(mTicket.getCategoryName());
        mTvDescription.setText(mTicket.getDescription());

        mTicketExchange = mTicket.getTicketExchanges();
        mAdapter = new CRMClientTicketExchangeAdapter(getContext(), mTicketExchange);
        mListItems.setAdapter(mAdapter);

        // Scrolls to the last exchange, so with 5 exchanges it goes to position 4. The null and
        // size checks avoid a scroll to position -1 on an empty ticket.
        if (mTicketExchange != null && mTicketExchange.size() > 0)
            mListItems.scrollToPosition(mTicketExchange.size() - 1);

        ((DetailProjectActivity) getActivity()).setTitle(mTicket.getTitle());

        // The click listeners are attached only after the data is bound, so a tap can't reach
        // onClick before the ticket is shown.
        mImvSend.setOnClickListener(this);
        mImvFile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_send:
                // An empty comment is ignored, so an attached photo can't be sent without text.
                if (mEdtComment.length() > 0) {
                    // The loading dialog stays up until onConnectionSuccess or onConnectionError
                    // dismisses it.
                    mDialog.show();
                    if (mFile != null) {
                        // With an attachment, the file is encoded first and the comment is posted
                        // from the encoder's callback. Both callback branches end in the same
                        // AddTicketExchangeTask.
                        CreateBase64FromFile task = new CreateBase64FromFile(getActivity(), new CreateBase64FromFile.CreateBase64FromFileDelegate() {
                            @Override
                            public void onSuccess(String fileString) {
                                AddTicketExchangeTask task = new AddTicketExchangeTask(
                                        getActivity(),
                                        DetailTicketFragment.this,
                                        CRMClientConfigsHelper.getInstance().getUserId(),
                                        mProject.getId(),
                                        mTicket.getId(),
                                        mEdtComment.getText().toString(),
                                        mFile.getName().replaceAll("[^a-zA-Z0-9.]+", ""),
                                        fileString
                                );
                                task.execute();
                            }

                            @Override
                            public void onError(String errorMsg) {
                                AddTicketExchangeTask task = new AddTicketExchangeTask(
                                        getActivity(),
                                        DetailTicketFragment.this,
                                        CRMClientConfigsHelper.getInstance().getUserId(),
                                        mProject.getId(),
                                        mTicket.getId(),
                                        mEdtComment.getText().toString(),
                                        "",
                                        ""
                                );
                                task.execute();
                            }
                        });
                        task.execute(mFile);
                    } else {
                        // With no attachment, the comment goes out at once with empty file fields.
                        AddTicketExchangeTask task = new AddTicketExchangeTask(
                                getActivity(),
                                DetailTicketFragment.this,
                                CRMClientConfigsHelper.getInstance().getUserId(),
                                mProject.getId(),
                                mTicket.getId(),
                                mEdtComment.getText().toString(),
                                "",
                                ""
                        );
                        task.execute();
                    }
                }
                break;
            case R.id.imv_attach_file:
                onAddPhoto();
                break;
        }
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object object) {
        if (mDialog.isShowing())
            mDialog.dismiss();

        if (task instanceof AddTicketExchangeTask) {
            TicketExchange ex = (TicketExchange) object;
            // On a null result, the comment text and photo are left in place, so the user can tap
            // send again.
            if (ex != null) {
                mAdapter.addTicketExchange(ex);
                mEdtComment.setText("");
                mListItems.scrollToPosition(mTicketExchange.size() - 1);
                // Deleting the photo and clearing mFile means the next send has no attachment. The
                // attach icon is reset to match.
                deleteCurrentPhoto();
                mImvFile.setImageDrawable(getResources().getDrawable(R.drawable.btn_attach_file));
            }
        }

    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        if (mDialog.isShowing())
            mDialog.dismiss();
        if (task instanceof AddTicketExchangeTask) {
            ((BaseActivity) getActivity()).showNetworkError();
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
    }

    @Override
    public void onResume() {
        ((BaseActivity) getActivity()).showNavBtnLeft(null, R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DetailProjectActivity) getActivity()).onBackPressed();
            }
        });

        ((BaseActivity) getActivity()).hideNavBtnRight();
        super.onResume();
    }

    public void onAddPhoto() {
        // Index 0 of the chooser means camera and index 1 means gallery. Both labels are replaced
        // by translations only when the array has at least two entries and a translation exists.
        String[] arr_take_picture = getResources().getStringArray(R.array.arr_take_picture);
        if (arr_take_picture.length > 1) {
            Translation translation1 = mTATranslations.getTranslation("take_picture");
            if (translation1 != null)
                arr_take_picture[0] = translation1.getValue();

            Translation translation2 = mTATranslations.getTranslation("choose_picture");
            if (translation2 != null)
                arr_take_picture[1] = translation2.getValue();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(arr_take_picture, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                switch (index) {
                    case 0:
                        // Without camera permission, the request uses code 10.
                        // onRequestPermissionsResult then calls onTakePhoto if the permission is
                        // granted.
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            onTakePhoto();
                        } else {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{
                                    Manifest.permission.CAMERA
                            },
                                    10);
                        }
                        break;
                    case 1:
                        Intent takePicture = new Intent(Intent.ACTION_PICK);
                        takePicture.setType("image/*");
                        startActivityForResult(takePicture, SELECT_PHOTO);
                        break;
                }
            }
        });

        builder.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CAPTURE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // filepath is set by onTakePhoto before the camera starts, so it names the
                    // file the camera was told to write.
                    if (filepath != null && filepath.length() > 0) {
                        isFromGallery = false;

                        // Any earlier attachment is deleted before it is replaced, so at most one
                        // local photo exists at a time.
                        if (mFile != null) {
                            if (mFile.exists())
                                mFile.delete();
                        }

                        mFile = new File(filepath);

                        // Resizing runs off the main thread while the non-cancelable dialog blocks
                        // input. The icon switches to selected when it finishes.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                mDialog.show();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // If the camera wrote no file, the resize is skipped, but the icon
                                // still turns to selected.
                                if (mFile.exists())
                                    Utils.resizeImage(getActivity(), mFile);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                mDialog.dismiss();
                                mImvFile.setImageResource(R.drawable.ic_attach_file_selected);

                            }
                        }.execute();

                    }
                }
                break;
            case SELECT_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        isFromGallery = true;

                        if (mFile != null) {
                            if (mFile.exists())
                                mFile.delete();
                        }

                        // Uses the path resolved from the gallery Uri, or the Uri's raw path when
                        // none is resolved. The resolver is called a second time to get the value.
                        filepath = Utils.getPathFromGallery(getActivity(), data.getData()) == null ? data.getData().getPath() : Utils.getPathFromGallery(getActivity(), data.getData());

                        mFile = new File(filepath);

                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                mDialog.show();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // The gallery image is copied into the app's pictures directory
                                // before resizing, so the user's original is never modified. mFile
                                // points at the copy only if the copy succeeds. Otherwise the
                                // attachment is dropped, so deleteCurrentPhoto never deletes the
                                // original.
                                if (mFile.exists()) {
                                    // The copy goes into the same directory and under the same
                                    // timestamped naming as camera shots.
                                    String _filepath = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
                                    File dir = new File(_filepath);
                                    dir.mkdirs();

                                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                                    String fileName = "IMG_" + timeStamp + ".jpg";

                                    try {
                                        File newFile = new File(_filepath + File.separator + fileName);
                                        Utils.copyFileUsingFileStreams(mFile, newFile);
                                        Utils.resizeImage(getActivity(), newFile);
                                        // The copy is resized before mFile is switched to it.
                                        mFile = newFile;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        mFile = null;
                                    }
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                mDialog.dismiss();
                                mImvFile.setImageResource(R.drawable.ic_attach_file_selected);
                            }
                        }.execute();

                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 10: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onTakePhoto();
                }
                return;
            }
        }
    }


    /**
     * Holds the camera's output path after onTakePhoto, or the source path of a gallery pick.
     */
    private String filepath;
    /**
     * The current attachment. It is deleted when it is replaced, after a successful send, and when
     * the view is destroyed.
     */
    private File mFile;

    public void deleteCurrentPhoto() {
        if (mFile != null) {
            if (mFile.exists())
                mFile.delete();
        }
        mFile = null;
    }

    @Override
    public void onDestroyView() {
        deleteCurrentPhoto();
        super.onDestroyView();
    }

    private void onTakePhoto() {
        String _filepath = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        File dir = new File(_filepath);
        dir.mkdirs();

        // The name has second resolution, so two captures in the same second get the same file
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String fileName = "IMG_" + timeStamp + ".jpg";
        filepath = _filepath + File.separator + fileName;

        // A file Uri is passed as EXTRA_OUTPUT, so the camera writes its image to filepath, where
        // onActivityResult picks it up.
        Uri outputFileUri = Uri.fromFile(new File(filepath));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(cameraIntent, CAPTURE_IMAGE);
    }
}
