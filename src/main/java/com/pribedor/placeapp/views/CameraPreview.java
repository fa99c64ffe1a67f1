/*
 * Shows one camera's live picture and focuses where it is touched. The constructor opens the
 * camera and registers the view for its own surface events: surfaceCreated attaches the camera,
 * surfaceChanged turns, sizes and restarts the preview, and surfaceDestroyed releases it through
 * stop(). mCamera is null after a failed open or a release, and every entry point then returns
 * early.
 */
package com.pribedor.placeapp.views;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Live preview of one device camera. The camera opens with the view and is released by stop();
 * a touch focuses on the touched area where the camera can.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /** FitToParent shows the whole preview inside the parent; NoBlank fills the parent. */
    public enum LayoutMode {
        FitToParent, NoBlank
    }

    private final Activity mActivity;
    private final int mCameraId;
    private final LayoutMode mLayoutMode;
    private Camera mCamera;

    public CameraPreview(Activity activity, int cameraId, LayoutMode mode) {
        super(activity);
        mActivity = activity;
        mCameraId = cameraId;
        mLayoutMode = mode;
        try {
            // Camera.open throws a RuntimeException when the camera is busy or missing; the view
            // then stays blank.
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            mCamera = null;
        }
        getHolder().addCallback(this);
    }

    public Camera getCamera() {
        return mCamera;
    }

    /** Stops the preview and releases the camera; the view cannot be used again after. */
    public void stop() {
        // A second call, such as surfaceDestroyed after stop(), does nothing.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** Focuses on the area around the touch. */
    public void onFocus(MotionEvent event) {
        // A view with no size would scale the matrix to zero, leaving it with no inverse.
        if (mCamera == null || event.getAction() != MotionEvent.ACTION_DOWN || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        try {
            Camera.Parameters params = mCamera.getParameters();
            if (params.getMaxNumFocusAreas() > 0) {
                // Camera focus areas run from -1000 to 1000 on both axes.
                // Map the touch from view space into sensor space, undoing rotation and mirroring.
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(mCameraId, info);
                Matrix matrix = new Matrix();
                // The matrix maps sensor space to view space: mirror the front camera, rotate like
                // the preview, scale 2000 units to the view, then centre the origin. For a back
                // camera with no turn in a 1000x2000 view, sensor (0,0) lands at (500,1000), so
                // the inverse turns a touch there back into (0,0).
                matrix.setScale(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1, 1);
                matrix.postRotate(displayOrientation());
                matrix.postScale(getWidth() / 2000f, getHeight() / 2000f);
                matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
                Matrix inverse = new Matrix();
                matrix.invert(inverse);
                float[] point = {event.getX(), event.getY()};
                inverse.mapPoints(point);
                int x = (int) point[0];
                int y = (int) point[1];
                // A 200-unit square clipped at the sensor edge: a touch mapped to x = 950 gives
                // left 850 and right 1000.
                Rect area = new Rect(Math.max(-1000, x - 100), Math.max(-1000, y - 100), Math.min(1000, x + 100), Math.min(1000, y + 100));
                List<Camera.Area> areas = new ArrayList<Camera.Area>();
                areas.add(new Camera.Area(area, 1000));
                params.setFocusAreas(areas);
                mCamera.setParameters(params);
            }
            // No callback, so the result of the focus run is not read.
            mCamera.autoFocus(null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null) {
            return;
        }
        try {
            // Stopping first and restarting last lets each surface change apply the current turn
            // and size.
            mCamera.stopPreview();
            mCamera.setDisplayOrientation(displayOrientation());
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            if (size != null && width > 0 && height > 0) {
                fitTo(size, width, height);
            }
            mCamera.startPreview();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is never kept once its surface is gone.
        stop();
    }

    /** Turns the preview upright for the screen's rotation and the camera's mounting. */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int degrees = 0;
        switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front pictures are mirrored, so the sum is taken from 360: mounting 270 at rotation
            // 90 gives 0. A back camera mounted at 90 gives 90 at rotation 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** Sizes the view to the preview's aspect ratio, within or over the parent's size. */
    private void fitTo(Camera.Size size, int width, int height) {
        // A turn of 90 or 270 swaps the sides: a 640x480 preview counts as 480 wide and 640 high.
        boolean portrait = displayOrientation() % 180 != 0;
        float previewW = portrait ? size.height : size.width;
        float previewH = portrait ? size.width : size.height;
        float scaleW = width / previewW, scaleH = height / previewH;
        // For a 1080x1920 surface and that 480x640 preview, scaleW is 2.25 and scaleH is 3:
        // FitToParent gives 1080x1440, NoBlank gives 1440x1920.
        float scale = mLayoutMode == LayoutMode.FitToParent ? Math.min(scaleW, scaleH) : Math.max(scaleW, scaleH);
        ViewGroup.LayoutParams lp = getLayoutParams();
        int newW = (int) (previewW * scale), newH = (int) (previewH * scale);
        // The size is only set when it differs: a surface coming back at 1080x1440 gives 2.25 both
        // ways and the same size, so no further change follows.
        if (lp != null && (lp.width != newW || lp.height != newH)) {
            lp.width = newW;
            lp.height = newH;
            setLayoutParams(lp);
        }
    }
}
