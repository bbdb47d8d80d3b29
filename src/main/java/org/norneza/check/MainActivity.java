/*
 * Shows a full-screen camera preview with an overlay view stacked on top, and forwards each
 * face-detection result from the camera to that overlay. The SurfaceHolder callbacks drive the
 * camera's lifecycle. The camera is opened and bound when the surface is created, then rotated and
 * started once the size is known, and released when the surface is destroyed. Because mCamera is
 * shared across these callbacks, surfaceChanged relies on surfaceCreated having run first.
 */
package org.norneza.check;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class MainActivity extends Activity implements SurfaceHolder.Callback {

    private Camera mCamera;
    private FaceOverlayView mFaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
        mFaceView = new FaceOverlayView(this);
        // Added after the preview with the same layout params, so it is drawn on top of it.
        addContentView(mFaceView, preview.getLayoutParams());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCamera = Camera.open();
        mCamera.setFaceDetectionListener((faces, camera) -> mFaceView.setFaces(faces));
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        // Sensor angle minus screen rotation in degrees, plus 360 so the modulo never sees a
        // negative value; e.g. sensor 90 with rotation 1 (90°) gives (90 - 90 + 360) % 360 = 0.
        int orientation = (info.orientation - getWindowManager().getDefaultDisplay().getRotation() * 90 + 360) % 360;
        mCamera.setDisplayOrientation(orientation);
        // The overlay gets the same angle as the preview so its drawing lines up with the rotated
        // image.
        mFaceView.setDisplayOrientation(orientation);
        mCamera.startPreview();
        mCamera.startFaceDetection();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCamera.release();
    }
}
