/*
 * Uploads a locally created zone and swaps the local row for the server's copy, whose id may
 * differ.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.ovourage.DocumentTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.ZoneTableAdapter;
import com.pribedor.placeapp.objects.crm.OvourageZone;

public class CreateOvourageZoneTask extends BaseCRMTask<OvourageZone> {

    String userId;
    OvourageZone zone;

    public CreateOvourageZoneTask(Context context, @Nullable ApiListener listener, String userId, OvourageZone zone) {
        super(context, listener);
        this.userId = userId;
        this.zone = zone;
    }

    @Override
    protected OvourageZone callApiMethod() throws Exception {
        // Read before the upload so the old local row can be removed and documents pointing at it
        // can be moved to the server zone id.
        long oldId = zone.getId();
        OvourageZone serverZone = mApi.addOvourageZone(zone, userId);
        // delete old zone data
        ZoneTableAdapter.getInstance(mContext).remove(oldId);
        // save new zone data to DB
        ZoneTableAdapter.getInstance(mContext).add(serverZone);

        // update document's zone id
        DocumentTableAdapter.getInstance(mContext).udpateZoneId(oldId, serverZone.getId());

        // Returns the server's zone so callers use its id, not the local one.
        return serverZone;
    }
}
