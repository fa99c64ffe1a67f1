/*
 * Shows one media item passed in through newInstance: its title, creator and date, description
 * text, and an icon chosen by file extension. The edit button appears only when the item's user id
 * equals the stored CRM user id, and it pushes UpdateMediaFragment with the same object. onResume
 * closes this screen when that shared object comes back marked deleted. Tapping the icon opens the
 * file with an ACTION_VIEW intent, either as a local file with a MIME type or as a plain URI.
 * addListener reads mBtnEdit and mImvFileIcon, which initComponents assigns, so it must run after
 * initComponents or it throws NullPointerException.
 */
package com.pribedor.placeapp.fragments.crm.media;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Media;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.Date;

public class MediaDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Held by reference from newInstance, so changes UpdateMediaFragment makes to this same
     * object, such as the deleted flag, are visible here.
     */
    Media mData;
    EditText mEdtDescription;
    TextView mTvCreator;
    ImageView mBtnEdit, mImvFileIcon;

    public static MediaDetailFragment newInstance(Media data) {

        MediaDetailFragment fragment = new MediaDetailFragment();
        fragment.mData = data;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_crm_media_detail, container, false);
        return root;
    }

    @Override
    protected void addListener() {
        mBtnEdit.setOnClickListener(this);
        mImvFileIcon.setOnClickListener(this);
        getView().findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    protected void initComponents() {
        (((CRMMainActivity) getActivity())).hideMenuButton();

        ImageView imvLogo = (ImageView) getView().findViewById(R.id.imv_logo);
        String CRMLogo = CRMConfigsHelper.getInstance(getActivity()).getData("CRMLogo");
        if (!TextUtils.isEmpty(CRMLogo)) {
            Picasso.with(getActivity()).load(CRMLogo)
                    .placeholder(R.drawable.logo_crm_ads)
                    .error(R.drawable.logo_crm_ads)
                    .into(imvLogo);
        }
        imvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one entry when the back stack has any; with an empty stack it
                // replaces the frame with the annonceo home screen.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    ((CRMMainActivity) getActivity()).replaceFragment(
                            new com.pribedor.placeapp.fragments.crm.annonceo.HomeFragment(), R.id.frame_main
                    );
                }
            }
        });

        getView().findViewById(R.id.layout_content).setBackgroundColor(((BaseActivity) getActivity()).getColorNav());

        mBtnEdit = (ImageView) getView().findViewById(R.id.btn_edit);
        mImvFileIcon = (ImageView) getView().findViewById(R.id.file_icon);
        mTvCreator = (TextView) getView().findViewById(R.id.tv_creator);
        mEdtDescription = (EditText) getView().findViewById(R.id.edt_media_description);

        if (mData != null) {
            ((CRMMainActivity) getActivity()).setNavTitle(mData.getTitle());

            // The stored CRM user id string is parsed to a long and compared with the item's
            // owner; for example, stored "42" and getUserId() 42 show the edit button, and any
            // other owner hides it.
            if (mData.getUserId() == Long.parseLong(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId()))
                mBtnEdit.setVisibility(View.VISIBLE);
            else
                mBtnEdit.setVisibility(View.GONE);

            // The creation date is read as a millisecond timestamp and formatted with the shared
            // DATE_FORMATTER, giving text like "creator - date".
            String strCreator = mData.getCreatorName()
                    + " - " + Configs.DATE_FORMATTER.format(new Date(mData.getCreationDate()));

            mTvCreator.setText(strCreator);

            // Posted to the view's message queue, so the text is applied after the current setup
            // pass finishes rather than immediately.
            mEdtDescription.post(new Runnable() {
                @Override
                public void run() {
                    mEdtDescription.setText(mData.getText());
                }
            });

            // The icon is an asset named after the extension, so an extension of pdf loads pdf.png
            // from the MEDIA_FILE_ICONS_ASSETS folder; when that asset fails to load, or there is
            // no extension, no.png is used.
            String ext = Utils.getFileExtension(mData.getFile());
            if (ext.length() > 0) {
                Picasso.with(mImvFileIcon.getContext())
                        .load("file:///android_asset/" + Configs.MEDIA_FILE_ICONS_ASSETS + "/" + ext + ".png")
                        .into(mImvFileIcon, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mImvFileIcon.getContext()).load("file:///android_asset/" + Configs.MEDIA_FILE_ICONS_ASSETS + "/no.png")
                                        .into(mImvFileIcon);
                            }
                        });

            } else {
                Picasso.with(mImvFileIcon.getContext()).load("file:///android_asset/" + Configs.MEDIA_FILE_ICONS_ASSETS + "/no.png")
                        .into(mImvFileIcon);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes if mData is null (lost on recreation); an edit screen can mark the item deleted,
        // and this closes the detail on return.
        if (mData == null || mData.isDeleted()) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_edit:
                ((CRMMainActivity) getActivity()).addFragment(
                        UpdateMediaFragment.newInstance(mData), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out
                );
                break;
            case R.id.btn_back:
                // The back button pops one entry without the empty-stack fallback that the logo
                // uses.
                getFragmentManager().popBackStack();
                break;
            case R.id.file_icon:
                // The local branch needs a path that exists and does not start with http; anything
                // else, URLs included, goes to the URI branch.
                if (new File(mData.getFile()).exists() && !mData.getFile().startsWith("http")) {
                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    Intent newIntent = new Intent(Intent.ACTION_VIEW);

                    // The MIME type is looked up from the extension; for an extension MimeTypeMap
                    // does not know it is null, and the intent is still sent with that type.
                    String mimeType = myMime.getMimeTypeFromExtension(Utils.getFileExtension(mData.getFile()));
                    newIntent.setDataAndType(Uri.fromFile(new File(mData.getFile())), mimeType);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Catches the case where no installed app handles the intent and shows a toast
                    // instead of letting the exception propagate.
                    try {
                        startActivity(newIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "No handler for this type of file.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Handles ActivityNotFoundException like the local branch.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mData.getFile()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "No handler for this type of file.", Toast.LENGTH_LONG).show();
                    }
                }
        }
    }
}
