/*
 * Shows a project's tickets in a list, filtered by status into an open view (status below 2) or a
 * closed view (status 2), and lets the user post a comment with an optional photo on a ticket. On
 * start it reads tickets from the local table when the project's ticket version equals the version
 * last loaded; otherwise it runs GetTicketTask and rereads the table when that task succeeds. A
 * send stores the edit box and row position in fields and runs AddTicketExchangeTask, whose
 * non-null result is appended to that row's ticket in onConnectionSuccess. Photos come from the
 * camera or the gallery through onActivityResult, are resized off the main thread, and are kept in
 * mFile until they are sent or the view is destroyed.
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
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crmclient.DetailProjectActivity;
import com.pribedor.placeapp.adapters.crmclient.CRMClientTicketAdapter;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crmclient.TicketTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.client.AddTicketExchangeTask;
import com.pribedor.placeapp.controls.ws.crm.client.GetTicketTask;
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
import com.pribedor.placeapp.views.LinearLayoutManagerWithSmoothScroller;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TicketFragment extends BaseFragment
        implements View.OnClickListener, ApiListener {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera capture from a gallery pick.
     */
    public static final int CAPTURE_IMAGE = 1;
    public static final int SELECT_PHOTO = 2;

    /**
     * Selects which subset reloadData shows: UNLOCK keeps tickets with status below 2, and LOCK
     * keeps tickets with status exactly 2, so a ticket with any higher status appears in neither
     * view.
     */
    public enum DATA_TYPE {
        UNLOCK,
        LOCK
    }

    private RecyclerView mListItems;
    private LoadingDialog mDialog;
    private TranslationsDataHelper mTATranslations;
    
    private CRMClientTicketAdapter mAdapter;

    private Project mProject;
    /**
     * The list handed to the adapter's constructor. reloadData clears and refills it in place and
     * never reassigns it, so it stays the same instance the adapter was given.
     */
    private ArrayList<Ticket> mArrayTickets = new ArrayList<>();
    /**
     * Every ticket of the project as read from TicketTableAdapter, before filtering. While it is
     * null, reloadData only records the requested filter and leaves the shown list untouched.
     */
    private ArrayList<Ticket> mArrayTicketsOrigalData;
    /**
     * Remembered filter, so the reload that follows a server fetch keeps the view the user last
     * chose.
     */
    private DATA_TYPE mDataType = DATA_TYPE.UNLOCK;

    public TicketFragment() {
    }

    /**
     * The project rides in the arguments, so a fragment the system recreates reads it back in
     * onCreate.
     */
    public static TicketFragment newInstance(Project portalProject) {
        TicketFragment fragment = new TicketFragment();
        Bundle args = new Bundle();
        args.putSerializable("project", portalProject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the project that newInstance put in the arguments; a fragment built with the
        // bare constructor has no arguments, and this line would then throw.
        mProject = (Project) getArguments().getSerializable("project");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_crm_client_document, container, false);
        return view;
    }

    /**
     * Builds the dialog, list and adapter, wires the adapter's send, attach and scroll callbacks,
     * then loads tickets from the local table or from the server. The casts require the host
     * activity to be a DetailProjectActivity, and getView() requires that onCreateView has already
     * returned its view.
     */
    @Override
    protected void initComponents() {
        ((DetailProjectActivity)getActivity()).refreshNavigation();

        ((DetailProjectActivity)getActivity()).setTitle(null);

        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        mListItems = (RecyclerView) getView().findViewById(R.id.listItem);
        mListItems.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Starts out empty rather than null, so the first reloadData call below clears the shown
        // list instead of returning early.
        mArrayTicketsOrigalData = new ArrayList<>();

        mAdapter = new CRMClientTicketAdapter(getContext(), this, mArrayTickets);
        mListItems.setAdapter(mAdapter);
        mAdapter.setItemListener(new CRMClientTicketAdapter.IOnItemClicklistener() {
            @Override
            public void onSendClick(final int currentPosition, final Ticket ticket, final EditText edtComment, final File file) {
                // An empty comment is ignored with no message, even when a photo is attached. The
                // network check runs before the dialog is shown, so a missing connection never
                // leaves the loading dialog on screen.
                if (edtComment.length() > 0) {
                    if (!Utils.isNetworkConnected(getActivity())) {
                        showToast(mTATranslations.getTranslation("network_need", "Please connect to your network!").getValue());
                        return;
                    }
                    // Saved for onConnectionSuccess, which receives only the task and its result
                    // and needs to know which row and which edit box the new exchange belongs to.
                    // A second send made before the first one answers overwrites both fields.
                    mEdtComment = edtComment;
                    mCurrentPosition = currentPosition;
                    mDialog.show();

                    // With an attachment, the file is first encoded to base64 and the task is
                    // started from the callback. If encoding fails, the comment is still sent,
                    // with an empty file name and empty content.
                    if (file != null) {
                        // create base64
                        new CreateBase64FromFile(getActivity(), new CreateBase64FromFile.CreateBase64FromFileDelegate() {
                            @Override
                            public void onSuccess(String file64) {
                                // The file name sent is mFile's name with every run of characters
                                // other than letters, digits and dots removed, so "IMG_1 2.jpg" is
                                // sent as "IMG12.jpg".
                                new AddTicketExchangeTask(getActivity(), TicketFragment.this,
                                        CRMClientConfigsHelper.getInstance().getUserId(),
                                        mProject.getId(),
                                        ticket.getId(),
                                        edtComment.getText().toString(),
                                        mFile.getName().replaceAll("[^a-zA-Z0-9.]+","")
                                        ,file64).execute();
                            }

                            @Override
                            public void onError(String msg) {
                                new AddTicketExchangeTask(getActivity(), TicketFragment.this,
                                        CRMClientConfigsHelper.getInstance().getUserId(),
                                        mProject.getId(),
                                        ticket.getId(),
                                        edtComment.getText().toString(),
                                        "",
                                        ""
                                ).execute();
                            }
                        }).execute(file);


                    } else {
                        new AddTicketExchangeTask(getActivity(), TicketFragment.this,
                                CRMClientConfigsHelper.getInstance().getUserId(),
                                mProject.getId(),
                                ticket.getId(),
                                edtComment.getText().toString(),
                                "",
                                ""
                        ).execute();
                    }

                }
            }

            @Override
            public void onFileClick(int currentPosition) {
                // Opens the camera or gallery chooser. The chosen file reaches the adapter later
                // through addFile in onActivityResult, not through this position.
                onAddPhoto();
            }

            @Override
            public void onTicketSmoothScrollToPosition(int position) {
                mListItems.smoothScrollToPosition(position);
            }
        });

        // Runs while the original list is still empty, so any tickets shown from a previous state
        // are cleared before loading starts.
        reloadData(mDataType);
        // A project whose ticket version differs from the one last loaded is refetched with the
        // new version, and the dialog stays up until onConnectionSuccess or onConnectionError
        // dismisses it. With equal versions, the cached rows are read at once and no dialog is
        // shown.
        if (mProject.getTicketVersion() != mProject.getOldTicketVersion()) {
            mDialog.show();
            GetTicketTask getTicketTask = new GetTicketTask(getActivity(), this,
                    CRMClientConfigsHelper.getInstance().getUserId(),
                    mProject.getId(),
                    mProject.getTicketVersion());
            getTicketTask.execute();
        } else {
            mArrayTicketsOrigalData = TicketTableAdapter.getInstance().getByProjectById(mProject.getId());
            reloadData(mDataType);
        }
    }

    @Override
    protected void addListener() {
    }

    /**
     * Records the filter and rebuilds the shown list from the original list. For example, tickets
     * with statuses 0, 1, 2 and 3 give those with 0 and 1 for UNLOCK, and only the one with 2 for
     * LOCK. Each branch resets the adapter's current position.
     */
    public void reloadData(DATA_TYPE dataType) {
        mDataType = dataType;
        if (mArrayTicketsOrigalData == null) {
            return;
        }
        if (mDataType == DATA_TYPE.UNLOCK) {
            mArrayTickets.clear();
            for (Ticket item : mArrayTicketsOrigalData) {
                if (item.getStatus() < 2) {
                    mArrayTickets.add(item);
                }
            }
            mAdapter.resetCurrentPosition();
        } else {
            mArrayTickets.clear();
            for (Ticket item : mArrayTicketsOrigalData) {
                if (item.getStatus() == 2) {
                    mArrayTickets.add(item);
                }
            }
            mAdapter.resetCurrentPosition();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        // The dialog is dismissed before the result is handled, so it closes even if the handling
        // below throws.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // An IllegalArgumentException raised while handling the result is caught and dropped, so
        // any steps after the point where it was thrown do not run.
        try {
            if (task instanceof GetTicketTask) {
                // After a fetch, the tickets are reread from the local table; the task's result
                // object is not used for this branch.
                mArrayTicketsOrigalData = TicketTableAdapter.getInstance().getByProjectById(mProject.getId());
                reloadData(mDataType);

                // Recording the fetched version lets the next initComponents use the local table
                // instead of fetching again, as long as the project's ticket version stays the
                // same.
                mProject.setOldTicketVersion(mProject.getTicketVersion());

                // Tells receivers of HomeFragment.ACTION_RELOAD_DATA that the ticket data has
                // changed.
                getActivity().sendBroadcast(new Intent(HomeFragment.ACTION_RELOAD_DATA));
            } else if (task instanceof AddTicketExchangeTask) {
                // A null result changes nothing, so the typed comment and the attached photo
                // remain in place.
                TicketExchange ticketExchange = (TicketExchange) result;
                if (ticketExchange != null) {
                    // mCurrentPosition is the row saved in onSendClick. The position is looked up
                    // in the adapter again at this point, not when the send was made.
                    ArrayList<TicketExchange> ticketExchanges = mAdapter.getTicket(mCurrentPosition).getTicketExchanges();
                    // A ticket with no exchanges yet gets a new list, which the setter below
                    // stores on the ticket. When the ticket already has a list, the exchange is
                    // added to that existing list.
                    if (ticketExchanges == null) {
                        ticketExchanges = new ArrayList<>();
                    }
                    ticketExchanges.add(ticketExchange);

                    mAdapter.getTicket(mCurrentPosition).setTicketExchanges(ticketExchanges);
                    // Clears the adapter's attachment, while deleteCurrentPhoto below removes the
                    // file from disk and resets mFile, so the next send starts without a photo.
                    mAdapter.addFile(null);
                    mAdapter.notifyDataSetChanged();

if (mEdtComment != null) {
mEdtComment.setText("");
}


                    deleteCurrentPhoto();

                    // Focus returns to the saved comment box after 500 ms instead of at once. The
                    // null check is repeated when the Runnable runs, not only when it is posted.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mEdtComment != null) {
                                mEdtComment.setFocusable(true);
                                mEdtComment.requestFocus();
                            }

                        }
                    }, 500);

                }
            }
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        // Only a failed fetch shows the network error. A failed send just closes the dialog and
        // keeps the typed comment and the photo.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (task instanceof GetTicketTask) {
            ((BaseActivity) getActivity()).showNetworkError();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //region handle take photo
    // get image from camera or gallery

    public void onAddPhoto() {
        // Entries 0 and 1 are replaced by their translations when these exist. Their order
        // matters, because the click handler below treats index 0 as the camera and index 1 as the
        // gallery. An array with fewer than two entries is shown untranslated.
        String[] listPhoto = getResources().getStringArray(R.array.arr_take_picture);
        if (listPhoto.length > 1) {
            Translation translation = mTATranslations.getTranslation("take_picture");
            if (translation != null) {
                listPhoto[0] = translation.getValue();
            }
            translation = mTATranslations.getTranslation("choose_picture");
            if (translation != null) {
                listPhoto[1] = translation.getValue();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(listPhoto, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The camera starts only once the CAMERA permission is granted. Otherwise
                        // permission is requested with code 10, the code that
                        // onRequestPermissionsResult checks before starting the camera.
                        if (ContextCompat.checkSelfPermission(getContext(),
                                Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                            onTakePhoto();
                        } else {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CAMERA},
                                    10);
                        }
                        break;
                    case 1:
                        // The picked image comes back under SELECT_PHOTO, with its URI in the
                        // result intent's data.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, SELECT_PHOTO);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Path of the current camera target or gallery pick. It is set before the camera starts
     * because, with EXTRA_OUTPUT, the capture result does not need to carry the path, so
     * onActivityResult finds the photo through this field.
     */
    private String filepath;

    /**
     * Get photo from camera
     */
    private void onTakePhoto() {
        // the camera writes the photo into the app's pictures folder
        File outputFile = null;
        String root = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        File myDir = new File(root);
        myDir.mkdirs();
        // The file name comes from a timestamp with one-second resolution, in the form
        // IMG_yyyyMMdd_HHmmss.jpg, stored in the app-specific pictures folder.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(
                new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        outputFile = new File(myDir, imageFileName);
        Uri uri = Uri.fromFile(outputFile);
        filepath = outputFile.getAbsolutePath();
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, uri); // set the image file name
        startActivityForResult(takePicture, CAPTURE_IMAGE);
    }
    /**
     * The single pending attachment. Each new capture or pick deletes the file it pointed to
     * before replacing it, and deleteCurrentPhoto clears it.
     */
    private File mFile;
    /**
     * Row and comment box of the send in flight, set in onSendClick and read in
     * onConnectionSuccess.
     */
    private int mCurrentPosition;
    private boolean isFromGallery = false;
    private EditText mEdtComment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch replaces mFile, resizes the image on a worker thread while the dialog is
        // shown, then hands the result to the adapter on the main thread.
        switch (requestCode) {
            case CAPTURE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // A null or empty filepath, or a result other than RESULT_OK, leaves the
                    // current attachment unchanged.
                    if (filepath != null && filepath.length() > 0) {
                        isFromGallery = false;
                        // The previous pending photo is removed from disk before mFile is
                        // replaced, so only the latest one is kept.
                        if (mFile != null && mFile.exists()) {
                            mFile.delete();
                        }
                        mFile = new File(filepath);
                        new AsyncTask<Void, Void, Void>(){
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                mDialog.show();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // The file written by the camera is resized in place, and only if
                                // it exists. mFile is passed to the adapter in either case.
                                if (mFile.exists()) {
                                    Utils.resizeImage(getActivity(), mFile);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                mDialog.dismiss();
                                if (mAdapter != null) {
                                    mAdapter.addFile(mFile);
                                }
                            }
                        }.execute();
                    }
                }
                break;
            case SELECT_PHOTO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    isFromGallery = true;
                    if (mFile != null && mFile.exists()) {
                        mFile.delete();
                    }
                    // Resolves the picked URI to a file path through Utils.getPathFromGallery,
                    // falling back to the URI's own path when that returns null.
                    String pathFile = Utils.getPathFromGallery(getActivity(), data.getData()) == null ? data.getData().getPath() : Utils.getPathFromGallery(getActivity(), data.getData());
                    filepath = pathFile;
                    mFile = new File(pathFile);

                    new AsyncTask<Void, Void, Void>(){
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            mDialog.show();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            // The copy is made only when the picked path exists on disk, and it
                            // uses the same folder and naming scheme as onTakePhoto.
                            if (mFile.exists()) {
                                // copy the picked image into the app's pictures folder before resizing
                                File outputFile = null;
                                String root = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
                                File myDir = new File(root);
                                myDir.mkdirs(); // make dir when media folder was not created
                                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                                String imageFileName = "IMG_" + timeStamp + ".jpg";
                                outputFile = new File(root + File.separator + imageFileName);

                                try {
                                    // The gallery picture is copied before resizing so the user's
                                    // original is left alone; mFile is moved to the copy only if
                                    // copying and resizing succeed, otherwise it is cleared so the
                                    // original is never deleted.
                                    Utils.copyFileUsingFileStreams(mFile, outputFile);
                                    Utils.resizeImage(getActivity(), outputFile);
                                    mFile = outputFile;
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
                            if (mAdapter != null) {
                                // After a failed copy mFile is null here, so the adapter receives
                                // null, the same empty state it gets after a send.
                                mAdapter.addFile(mFile);
                            }
                        }
                    }.execute();
                }
                break;
        }
    }

    /**
     * Code 10 matches the camera request in onAddPhoto. A denial, or an empty result array, does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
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
     * Deletes the pending photo if it exists on disk and always resets mFile to null, even when
     * the file was already gone.
     */
    public void deleteCurrentPhoto() {
        if (mFile != null && mFile.exists()) {
            mFile.delete();
        }

        mFile = null;
    }

    @Override
    public void onDestroyView() {
        // Leaving the screen discards an unsent photo file before the view is torn down.
        deleteCurrentPhoto();
        super.onDestroyView();
    }

    //endregion
}
