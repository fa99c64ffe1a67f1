/*
 * Lets the user draw a signature on a DrawSignedView and returns it as a JPEG file Uri scaled to
 * 640 pixels wide. Color and line size start from the first color and SIZE_DP[1]. The palette
 * dialog recolors both the stroke and the highlighted buttons. Back is disabled, so the screen
 * ends only through onSave or onCancel.
 */
package com.pribedor.placeapp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.adapters.ColorAdapter;
import com.pribedor.placeapp.adapters.SizeAdapter;
import com.pribedor.placeapp.dialogs.ChooseColorDialog;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.DrawSignedView;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawSignedActivity extends BaseFragmentActivity {

    private DrawSignedView mDrawView;
    private ImageView mBtnPalette;
    private ImageView mBtnLine;
    private ImageView mSelectedButton;
    /**
     * Fixed at 1 here, since nothing in this class changes it. It only picks the initial stroke
     * width.
     */
    private int selectedSizePosition = 1;

    @Override
    protected int initLayout() {
        return R.layout.activity_draw_signed;
    }

    @Override
    protected void initComponents() {
        mDrawView = (DrawSignedView) findViewById(R.id.drawView);
        mBtnPalette = (ImageView) findViewById(R.id.btn_palette);
        mBtnLine = (ImageView) findViewById(R.id.btn_line);

        int defaultColor = ColorAdapter.COLORS[0];
        mDrawView.setLineColor(defaultColor);
        mDrawView.setLineSize(Utils.convertDpToPixel(SizeAdapter.SIZE_DP[selectedSizePosition].intValue(), this));
        mBtnPalette.setColorFilter(defaultColor, PorterDuff.Mode.SRC_IN);

        // The storage permission is requested, with request code 1000, only when it is not granted
        // and no rationale is due.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        }

        mSelectedButton = mBtnLine;
        // The line button is the only tool, so it stays the highlighted button.
        mSelectedButton.setColorFilter(mDrawView.getColor());
    }

    @Override
    protected void addListener() {
    }

    public void onSave(View v) {
        Bitmap bitmap = mDrawView.getBitmap();
        String newFile = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
        File f = new File(newFile);
        try {
            // The width is fixed at 640 and the height keeps the ratio, using integer math with
            // the multiplication done first. Example: 1080x540 becomes 640x320, since 540*640/1080
            // = 320.
            bitmap = Bitmap.createScaledBitmap(bitmap, 640, bitmap.getHeight() * 640 / bitmap.getWidth(), false);
            // The JPEG is written at quality 100 into the app's external Pictures folder and
            // returned with RESULT_OK. On an IOException the error is printed and the activity
            // stays open.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(f));
            Intent result = new Intent();
            Uri newUri = Uri.fromFile(f);
            result.setData(newUri);
            setResult(Activity.RESULT_OK, result);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onChooseColor(View v) {
        ChooseColorDialog dialog = new ChooseColorDialog(this, new ChooseColorDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                mDrawView.setLineColor(color);
                mBtnPalette.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                mSelectedButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        });
        dialog.show();
    }

    public void onChooseSize(View v) {
        // There is no size dialog here; this only re-tints the line button with the current color.
        mSelectedButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        mSelectedButton = mBtnLine;
        mSelectedButton.setColorFilter(mDrawView.getColor(), PorterDuff.Mode.SRC_IN);
    }

    public void onRefresh(View v) {
        mDrawView.clear();
    }

    public void onCancel(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
    }

}
