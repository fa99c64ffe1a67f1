/*
 * Captures the device location as the question's answer. It stores "latitude,longitude" in the
 * first answer's title and shows it with a space after the comma. When the view is enabled and
 * both location permissions are granted, init checks the location settings for high accuracy,
 * starting the system resolution dialog when needed. It also subscribes a listener to the fused
 * location provider. The attach and detach hooks later register and remove that listener. A
 * disabled view only shows the stored answer. The context must be a BaseActivity, because its
 * Google API client is used throughout.
 */
package com.pribedor.placeapp.views.formquestion;

import android.Manifest;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.stopebolawhoofficial.R;

import java.util.List;

public class GPFormQuestionView extends BaseFormQuestionView
{
    private EditText mEditText;
    /**
     * Asks for high accuracy every 10 s, and at most every 5 s. It is kept so the attach hook can
     * subscribe again with the same settings.
     */
    private LocationRequest mLocationRequest;
    /**
     * This is set only when init subscribes. The attach and detach hooks use it being non-null to
     * decide whether to act.
     */
    private LocationListener mLocationListener;

    public GPFormQuestionView(Context context, List<FormQuestion> questions, FormQuestion question, int index, boolean enabled)
    {
        super(context, questions, question, index, enabled);
        init();
    }

    protected void init()
    {
        super.init();

        mEditText = (EditText) findViewById(R.id.edt_answer);


        if( isEnabled() )
        {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // Both fine and coarse permission are required. If either is missing, there is no
            // settings check and no listener, so the field stays blank and no answer is created
            // here.
            if( ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                  == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                  == PackageManager.PERMISSION_GRANTED)
            {
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(mLocationRequest);
                // Asks the settings dialog to show without offering a "never" choice.
                builder.setAlwaysShow(true);
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(((BaseActivity) getContext()).getGoogleApiClient(),
                        builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>()
                {
                    @Override
                    public void onResult(LocationSettingsResult result)
                    {
                        final Status status = result.getStatus();
                        final LocationSettingsStates state = result.getLocationSettingsStates();

                        switch (status.getStatusCode())
                        {
                            // When settings already allow high accuracy nothing is needed, and
                            // status codes other than the two handled here are ignored.
                            case LocationSettingsStatusCodes.SUCCESS:
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try
                                {
                                    // The activity's result for this dialog carries request code
                                    // 108.
                                    status.startResolutionForResult(((BaseActivity) getContext()), 108);
                                }
                                catch (IntentSender.SendIntentException e)
                                {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });

                // Every update overwrites the answer with the latest fix. Updates keep arriving
                // while this view is attached to a window.
                LocationServices.FusedLocationApi.requestLocationUpdates(((BaseActivity) getContext()).getGoogleApiClient(),
                        mLocationRequest, mLocationListener = new LocationListener()
                        {
                            @Override
                            public void onLocationChanged(Location location)
                            {
                                // The first fix creates the answer and later fixes overwrite it,
                                // so the list holds a single location item.
                                if (mQuestion.getAnswers().size() == 0)
                                {
                                    FormQuestionItem answer = new FormQuestionItem();
                                    // The value is stored without a space after the comma. The
                                    // disabled path below adds the space back for display.
                                    answer.setTitle(location.getLatitude() + "," + location.getLongitude());
                                    mQuestion.addAnswer(answer);
                                }
                                else
                                {
                                    mQuestion.getAnswers().get(0).setTitle(location.getLatitude() + "," + location.getLongitude());
                                }

                                String loc = location.getLatitude() + ", " + location.getLongitude();
                                mEditText.setText(loc);
                            }
                        });
            }
        }
        else if( mQuestion.getAnswers().size() > 0 )
        {
            // For example, a stored "48.85,2.35" is shown as "48.85, 2.35".
            mEditText.setText(mQuestion.getAnswers().get(0).getTitle().replace(",", ", "));
        }

        // The text field is never editable; only location updates or the stored answer fill it.
        mEditText.setEnabled(false);

        if (!isEnabled() || (mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO"))
                    && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))))
        {
            setEnabled(false);
            mEditText.setBackgroundColor(Color.TRANSPARENT);
            mEditText.setTextColor(mTextColor);
        }
    }

    int getContentLayoutId()
    {
        return R.layout.item_survey_question_dt2;
    }

    /**
     * This registers again only when a listener exists and the client is connected. Registering
     * the same listener again replaces its earlier request in the fused location API, so a first
     * attach right after init does not double the updates.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (mLocationListener != null && ((BaseActivity) getContext()).getGoogleApiClient().isConnected())
        {
            LocationServices.FusedLocationApi.requestLocationUpdates(((BaseActivity) getContext()).getGoogleApiClient(),
                    mLocationRequest, mLocationListener);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Removing updates on detach stops fixes while the view is off-screen. If the client is
        // already disconnected, this step is skipped.
        if (mLocationListener != null && ((BaseActivity) getContext()).getGoogleApiClient().isConnected())
        {
            LocationServices.FusedLocationApi.removeLocationUpdates(((BaseActivity) getContext()).getGoogleApiClient(),
                    mLocationListener);
        }
        super.onDetachedFromWindow();
    }


}
