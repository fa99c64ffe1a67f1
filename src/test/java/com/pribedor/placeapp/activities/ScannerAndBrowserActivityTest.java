/*
 * Tests the scanner by handing it synthetic camera frames through Robolectric's camera shadow, and
 * tests the browser by reading what its WebView loaded. qrFrame uses ZXing to render a QR code
 * into the luminance plane of a SIZE×SIZE NV21 buffer. startScanner grants the camera permission
 * and starts the activity with a "mode" extra, and showFrame pushes one frame into the camera the
 * activity keeps in mCamera. A successful read shows up as a finishing activity with RESULT_OK and
 * a "data" extra; an activity that stays open has accepted nothing.
 */
package com.pribedor.placeapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The scanner hands the code it reads back to its caller in the "data" extra, for the kind of code
 * the caller asked for; the browser opens the address it is started with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScannerAndBrowserActivityTest {

    /**
     * Width and height of both the encoded QR code and the camera preview, so each frame pixel
     * maps one-to-one to a pixel of the code matrix.
     */
    private static final int SIZE = 200;

    /** A grey camera frame (the luminance plane of NV21) that shows the QR code of the text. */
    private static byte[] qrFrame(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        // NV21 holds a full-size luminance plane followed by a half-size chroma plane: 200×200×3/2
        // = 60000 bytes, of which only the first 40000 are written, and the chroma bytes stay 0.
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        for (int y = 0; y < SIZE; y++)
            for (int x = 0; x < SIZE; x++)
                frame[y * SIZE + x] = (byte) (matrix.get(x, y) ? 0 : 255);
        return frame;
    }

    private static ScannerActivity startScanner(Object mode) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScannerActivity.class);
        // Accepts an int[] or a single Integer so the tests can cover both forms of the extra; any
        // other type throws ClassCastException on the Integer cast.
        if (mode instanceof int[]) intent.putExtra("mode", (int[]) mode);
        else intent.putExtra("mode", (Integer) mode);
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class, intent).setup();
        return controller.get();
    }

    private static void showFrame(ScannerActivity activity, byte[] frame) {
        // Reads the activity's private mCamera by reflection; the camera must already be open
        // after setup, or the next call fails on null.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        Camera.Parameters parameters = camera.getParameters();
        // Makes the camera's reported preview size match the 200×200 frame passed in below.
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void aQrCodeInTheCameraFrameIsReturnedAsData() throws Exception {
        ScannerActivity activity = startScanner(new int[]{1});
        // An all-zero frame is a blank black image with no code, and it must not finish the
        // activity, so the scanner keeps going after a frame it cannot read.
        showFrame(activity, new byte[SIZE * SIZE * 3 / 2]);
        assertFalse(activity.isFinishing());

        showFrame(activity, qrFrame("CONTACT:jo@mail.example"));

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("CONTACT:jo@mail.example", shadow.getResultIntent().getStringExtra("data"));
    }

    @Test
    public void barCodeModeDoesNotTakeAQrCode() throws Exception {
        // Mode 2 is passed as a plain Integer; a QR code shown in this mode must be ignored, so
        // the activity stays open.
        ScannerActivity activity = startScanner(2);
        showFrame(activity, qrFrame("12345"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theBrowserLoadsTheUrlItIsStartedWith() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        // The browser takes its address from "_url" and its title from "_title", and the title
        // becomes the activity title.
        intent.putExtra("_url", "https://media.example/page.html");
        intent.putExtra("_title", "News");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();

        WebView webView = ReflectionHelpers.getField(activity, "mWebView");
        assertEquals("https://media.example/page.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("News", activity.getTitle().toString());
    }
}
