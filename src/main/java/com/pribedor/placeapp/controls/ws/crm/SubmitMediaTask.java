/*
 * Uploads pending media sequences first, then pending media files, keeping local rows in step with
 * server ids. For each sequence it creates the sequence on the server and moves local field and
 * media rows from the local id to the server id. It then sends each non-empty field response,
 * closes the sequence and stores the sequences that come back. Next it reads the pending media
 * again and uploads each record with a negative id as a base64 file. Progress counts both loops
 * together.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.media.FieldTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.MediaTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.SequenceFieldTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.SequenceTableAdapter;
import com.pribedor.placeapp.objects.crm.Media;
import com.pribedor.placeapp.objects.crm.MediaField;
import com.pribedor.placeapp.objects.crm.MediaSequence;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executor;

public class SubmitMediaTask extends BaseCRMTask<Boolean> {

    private Executor executor;
    private Exception exception;
    private String userId;
    int progress = 0;
    int maxProgress = 3;

    public SubmitMediaTask(Context context, @Nullable ApiListener<Boolean> listener, String userId,
                           Executor executor) {
        super(context, listener);
        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        final ArrayList<MediaSequence> sequenceList = SequenceTableAdapter
                .getInstance(IApplication.getInstance()).getMediaSequenceToSubmit();
        final ArrayList<Media> mediaList = MediaTableAdapter
                .getInstance(IApplication.getInstance()).getMediaToSubmit();

        // With two sequences and three media items, maxProgress is 5 and each step adds 20
        // percent.
        maxProgress = sequenceList.size() + mediaList.size();


        // The field list is read once and reused for every sequence. Each pass overwrites every
        // field's response and, when that response is not empty, its sequence id.
        ArrayList<MediaField> fields = FieldTableAdapter
                .getInstance(IApplication.getInstance()).getAll();

        for (MediaSequence sequence : sequenceList) {
            long id = mApi.mediaAddSequence(userId, sequence.getName(),
                    sequence.getSubcategoryId(), sequence.isPublic());
            // Remapping happens before the field responses are read, because they are looked up by
            // the new server id. When a sequence's id is 0, no rows are remapped.
            if (sequence.getId() != 0) {
                SequenceFieldTableAdapter
                        .getInstance(IApplication.getInstance())
                        .updateSequence(sequence.getId(), id);
                MediaTableAdapter
                        .getInstance(IApplication.getInstance())
                        .updateSequence(sequence.getId(), id);
            }

            sequence.setId(id);

            for (MediaField field : fields) {
                field.setResponse(SequenceFieldTableAdapter
                        .getInstance(IApplication.getInstance())
                        .getResponse(id, field.getId()));
                // Null or empty responses are skipped, so only answered fields are sent.
                if (!TextUtils.isEmpty(field.getResponse())) {
                    field.setSequenceId(id);
                    mApi.mediaAddSequenceField(userId, id,
                            field.getId(), field.getResponse());
                }
            }
            ArrayList<MediaSequence> sequences = mApi.mediaAddSequenceEnd(userId, id);
            // The sequences returned by the closing call are added to the local table.
            SequenceTableAdapter.getInstance(IApplication.getInstance()).add(sequences);
            progress ++ ;
            publishProgress(Math.round(progress * 100f / maxProgress));
        }

        // Pending media are read again here instead of reusing mediaList, so the sequence ids
        // remapped in the first loop are the ones sent.
        for (Media record : MediaTableAdapter
                .getInstance(IApplication.getInstance()).getMediaToSubmit()) {
            // Only records with a negative id are uploaded, but every record still advances
            // progress.
            if (record.getId() < 0) {
                String path = record.getFile();
                long id = mApi.mediaAddMedia(userId, record.getSequenceId(), record.getTitle(),
                        record.getText(), Utils.getFileName(path),
                        CreateBase64FromFile.getBase64FromFile(new File(record.getFile())));
                if (record.getId() != 0) {
                    MediaTableAdapter.getInstance(IApplication.getInstance()).updateSequenceId(record.getId(), id);
                }
                record.setUpdated(false);
                record.setId(id);
                // The record is stored again with the server id and its updated flag cleared.
                MediaTableAdapter.getInstance(IApplication.getInstance()).add(record);
            }
            progress ++ ;
            publishProgress(Math.round(progress * 100f / maxProgress));
        }

        return true;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if (mListener instanceof ExtendedApiListener && values[0] instanceof Integer) {
            ((ExtendedApiListener) mListener).onUpdate(this, (int) values[0]);
        }
    }
}
