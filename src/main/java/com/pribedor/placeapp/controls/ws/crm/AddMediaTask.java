/*
 * Uploads one media file as base64 with its title and text, stores it locally under the id the
 * server returns, and then reloads the local media table from the server's list.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiException;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.media.MediaTableAdapter;
import com.pribedor.placeapp.objects.crm.Media;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class AddMediaTask extends BaseCRMTask<Media> {
    private String userId;
    private Media media;

    public AddMediaTask(Context context, @Nullable ApiListener<Media> apiListener, String userId, Media media) {
        super(context, apiListener);
        this.userId = userId;
        this.media = media;
    }

    @Override
    protected Media callApiMethod() throws Exception {
        try {
            // The whole file is read into memory as a base64 string before the upload.
            String fileName = Utils.getFileName(media.getFile());
            String base64Content = CreateBase64FromFile.getBase64FromFile(new File(media.getFile()));
            long id = mApi.mediaAddMedia(userId, media.getSequenceId(), media.getTitle(), media.getText(), fileName, base64Content);
            // A nonzero id marks a locally stored media row, which is moved from its old id to the
            // server id.
            if (media.getId() != 0) {
                MediaTableAdapter.getInstance(IApplication.getInstance()).updateSequenceId(media.getId(), id);
            }
            // Marked as no longer pending before being stored under the server id.
            media.setUpdated(false);
            media.setId(id);
            MediaTableAdapter.getInstance(IApplication.getInstance()).add(media);
            MediaTableAdapter.getInstance(IApplication.getInstance()).clearForUpdate();
            ArrayList<Media> medias = mApi.mediaGetMediaList(userId);
            MediaTableAdapter.getInstance(IApplication.getInstance()).add(medias);
        } catch (OutOfMemoryError e) {
            throw new ApiException(e.getMessage());
        }
        return media;
    }
}
