/*
 * Shows a small popup above a button with four ways to add a life-card entry for a report in a
 * tour. The first choice opens its screen at once. The other three first need both fine and coarse
 * location permission. When both are held, each opens the adding screen with a translated short
 * description. When either is missing, both are requested with that choice's own code (15, 16 or
 * 17), and onRequestPermissionsResult maps the code back to the same launcher. show() must run
 * before any click or permission result, since every launcher dismisses the popup that show()
 * creates.
 */
package com.pribedor.placeapp.dialogs.tournees;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.tournees.AddCardLifeActivity;
import com.pribedor.placeapp.activities.tournees.CardLifeActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.tournee.Report;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

public class AddCardLifePopup implements View.OnClickListener {
    /**
     * Declared as a plain Activity, though the constructor takes a BaseActivity; it serves as the
     * context for inflating, permission checks, requests and starting screens.
     */
    private Activity mActivity;
    private Tour mTour;
    private Report mReport;
    private View mParentView;
    private View mButton;

    /**
     * A new popup is created on each show() and is null before the first call, so a launcher
     * reached earlier would fail on dismiss().
     */
    private PopupWindow mPopupWindow;

    public AddCardLifePopup(BaseActivity activity, Tour tour, Report report, View parent, View button){
        mActivity=activity;
        mParentView=parent;
        mButton=button;
        mTour=tour;
        mReport=report;

    }

    public void show(){
        LayoutInflater inflater = (LayoutInflater)
                mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the popup layout
        View contentView = inflater.inflate(R.layout.popup_add_life, null);
        // The measured size becomes the popup's fixed width and height and feeds the placement
        // math below.
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();

        mPopupWindow = new PopupWindow(contentView, popupWidth, popupHeight);
        contentView.findViewById(R.id.btn_add_life1).setOnClickListener(this);
        contentView.findViewById(R.id.btn_add_life2).setOnClickListener(this);
        contentView.findViewById(R.id.btn_add_life3).setOnClickListener(this);
        contentView.findViewById(R.id.btn_add_life4).setOnClickListener(this);

        int[] location = new int[2];
        mButton.getLocationOnScreen(location);
        // Centres the popup over the button, for example a button at x=100 with width 80 and a
        // popup 200 wide gives 100+40-100=40; a popup wider than the space to its left gives a
        // negative value, clamped to 0.
        int posX = location[0] + mButton.getWidth() / 2 - popupWidth / 2;
        if(posX < 0) posX = 0;
        // Puts the popup's bottom edge on the button's top edge, for example a button top of 900
        // and a popup height of 300 gives 600; this value is not clamped.
        int posY = location[1] - popupHeight;


        mPopupWindow.setOutsideTouchable(true);
        // Together with the background drawable below, these settings let a tap outside the popup
        // close it.
        mPopupWindow.setFocusable(true);

        // Needed in order to dismiss the popup when clicked off the popup window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With NO_GRAVITY the offsets computed from screen coordinates are applied without gravity
        // adjustment.
        mPopupWindow.showAtLocation(mParentView, Gravity.NO_GRAVITY, posX, posY);
    }

    /**
     * Opens the adding screen with only the report and tour extras and no description; the shown
     * code reaches it only through request code 14.
     */
    private void onClickAddMaxLife(){
        Intent startingIntent = new Intent(mActivity, AddCardLifeActivity.class);
        startingIntent.putExtra("report_detail", mReport);
        startingIntent.putExtra("tour_detail",mTour);
        mActivity.startActivity(startingIntent);
        mPopupWindow.dismiss();
    }

    /**
     * Launcher for the second button and code 15; it adds a "description" extra read from the
     * translation key max_lifeshort1, with an empty default.
     */
    private void onClickAddMaxLife1(){
        Intent startingIntent = new Intent(mActivity, AddCardLifeActivity.class);
        startingIntent.putExtra("report_detail", mReport);
        startingIntent.putExtra("tour_detail",mTour);
        String description = TranslationsDataHelper.getInstance(IApplication.getInstance()).
                getTranslation("max_lifeshort1","").getValue();

        startingIntent.putExtra("description",description);

        mActivity.startActivity(startingIntent);
        mPopupWindow.dismiss();
    }

    /**
     * Launcher for the third button and code 16, using the translation key max_lifeshort2.
     */
    private void onClickAddMaxLife2(){
        Intent startingIntent = new Intent(mActivity, AddCardLifeActivity.class);
        startingIntent.putExtra("report_detail", mReport);
        startingIntent.putExtra("tour_detail",mTour);
        String description = TranslationsDataHelper.getInstance(IApplication.getInstance()).
                getTranslation("max_lifeshort2","").getValue();
        startingIntent.putExtra("description",description);
        mActivity.startActivity(startingIntent);
        mPopupWindow.dismiss();
    }

    /**
     * Launcher for the fourth button and code 17, using the key max_lifeshort3; unlike the other
     * launchers, it dismisses the popup before starting the screen.
     */
    private void onClickAddMaxLife3(){
        Intent startingIntent = new Intent(mActivity, AddCardLifeActivity.class);
        startingIntent.putExtra("report_detail", mReport);
        startingIntent.putExtra("tour_detail",mTour);
        String description = TranslationsDataHelper.getInstance(IApplication.getInstance()).
                getTranslation("max_lifeshort3","").getValue();
        startingIntent.putExtra("description",description);
        mPopupWindow.dismiss();
        mActivity.startActivity(startingIntent);
    }

    @Override
    public void onClick(View view) {
        // btn_add_life1 opens CardLifeActivity with no permission check; the other three buttons
        // are gated on location permission.
        switch (view.getId()){
            case R.id.btn_add_life1:
                Intent startingIntent = new Intent(mActivity, CardLifeActivity.class);
                startingIntent.putExtra("report_detail", mReport);
                startingIntent.putExtra("tour_detail",mTour);
                mActivity.startActivity(startingIntent);
                mPopupWindow.dismiss();
                break;
            case R.id.btn_add_life2:
                // If either permission is missing, both are requested and the popup stays open;
                // the launch then happens only when the permission result comes back with code 15.
                if( (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)){
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},15);
                }else{
                    onClickAddMaxLife1();
                }
                break;
            case R.id.btn_add_life3:
                if( (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)){
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},16);
                }else{
                    onClickAddMaxLife2();
                }
                break;
            case R.id.btn_add_life4:
                if( (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)){
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},17);
                }else{
                    onClickAddMaxLife3();
                }

                break;
        }
    }

    /**
     * Ignores permissions and grantResults and instead rechecks both permissions live. Only when
     * both are held does it map codes 14 to 17 to their launchers; a denial or any other code does
     * nothing. It overrides nothing, so it runs only when the host activity passes its permission
     * results here.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if( (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)){
            switch (requestCode) {
                case 14:
                    onClickAddMaxLife();
                    break;
                case 15:

                    onClickAddMaxLife1();
                    break;
                case 16:

                    onClickAddMaxLife2();
                    break;

                case 17:

                    onClickAddMaxLife3();
                    break;
            }
        }
    }
}
