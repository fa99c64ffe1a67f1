/*
 * Lets the user annotate an image given as the intent's data Uri, then returns the edited image as
 * a JPEG file Uri. The image loads through ImageLoader after layout, and the DrawImageView is
 * resized to the image's aspect ratio. Toolbar handlers switch between line and arrow tools, add
 * text, pick a color or size, reset, and crop. Crop mode hides the DrawImageView and shows a
 * CropImageView, and onSave, onCancel and onBackPressed each act differently depending on which of
 * the two is visible. mSelectedButton tracks the highlighted tool button: it is tinted with the
 * current color, and the button it replaces is reset to white.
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.adapters.ColorAdapter;
import com.pribedor.placeapp.adapters.SizeAdapter;
import com.pribedor.placeapp.cropper.CropImageView;
import com.pribedor.placeapp.dialogs.ChooseColorDialog;
import com.pribedor.placeapp.dialogs.ChooseSizeDialog;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.DrawImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawImageActivity extends BaseFragmentActivity {

    // aspect ratio X for fixed
    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    // aspect ratio Y for fixed
    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";

    private DrawImageView mDrawView;
    private CropImageView mCropImageView;
    private ImageView mBtnPalette;
    private ImageView mBtnArrow;
    private ImageView mBtnLine;
    /**
     * Always either the line or the arrow button. It holds the tool button currently tinted with
     * the line color.
     */
    private ImageView mSelectedButton;
    /**
     * Index into SizeAdapter.SIZE_DP; it starts at 1 and preselects the entry in the size dialog.
     */
    private int selectedSizePosition = 1;

    @Override
    protected int initLayout() {
        return R.layout.activity_draw_image;
    }

    @Override
    protected void initComponents() {
        mDrawView = (DrawImageView) findViewById(R.id.drawView);
        mCropImageView = (CropImageView) findViewById(R.id.cropImageView);
        mBtnPalette = (ImageView) findViewById(R.id.btn_palette);
        mBtnArrow = (ImageView) findViewById(R.id.btn_arrow);
        mBtnLine = (ImageView) findViewById(R.id.btn_line);

        // The defaults are the first entry of ColorAdapter.COLORS and SIZE_DP[1] converted from dp
        // to pixels.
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

        // Posting defers the load until the view has been laid out, so getWidth and getHeight
        // return real sizes in onLoadingComplete.
        mDrawView.post(new Runnable() {
            @Override
            public void run() {
                final Uri uri = getIntent().getData();
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .considerExifParams(true)
                        .build();
                ImageLoader.getInstance().loadImage(uri.toString(), options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        // Drawing and saving stay off until the bitmap arrives. If loading fails,
                        // they remain off.
                        mDrawView.setEnabled(false);
                        findViewById(R.id.btn_save).setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        mDrawView.setImageBitmap(loadedImage);

                        super.onLoadingComplete(imageUri, view, loadedImage);

                        int drawW = mDrawView.getWidth();
                        int drawH = mDrawView.getHeight();
                        int newDrawW;
                        int newDrawH;
                        double ratio = 1.0 * drawW / drawH;
                        double imageRatio = 1.0 * loadedImage.getWidth() / loadedImage.getHeight();
                        // The view shrinks to fit the image inside its current box. Example: a
                        // 1000x500 view (ratio 2.0) with an 800x800 image (1.0) becomes 500x500. A
                        // 500x1000 view with a 1600x900 image keeps width 500 and gets height
                        // 500*900/1600 = 281.
                        if (ratio > imageRatio) {
                            newDrawW = (int) (drawH * 1.0 * loadedImage.getWidth() / loadedImage.getHeight());
                            newDrawH = drawH;
                        } else {
                            newDrawW = drawW;
                            newDrawH = (int) (drawW * 1.0 * loadedImage.getHeight() / loadedImage.getWidth());
                        }
                        // The cast requires the view's parent to be a RelativeLayout.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDrawView.getLayoutParams();
                        lp.width = newDrawW;
                        lp.height = newDrawH;
                        mDrawView.setLayoutParams(lp);
                        mDrawView.requestLayout();

                        mDrawView.setEnabled(true);
                        findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        mSelectedButton = mBtnLine;
        mSelectedButton.setColorFilter(mDrawView.getColor());
    }

    @Override
    protected void addListener() {
    }

    public void onSave(View v) {
        // In crop mode, Save applies the crop back into the draw view and keeps the activity open.
        // Only in draw mode does it write a file and finish.
        if (mCropImageView.getVisibility() == View.VISIBLE) {
            Bitmap resultCrop = mCropImageView.getCroppedImage();
            mCropImageView.setVisibility(View.GONE);
            mDrawView.setVisibility(View.VISIBLE);
            mDrawView.setImageBitmap(resultCrop);
        } else {
            Bitmap bitmap = mDrawView.getBitmap();
            // The name is IMG_ plus current milliseconds in the app's external Pictures folder.
            // The JPEG is written at quality 100 and returned to the caller as a file Uri with
            // RESULT_OK.
            String newFile = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
            File f = new File(newFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(f));
                Intent result = new Intent();
                Uri newUri = Uri.fromFile(f);
                result.setData(newUri);
                setResult(Activity.RESULT_OK, result);
                finish();
            } catch (IOException e) {
                // On a write failure the error is printed and the activity stays open with no
                // result set.
                e.printStackTrace();
            }
        }

    }

    public void onAddArrow(View v) {
        mDrawView.setDrawType(DrawImageView.DrawType.ARROW);

        // The old tool button returns to white before the new one takes the line color, so only
        // one stays highlighted.
        mSelectedButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        mSelectedButton = mBtnArrow;
        mSelectedButton.setColorFilter(mDrawView.getColor(), PorterDuff.Mode.SRC_IN);
    }

    public void onAddText(View v) {
        // The false flag makes the dialog refuse empty input, so addText receives at least one
        // character.
        new MaterialDialog.Builder(this)
                .input("Write some thing", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        mDrawView.addText(input.toString());
                    }
                }).positiveText(mTATranslations.getTranslation("ok", "OK").getValue()).negativeText(mTATranslations.getTranslation("cancel", "Cancel").getValue()).show();
    }

    public void onCrop(View v) {
        // The crop starts from the current drawing bitmap, so strokes made so far are included in
        // the cropped image.
        Bitmap bm = mDrawView.getBitmap();

        mDrawView.setVisibility(View.GONE);

        mCropImageView.setVisibility(View.VISIBLE);
        mCropImageView.setImageBitmap(bm);
        int aspectRatioX = 100;
        int aspectRatioY = 100;
        mCropImageView.setAspectRatio(aspectRatioX, aspectRatioY);
        // guidelines off
        mCropImageView.setGuidelines(0);
        // The 100:100 ratio is only an initial shape; with the fixed ratio off, the user can crop
        // freely.
        mCropImageView.setFixedAspectRatio(false);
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

    /**
     * When another tool is active, this button only switches back to the line tool. A second tap
     * while in line mode opens the size dialog at the stored position.
     */
    public void onChooseSize(View v) {
        if (mDrawView.getDrawingType() != DrawImageView.DrawType.LINE) {
            mSelectedButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            mSelectedButton = mBtnLine;
            mSelectedButton.setColorFilter(mDrawView.getColor(), PorterDuff.Mode.SRC_IN);
            mDrawView.setDrawType(DrawImageView.DrawType.LINE);
        } else {
            ChooseSizeDialog dialog = new ChooseSizeDialog(this, new ChooseSizeDialog.OnSizeSelectedListener() {
                @Override
                public void onSizeSelected(int position, float size) {
                    selectedSizePosition = position;
                    mDrawView.setLineSize(size);
                }
            }, selectedSizePosition);
            dialog.show();
        }
    }

    public void onRefresh(View v) {
        mDrawView.reset();
    }

    public void onCancel(View v) {
        // In crop mode, Cancel discards the crop and returns to drawing. Otherwise it ends with
        // RESULT_CANCELED.
        if (mCropImageView.getVisibility() == View.VISIBLE) {
            mDrawView.setVisibility(View.VISIBLE);
            mCropImageView.setVisibility(View.GONE);
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so Back never closes the screen. It goes to the draw view only
        // while that view is visible, and in crop mode it does nothing.
        if (mDrawView.getVisibility() == View.VISIBLE) {
            mDrawView.onBackPressed();
        }
    }

}
