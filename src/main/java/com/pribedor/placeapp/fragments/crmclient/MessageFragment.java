/*
 * Shows the message thread of one CRM project and lets the user send a text message with an
 * optional photo attachment. During setup it either loads the messages stored in the local message
 * table or, when the project's message version differs from the last version seen, fetches them
 * with GetMessagesTask and re-reads the table once the task reports success. Sending goes through
 * AddMessageTask, which first Base64-encodes the attached file when one is set; the returned
 * Message is then appended to the adapter. Attachments come from the camera or the gallery through
 * startActivityForResult and are resized in the background. Each attachment is held in mFile until
 * a successful send or onDestroyView deletes it, and all task results arrive through the
 * ApiListener callbacks, which also close the shared loading dialog.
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
import com.pribedor.placeapp.adapters.crmclient.CRMClientMessageAdapter;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crmclient.MessageTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.client.AddMessageTask;
import com.pribedor.placeapp.controls.ws.crm.client.GetMessagesTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.crmclient.Message;
import com.pribedor.placeapp.objects.crmclient.Project;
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
import java.util.List;
import java.util.Locale;

/**
 * Message Fragment
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener, ApiListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
     * camera capture apart from a gallery pick.
     */
    public static final int CAPTURE_IMAGE = 1;
    public static final int SELECT_PHOTO = 2;

    private TextView mTvMessages;
    private TextView mTvDocuments;
    private TextView mTvTickets;
    private TextView mTvFactures;
    private EditText mEdtMessage;
    private ImageView mImvSend;
    private ImageView mImvAttachFile;
    private RecyclerView mListItems;

    /**
     * Current attachment, where null means the next send carries text only. For a camera shot it
     * is the captured file, and for a successful gallery pick it is the app's own copy. The
     * previous attachment is deleted before a new capture or pick replaces it.
     */
    private File mFile;
    /**
     * Path the camera is told to write to. It is kept in a field because onActivityResult reads
     * it, and the data of a capture result is never used to find the file.
     */
    private String filepath;
    private boolean isFromGallery = false;

    // The list of messages
    private List<Message> mMessages;
    /**
     * Project whose messages are shown; its id scopes each task and table query, and its two
     * message versions decide whether to fetch.
     */
    private Project mProject;

    //Adapter object
    private CRMClientMessageAdapter mAdapter;

    /**
     * One loading dialog is shared by fetching, sending and image processing. It is made
     * non-cancelable in initComponents, so only the task callbacks or onPostExecute close it.
     */
    private LoadingDialog mDialog;
    private TranslationsDataHelper mTATranslations;


    /**
     * The project rides in the arguments, so a fragment the system recreates reads it back in
     * onCreate.
     */
    public static MessageFragment newInstance(Project project){
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putSerializable("project", project);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments were set through newInstance; without them getArguments() returns
        // null and this line throws.
        mProject = (Project) getArguments().getSerializable("project");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_crm_client_message, container, false);
    }

    /**
     * Looks up the views, attaches an adapter built over an empty list, then fills the list either
     * from the server or from the local table. It calls getView(), so it needs the view from
     * onCreateView to exist already.
     */
    protected void initComponents() {
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        //Init loading dialog
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        mTvMessages = (TextView)getView().findViewById(R.id.tv_messages);
        mTvDocuments = (TextView)getView().findViewById(R.id.tv_documents);
        mTvTickets = (TextView)getView().findViewById(R.id.tv_tickets);
        mTvFactures = (TextView)getView().findViewById(R.id.tv_factures);
        mEdtMessage = (EditText)getView().findViewById(R.id.edt_message);
        mImvSend = (ImageView)getView().findViewById(R.id.imv_send);
        mImvAttachFile = (ImageView)getView().findViewById(R.id.imv_attach_file);
        mListItems = (RecyclerView)getView().findViewById(R.id.listItem);
        mListItems.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mMessages = new ArrayList<>();
        mAdapter = new CRMClientMessageAdapter(getContext(), mMessages, CRMClientConfigsHelper.getInstance().getUsername());
        mListItems.setAdapter(mAdapter);

        // Differing versions trigger a fetch, and the table is read only after it succeeds; equal
        // versions mean the local table is used directly.
        if(mProject.getMessageVersion() != mProject.getOldMessageVersion()){
            mDialog.show();
            new GetMessagesTask(getActivity(), this, CRMClientConfigsHelper.getInstance().getUserId(),
                    mProject.getId(), mProject.getMessageVersion()).execute();
        }else{
            // The table lookup can return null, so the code falls back to an empty list so that
            // the size() call below does not throw.
            mMessages = MessageTableAdapter.getInstance().getByProjectById(mProject.getId());
            if(mMessages == null){
                mMessages = new ArrayList<>();
            }
            mAdapter.replaceData(mMessages);
            if(mMessages.size() > 0){
                // Scrolls to the last item. This is skipped on an empty list, where the index
                // would be -1.
                mListItems.scrollToPosition(mMessages.size() - 1);
            }
        }
    }

    protected void addListener(){
        mListItems.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs on every layout change of the list, such as a change in its height, and
                // keeps the last item in view. It reads the mMessages field, so it follows
                // whichever list was last assigned there.
                mListItems.scrollToPosition(mMessages.size() - 1);
            }
        });

        mImvSend.setOnClickListener(this);
        mImvAttachFile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imv_send:
                // The network check comes before the text check, so with no connection the toast
                // appears even for an empty message.
                if (!Utils.isNetworkConnected(getActivity())) {
                    showToast(mTATranslations.getTranslation("network_need", "Please connect to your network!").getValue());
                    return;
                }
                // An empty text box sends nothing, even when a photo is attached.
                if(mEdtMessage.length() > 0){
                    mDialog.show();
                    // With an attachment, the file is Base64-encoded asynchronously first. The
                    // message text is read inside the callbacks, so it is the text present when
                    // encoding finishes that gets sent.
                    if (mFile != null) {
                        new CreateBase64FromFile(getActivity(), new CreateBase64FromFile.CreateBase64FromFileDelegate() {
                            @Override
                            public void onSuccess(final String string) {
                                // The file name keeps only letters, digits and dots, so "my photo
                                // (2).jpg" becomes "myphoto2.jpg".
                                new AddMessageTask(getActivity(), MessageFragment.this, CRMClientConfigsHelper.getInstance().
                                        getUserId(), mProject.getId(),
                                        mEdtMessage.getText().toString(),
                                        mFile.getName().replaceAll("[^a-zA-Z0-9.]+",""), string).execute();
                            }
                            @Override
                            public void onError(String e) {
                                // If encoding fails, the text still goes out without the
                                // attachment. A non-null result then deletes the file, just as for
                                // a normal send.
                                new AddMessageTask(getActivity(), MessageFragment.this, CRMClientConfigsHelper.getInstance().
                                        getUserId(), mProject.getId(),
                                        mEdtMessage.getText().toString(),
                                        "", "").execute();
                            }
                        }).execute(mFile);
                    }else {
                        new AddMessageTask(getActivity(), this, CRMClientConfigsHelper.getInstance().
                                getUserId(), mProject.getId(),
                                mEdtMessage.getText().toString(),
                                "", "").execute();
                    }
                }
                break;
            case R.id.imv_attach_file:
                onAddPhoto();
                break;
        }
    }

    /**
     * Nothing is done when a task opens its connection, because the dialog is already shown before
     * each task starts.
     */
    public void onConnectionOpen(BaseTask baseTask) {

    }

    @Override
    public void onConnectionSuccess(BaseTask baseTask, Object o) {
        // Any IllegalArgumentException thrown while updating the UI is caught and dropped, so the
        // rest of this callback is skipped silently.
        try{
            if(mDialog.isShowing()){
                mDialog.dismiss();
            }
            if(baseTask instanceof GetMessagesTask){
                // The result object o is not used here; the list is re-read from the local table
                // for this project instead.
                mMessages = MessageTableAdapter.getInstance().getByProjectById(mProject.getId());
                if(mMessages == null){
                    mMessages = new ArrayList<>();
                }
                mAdapter.replaceData(mMessages);
                if(mMessages.size() > 0){
                    mListItems.scrollToPosition(mMessages.size() - 1);
                }
                // Recording the fetched version as seen makes the next initComponents on this same
                // Project object load from the table instead of fetching again.
                mProject.setOldMessageVersion(mProject.getMessageVersion());
                // Asks receivers of HomeFragment.ACTION_RELOAD_DATA to reload, because the
                // project's seen message version has just changed.
                getActivity().sendBroadcast(new Intent(HomeFragment.ACTION_RELOAD_DATA));
            }else if(baseTask instanceof AddMessageTask){
                // A null result leaves the typed text and the attachment in place, and only the
                // dialog has been closed.
                Message msg = (Message)o;
                if(msg != null){
                    mAdapter.addMessage(msg);
                    mEdtMessage.setText("");
                    mListItems.scrollToPosition(mMessages.size() - 1);
                    // The sent attachment file is deleted and the attach icon is reset, so the
                    // next message starts without an attachment.
                    deleteCurrentPhoto();
                    mImvAttachFile.setImageDrawable(getResources().getDrawable(R.drawable.btn_attach_file));
                }
            }
        }catch (IllegalArgumentException ex){}
    }

    @Override
    public void onConnectionError(BaseTask baseTask, Exception e) {
        // The dialog is dismissed without checking whether it is showing. The cast requires the
        // host activity to be a BaseActivity, otherwise it throws ClassCastException.
        mDialog.dismiss();
        if(baseTask instanceof GetMessagesTask || baseTask instanceof AddMessageTask){
            ((BaseActivity)getActivity()).showNetworkError();
        }
    }

    /**
     * On add photo
     */
    public void onAddPhoto(){
        // Menu labels come from the array resource. The first two labels are replaced by their
        // translations only when the array has at least two entries and the translation exists.
        String[] items = getResources().getStringArray(R.array.arr_take_picture);
        if (items.length > 1) {
            Translation mTaTakePicture = mTATranslations.getTranslation("take_picture");
            if (mTaTakePicture != null)
                items[0] = mTaTakePicture.getValue();
            Translation mTaChoosePhoto = mTATranslations.getTranslation("choose_picture");
            if (mTaChoosePhoto != null)
                items[1] = mTaChoosePhoto.getValue();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Index 0 opens the camera and index 1 the gallery; any other index does nothing.
                switch (item) {
                    case 0: //Take Photo
                        // Without camera permission the permission is requested instead, and the
                        // photo is taken only after onRequestPermissionsResult sees request code
                        // 10 granted.
                        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                            onTakePhoto();
                        } else {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CAMERA},
                                    10);
                        }
                        break;
                    case 1: // Choose picture from Gallery
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
                        break;
                }
            }
        });
        builder.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than RESULT_OK leaves the current attachment untouched in both cases.
        switch (requestCode) {
            case CAPTURE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // Relies on the filepath set by onTakePhoto before the camera started; without
                    // it the result is ignored.
                    if (filepath != null && filepath.length() > 0) {
                        isFromGallery = false;
                        if(mFile != null && mFile.exists())
                            mFile.delete();
                        mFile = new File(filepath);
                        //Resize image
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                mDialog.show();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // Resizing runs off the main thread while the dialog blocks input,
                                // and Utils.resizeImage is given the captured file itself.
                                if (mFile.exists()) {
                                    Utils.resizeImage(getActivity(), mFile);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                mDialog.dismiss();
                                // The icon switches to its selected state once processing ends,
                                // even when the file turned out to be missing.
                                mImvAttachFile.setImageResource(R.drawable.ic_attach_file_selected);
                            }
                        }.execute();
                    }
                }
                break;
            case SELECT_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        isFromGallery = true;
                        if(mFile != null && mFile.exists())
                            mFile.delete();
                        // Utils.getPathFromGallery is tried first; when it returns null, the raw
                        // path of the returned Uri is used instead.
                        filepath = Utils.getPathFromGallery(getActivity(), data.getData()) == null ? data.getData().getPath() : Utils.getPathFromGallery(getActivity(), data.getData());
                        mFile = new File(filepath);
                        //Copy and resize image
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                mDialog.show();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                if (mFile.exists()) {
                                    // The picked image is copied into the app's external pictures
                                    // folder under a timestamped name, and only that copy is
                                    // passed to resizeImage.
                                    String path = getActivity().getExternalFilesDir(
                                            Environment.DIRECTORY_PICTURES).getPath();
                                    File mCurrentPhotoFolder = new File(path);
                                    mCurrentPhotoFolder.mkdirs();
                                    // Locale.US keeps the digits in the name ASCII whatever the
                                    // device language is, and the stamp has a resolution of one
                                    // second.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                                    String timeStamp = sdf.format(new Date());
                                    path += File.separator +"IMG_" + timeStamp + ".jpg";
                                    try {

                                        File localFile = new File(path);
                                        Utils.copyFileUsingFileStreams(mFile, localFile);
                                        Utils.resizeImage(getActivity(), localFile);

                                        // mFile is switched to the copy only when copying
                                        // succeeds. On an IOException it is cleared, so the
                                        // picked file is never deleted.
                                        mFile = localFile;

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
                                // As with a capture, the icon shows the selected state after
                                // processing, whether or not a file was copied.
                                mImvAttachFile.setImageResource(R.drawable.ic_attach_file_selected);
                            }
                        }.execute();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Code 10 matches the camera permission request in onAddPhoto; a denied or empty
            // result takes no photo.
            case 10: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onTakePhoto();
                }
            }
        }
    }
    /**Delete current photo*/
    public void deleteCurrentPhoto() {
        // Deletes the file that mFile points at and forgets it; with no attachment set, only the
        // field is cleared.
        if(mFile != null && mFile.exists()){
            mFile.delete();
        }
        mFile = null;
    }

    @Override
    public void onDestroyView() {
        // Runs before the view is torn down, so an unsent attachment file does not stay on
        // storage.
        deleteCurrentPhoto();
        super.onDestroyView();
    }

    /**
     * Builds a timestamped .jpg path in the app's external pictures folder and passes its file Uri
     * as EXTRA_OUTPUT, so the camera app writes the image there. The path stays in filepath for
     * onActivityResult to read.
     */
    private void onTakePhoto(){
        String path = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        File mCurrentPhotoFolder = new File(path);
        // The mkdirs call creates the folder on first use; its false return when the folder
        // already exists is ignored.
        mCurrentPhotoFolder.mkdirs();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String timeStamp = sdf.format(new Date());
        // Two captures within the same second would get the same file name.
        filepath = path + File.separator +"IMG_" + timeStamp + ".jpg";
        Uri outputFileUri = Uri.fromFile(new File(filepath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, CAPTURE_IMAGE);
    }
}
