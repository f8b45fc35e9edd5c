package com.zalvivex.moFunnyMirrorFaceWarp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Camera;
import android.view.View;

import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.JpegCamera.class)
public class CameraFrameTest {

    @Test
    public void cameraFrameInsidePreviewActivity() {
        TestSupport.twoCameras();
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        CameraFrame frame = new CameraFrame();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, frame).addToBackStack(null).commit();
        TestSupport.idle(0);
        View view = frame.getView();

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
        assertTrue(shadowOf(camera).isReleased());
        camera = PreviewActivity.mCamera.mCameraInstance;
        assertTrue(shadowOf(camera).isPreviewing());

        view.findViewById(R.id.button_photo).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.cancel();
        TestSupport.idle(0);
        assertNotSame(camera, PreviewActivity.mCamera.mCameraInstance);

        view.findViewById(R.id.img_switch_camera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        view.findViewById(R.id.button_mode).performClick();
        TestSupport.idle(0);
        assertFalse(frame.isAdded());
    }
}
