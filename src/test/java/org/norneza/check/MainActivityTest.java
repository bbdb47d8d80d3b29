/*
 * Runs MainActivity under Robolectric with a fake camera that reports sensor orientation 90, and
 * drives the surface callbacks by hand. It then feeds face arrays straight into the registered
 * face listener and checks the text the overlay draws on a shadow canvas. It covers two faces, the
 * same faces in reverse order, and an empty array.
 */
package org.norneza.check;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void facesGetDistanceLabels() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        // Makes getCameraInfo(0, ...) in surfaceChanged return orientation 90.
        ShadowCamera.addCameraInfo(0, info);
        var activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup layout = activity.findViewById(android.R.id.content);
        var holder = shadowOf((SurfaceView) layout.getChildAt(0)).getFakeSurfaceHolder();
        var overlay = (FaceOverlayView) layout.getChildAt(1);
        // Gives the overlay the same 480x640 size as the surface passed below, since no real
        // layout pass runs.
        overlay.layout(0, 0, 480, 640);
        // Called by hand on every registered callback so the activity opens the camera and sets
        // the listener before surfaceChanged starts the preview.
        holder.getCallbacks().forEach(callback -> callback.surfaceCreated(holder));
        holder.emitSurfaceChanged(0, 480, 640);
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        // Reads the listener installed in surfaceCreated so faces can be delivered without a
        // camera driver.
        Camera.FaceDetectionListener listener = ReflectionHelpers.getField(camera, "mFaceListener");

        Camera.Face[] faces = {new Camera.Face(), new Camera.Face()};
        faces[0].rect = new Rect(-300, -200, 0, 0);
        faces[1].rect = new Rect(100, 100, 300, 300);
        listener.onFaceDetection(faces, camera);
        var canvas = new Canvas();
        overlay.draw(canvas);
        assertEquals("28cm", shadowOf(canvas).getDrawnTextEvent(0).text);
        assertEquals("11cm", shadowOf(canvas).getDrawnTextEvent(1).text);
        assertEquals(416, shadowOf(canvas).getDrawnTextEvent(1).y, 0);

        listener.onFaceDetection(new Camera.Face[] {faces[1], faces[0]}, camera);
        overlay.draw(canvas);
        // After the reversed delivery, the first new label (event 2) belongs to faces[1], so
        // labels follow the order of the array.
        assertEquals("11cm", shadowOf(canvas).getDrawnTextEvent(2).text);

        listener.onFaceDetection(new Camera.Face[0], camera);
        overlay.draw(canvas);
        // Two labels from each of the first two draws and none after the empty array: 2 + 2 + 0 =
        // 4, so an empty result leaves nothing drawn.
        assertEquals(4, shadowOf(canvas).getTextHistoryCount());
    }
}
