/*
 * onCreate adds the preview surface and configures the shared reader for the mode; onResume gets
 * camera permission and opens the camera, and the surface callbacks attach the preview once a
 * surface exists. Every preview frame goes through onPreviewFrame and decode, and the first hit
 * goes to deliver. mCamera and mDone are shared state: onPause releases the camera, and after a
 * result startCamera will not reopen it.
 */
package com.pribedor.placeapp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.stopebolawhoofficial.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a code through the camera and hands its text back to the caller: the result is
 * RESULT_OK with the text in the "data" extra, or RESULT_CANCELED when the user leaves or the
 * camera cannot be used. The "mode" extra (an int, or an int array whose first value counts)
 * says what to look for: 1 a QR code, 2 a bar code; anything else reads both. Each camera
 * preview frame is decoded until one holds a code.
 */
public class ScannerActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_DATA = "data";
    public static final int MODE_QR_CODE = 1;
    public static final int MODE_BAR_CODE = 2;

    private static final int REQUEST_CAMERA = 100;

    /**
     * One reader serves every frame; its hints are set once in onCreate and decode resets it after
     * each attempt.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private SurfaceView mPreview;
    private Camera mCamera;
    /**
     * Set once a code is delivered; afterwards frames are ignored and the camera is not reopened.
     */
    private boolean mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_camera_preview_view_finder);
        mPreview = new SurfaceView(this);
        ((FrameLayout) findViewById(R.id.camera_preview)).addView(mPreview);
        mPreview.getHolder().addCallback(this);

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formatsFor(readMode(getIntent())));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReader.setHints(hints);
    }

    /**
     * The mode extra as the callers pass it: an int, or an int array (its first value); 0 when
     * there is none.
     */
    static int readMode(Intent intent) {
        Object mode = intent.getExtras() == null ? null : intent.getExtras().get(EXTRA_MODE);
        if (mode instanceof Integer)
            return (Integer) mode;
        if (mode instanceof int[] && ((int[]) mode).length > 0)
            return ((int[]) mode)[0];
        return 0;
    }

    /**
     * Mode 1 gives only QR_CODE; mode 2 the nine one-dimensional formats; any other value, such as
     * 0, gives both, ten formats in all.
     */
    static List<BarcodeFormat> formatsFor(int mode) {
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        if (mode != MODE_BAR_CODE) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if (mode != MODE_QR_CODE) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.ITF);
            formats.add(BarcodeFormat.CODABAR);
        }
        return formats;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Returns without the camera; onRequestPermissionsResult opens it on a grant, and the
            // mCamera check in startCamera keeps a second call from opening it again.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        startCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults, as an interrupted request delivers, is treated as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause and reopened by onResume.
        stopCamera();
        super.onPause();
    }

    private void startCamera() {
        if (mCamera != null || mDone)
            return;
        try {
            // Camera.open() returns the first back-facing camera or null when there is none, and
            // throws when the camera is busy or not allowed; both cases end the screen as
            // cancelled.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mCamera.setPreviewCallback(this);
        // If the surface already exists, surfaceCreated has fired before and will not fire again,
        // so the preview starts here; otherwise surfaceCreated starts it.
        if (mPreview.getHolder().getSurface() != null && mPreview.getHolder().getSurface().isValid()) {
            showPreview(mPreview.getHolder());
        }
    }

    private void stopCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void showPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers the first start, where the camera opened in onResume before the surface existed.
        if (mCamera != null)
            showPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops, since it can no longer draw to a surface that is gone; the
        // camera itself is released in onPause.
        if (mCamera != null)
            mCamera.stopPreview();
    }

    /**
     * Decodes one NV21 preview frame; the first frame that holds a code ends the screen.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mDone || data == null || camera == null)
            return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null)
            deliver(text);
    }

    /**
     * The text of the code in a luminance-first (NV21 or grey) frame, or null when it holds none.
     */
    String decode(byte[] frame, int width, int height) {
        // The luminance plane alone is width*height bytes, so a 640x480 frame needs at least
        // 307200 bytes; a shorter buffer is skipped.
        if (frame.length < width * height)
            return null;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        try {
            // decodeWithState uses the hints set in onCreate instead of taking new ones on each
            // call.
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    private void deliver(String text) {
        // Set first so frames already queued return early in onPreviewFrame.
        mDone = true;
        stopCamera();
        Intent result = new Intent();
        result.putExtra(EXTRA_DATA, text);
        setResult(RESULT_OK, result);
        finish();
    }
}
