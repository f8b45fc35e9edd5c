/*
 * Hosts a CameraFrame fragment in PreviewActivity and presses its buttons, checking the static
 * filter name, saved files and the camera held in the static PreviewActivity.mCamera. host() sets
 * up two cameras, starts the activity, adds the fragment on the back stack and returns its view.
 */
package com.zalvivex.moFunnyMirrorFaceWarp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Camera;
import android.view.View;

import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.JpegCamera.class)
public class CameraFrameTest {

    private ActivityController<PreviewActivity> controller;
    private CameraFrame frame;

    @Test
    public void cameraFrameInsidePreviewActivity() {
        View view = host();

        // From entry 0, next reaches Pinch, and two previous presses stop at Bulge instead of
        // wrapping.
        view.findViewById(R.id.button_next).performClick();
        assertEquals("Pinch", GPUImageFilterTools.name);
        view.findViewById(R.id.button_pre).performClick();
        view.findViewById(R.id.button_pre).performClick();
        assertEquals("Bulge", GPUImageFilterTools.name);

        Camera camera = PreviewActivity.mCamera.mCameraInstance;
        view.findViewById(R.id.button_capture).performClick();
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        TestSupport.idle(0);
        assertEquals(1, TestSupport.pictures("GPUImage").listFiles().length);
        assertEquals(0, TestSupport.pictures("MyCameraApp").listFiles().length);
        // A capture releases the camera; a new instance is then previewing.
        assertTrue(shadowOf(camera).isReleased());
        camera = PreviewActivity.mCamera.mCameraInstance;
        assertTrue(shadowOf(camera).isPreviewing());

        // Here the photo button opens a share dialog; cancelling it must leave a different camera
        // instance in place.
        view.findViewById(R.id.button_photo).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.cancel();
        TestSupport.idle(0);
        assertNotSame(camera, PreviewActivity.mCamera.mCameraInstance);

        view.findViewById(R.id.img_switch_camera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // The mode button removes the fragment from the activity.
        view.findViewById(R.id.button_mode).performClick();
        TestSupport.idle(0);
        assertFalse(frame.isAdded());
    }

    @Test
    public void failedCapturesSaveNothing() throws IOException {
        View view = host();
        // With file saving blocked, the camera is still released and replaced, yet nothing is
        // written.
        TestSupport.blockCameraFiles();
        Camera camera = PreviewActivity.mCamera.mCameraInstance;
        view.findViewById(R.id.button_capture).performClick();
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        TestSupport.idle(0);
        assertFalse(TestSupport.pictures("GPUImage").exists());
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(shadowOf(PreviewActivity.mCamera.mCameraInstance).isPreviewing());

        controller.pause();
        // Set between pause and resume, so the camera is unavailable when the screen comes back,
        // and the next capture writes nothing.
        TestSupport.JpegCamera.busy = true;
        controller.resume();
        view.findViewById(R.id.button_capture).performClick();
        TestSupport.idle(0);
        assertFalse(TestSupport.pictures("GPUImage").exists());
    }

    private View host() {
        TestSupport.twoCameras();
        controller = Robolectric.buildActivity(PreviewActivity.class).setup();
        frame = new CameraFrame();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, frame).addToBackStack(null).commit();
        // Fragment commits are asynchronous, so the transaction must run before frame.getView()
        // returns the view.
        TestSupport.idle(0);
        return frame.getView();
    }
}
