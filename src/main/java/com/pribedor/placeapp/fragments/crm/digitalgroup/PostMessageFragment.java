/*
 * Lets the user write one new message for a digital group and send it with AddDigitalMessageTask.
 * The group comes in through the arguments. When the post button is pressed, the trimmed text is
 * sent only if it is non-empty. The task's callbacks show and close a non-cancelable loading
 * dialog, and on success the text is cleared and this screen is popped off the back stack. On
 * failure the host activity shows its network error.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.crm.AddDigitalMessageTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

public class PostMessageFragment extends BaseFragment implements View.OnClickListener,ApiListener {

    DigitalGroup mData;
    View mView;
    EditText mEdtMessage;

    private LoadingDialog mDialog;

    /**
     * The group rides in the arguments, so a fragment the system recreates reads it back in
     * onCreate.
     */
    public static PostMessageFragment newInstance(DigitalGroup data){
        PostMessageFragment fragment = new PostMessageFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = (DigitalGroup) getArguments().getSerializable("data");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);

        // Inflated once and kept, so the view and any typed text survive being reattached.
        if (mView == null){
            mView = inflater.inflate(R.layout.fragment_crm_digital_add_message, container, false);
        }

        return mView;
    }

    @Override
    protected void initComponents() {
        mEdtMessage = (EditText) getView().findViewById(R.id.edt_message);

        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        ((Button) getView().findViewById(R.id.btn_post_comment)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("post","Post").getValue());
        mEdtMessage.setHint(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("comment","Comment").getValue());
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    protected void addListener() {
        getView().findViewById(R.id.btn_post_comment).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_post_comment:
                // Trimming means input of only spaces or newlines is never posted, and leading and
                // trailing whitespace is removed from what is sent.
                if (mEdtMessage.getText().toString().trim().length() > 0){
                    new AddDigitalMessageTask(getActivity(),this,SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(),mData.getId(),mEdtMessage.getText().toString().trim()).execute();
                }
                break;
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object obj) {
        // Only one kind of task is started here, so the result object and task type are ignored.
        mDialog.dismiss();
        mEdtMessage.setText("");
        // Leaves this screen and returns to the fragment beneath it on the back stack.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConnectionError(BaseTask task, Exception ex) {
        // After closing the dialog, the text is left in place so the user can retry, and the host
        // must be a BaseActivity for the error call.
        mDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }
}
