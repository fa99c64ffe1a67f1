/*
 * Sends the user's edited profile fields and avatar to the CRM API, then refreshes the cached
 * profile data and the user's rows in the local team table. The update call comes first. The
 * profile data is then fetched again and replaces the cached copy. Last, the team rows are rebuilt
 * from both the submitted values and that refreshed data.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.digital.TeamTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.objects.crm.OvourageTeam;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class UpdateAdsProfileTask extends BaseCRMTask<Boolean> {

    private String userId;
    File avatar;
    /**
     * tel and phone are distinct values, passed to updateAdsProfile in the order tel, phone.
     */
    String firtName, lastName, gender, phone, tel, email, function, SECU;
    Long birthday;

    public UpdateAdsProfileTask(Context context,
                                @Nullable ApiListener<Boolean> listener,
                                String userId,
                                File avatar,
                                String firtName,
                                String lastName,
                                String gender,
                                Long birthday,
                                String tel,
                                String phone,
                                String email,
                                String function,
                                String SECU) {
        super(context, listener);
        this.userId = userId;
        this.avatar = avatar;
        this.firtName = firtName;
        this.lastName = lastName;
        this.gender = gender;
        this.birthday = birthday;
        this.phone = phone;
        this.tel = tel;
        this.email = email;
        this.function = function;
        this.SECU = SECU;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        mApi.updateAdsProfile(
                userId,
                avatar,
                firtName,
                lastName,
                gender,
                birthday,
                tel,
                phone,
                email,
                function,
                SECU);

        // The cached profile is replaced with the server's current data, so the lookup below reads
        // the server's values rather than the submitted ones.
        ProfileDataTableAdapter.getInstance(IApplication.getInstance()).remove(userId);
        ProfileDataTableAdapter.getInstance(mContext).add(mApi.crmMyProfileGetDatas(userId), userId);

        // Refresh the user's entries in the team table with the updated profile data
        Map<String, String> profileData = ProfileDataTableAdapter.getInstance(mContext).getByUserId(userId);
        // userId must be numeric here; otherwise NumberFormatException is thrown after the profile
        // update has already been sent.
        ArrayList<OvourageTeam> team = TeamTableAdapter.getInstance(IApplication.getInstance()).getTeamsById(Long.parseLong(userId));
        for (OvourageTeam teamItem : team) {
            // Name and function come from the submitted values, while the phone numbers and
            // picture come from the refreshed profile map; a key missing from the map gives null.
            teamItem.setName(firtName + " " + lastName);
            teamItem.setFunction(function);
            teamItem.setTel(profileData.get("AnnuaireTel"));
            teamItem.setMobile(profileData.get("AnnuaireMobile"));
            teamItem.setPicture(profileData.get("AnnuairePhoto1"));
        }
        // All of the user's team rows are removed and the modified list is written back; it is
        // empty when the user had no team rows.
        TeamTableAdapter.getInstance(IApplication.getInstance()).remove(userId);
        TeamTableAdapter.getInstance(IApplication.getInstance()).add(team);

        return true;
    }
}
