/*
 * Uploads a media sequence and its filled-in fields, moves locally stored rows from the sequence's
 * old id to the id the server assigns, and then refreshes the local sequence and field tables from
 * the server. The server id is obtained first because every field call and local row needs it, and
 * the closing call comes after all fields are sent.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.media.MediaTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.SequenceFieldTableAdapter;
import com.pribedor.placeapp.controls.db.crm.media.SequenceTableAdapter;
import com.pribedor.placeapp.objects.crm.MediaField;
import com.pribedor.placeapp.objects.crm.MediaSequence;

import java.util.ArrayList;
import java.util.List;

public class AddMediaSequenceTask extends BaseCRMTask<MediaSequence> {
    private String userId;
    private MediaSequence sequence;
    private List<MediaField> fields;

    public AddMediaSequenceTask(Context context, @Nullable ApiListener<MediaSequence> apiListener, String userId, MediaSequence sequence, List<MediaField> fields) {
        super(context, apiListener);
        this.userId = userId;
        this.sequence = sequence;
        this.fields = fields;
    }

    @Override
    protected MediaSequence callApiMethod() throws Exception {
        long id = mApi.mediaAddSequence(userId, sequence.getName(), sequence.getSubcategoryId(), sequence.isPublic());
        // A nonzero id marks a locally stored sequence. Its saved fields and media are re-keyed to
        // the server id so they stay attached to it.
        if (sequence.getId() != 0) {
            SequenceFieldTableAdapter.getInstance(IApplication.getInstance()).updateSequence(sequence.getId(), id);
            MediaTableAdapter.getInstance(IApplication.getInstance()).updateSequence(sequence.getId(), id);
        }
        sequence.setId(id);
        // Local fields already stored under the new id are removed before the sent ones are added,
        // so no field is stored twice.
        SequenceFieldTableAdapter.getInstance(IApplication.getInstance()).remove(id);
        for (MediaField mf : fields) {
            // Fields with a null or empty response are neither sent nor stored.
            if (!TextUtils.isEmpty(mf.getResponse())) {
                mf.setSequenceId(id);
                mApi.mediaAddSequenceField(userId, id, mf.getId(), mf.getResponse());
                SequenceFieldTableAdapter.getInstance(IApplication.getInstance()).add(mf);
            }
        }
        ArrayList<MediaSequence> sequences = mApi.mediaAddSequenceEnd(userId, id);
        SequenceTableAdapter.getInstance(IApplication.getInstance()).add(sequences);
        // This local list shadows the constructor's fields. From here on it holds the full field
        // list from the server, which replaces the local table after clearForUpdate.
        ArrayList<MediaField> fields = mApi.mediaGetSequenceFieldList(userId);
        SequenceFieldTableAdapter.getInstance(IApplication.getInstance()).clearForUpdate();
        SequenceFieldTableAdapter.getInstance(IApplication.getInstance()).add(fields);
        return sequence;
    }
}
