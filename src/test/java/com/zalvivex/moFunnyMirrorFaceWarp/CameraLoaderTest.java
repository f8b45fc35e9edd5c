/*
 * Checks CameraLoader and PreviewSizeComparer without a camera screen: preview-size order, camera
 * choice and switching with one or two cameras, and recovery when the camera is unavailable on
 * resume.
 */
package com.zalvivex.moFunnyMirrorFaceWarp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraLoaderTest {

    @Test
    public void previewSizesSortByWidthAloneWithNullLast() {
        Camera camera = Camera.open(0);
        Camera.Size wide = camera.new Size(800, 100);
        Camera.Size small = camera.new Size(320, 900);
        Camera.Size tall = camera.new Size(320, 240);
        List<Camera.Size> sizes = Arrays.asList(wide, null, small, tall);
        Collections.sort(sizes, new PreviewSizeComparer());
        // Only width is compared: the two 320 sizes keep their input order, small before tall,
        // though small is taller, and null sorts after every size.
        assertEquals(Arrays.asList(small, tall, wide, null), sizes);
    }

    @Test
    public void singleCameraIsChosenAndSwitchWrapsToIt() {
        ShadowCamera.clearCameraInfo();
        // With only id 0, the switch has no other id, so it reopens the same id as a new instance.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraLoader loader = new CameraLoader(activity, new GPUImage(activity));
        assertEquals(0, loader.getCameraId());
        loader.onResume();
        Camera first = loader.mCameraInstance;
        loader.switchCamera();
        assertEquals(0, loader.getCameraId());
        assertNotSame(first, loader.mCameraInstance);
        loader.onPause();
        // onPause drops the instance to null.
        assertNull(loader.mCameraInstance);
    }

    @Test
    @Config(shadows = TestSupport.JpegCamera.class)
    public void switchOpensTheOtherCameraAtItsOwnPreviewSize() {
        TestSupport.twoCameras();
        Camera back = Camera.open(0);
        ShadowCamera.ShadowParameters backSizes = shadowOf(back.getParameters());
        // Clearing the list first leaves 1280 by 720 as camera 0's only preview size.
        backSizes.initSupportedPreviewSizes();
        backSizes.addSupportedPreviewSize(1280, 720);
        back.release();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraLoader loader = new CameraLoader(activity, new GPUImage(activity));

        loader.onResume();
        assertEquals(640, loader.mCameraInstance.getParameters().getPreviewSize().width);
        loader.switchCamera();
        // The first camera opened previews at 640 wide; the switch to camera 0 takes 1280 from its
        // own list, and getDefaultSize follows with 720.
        assertEquals(1280, loader.mCameraInstance.getParameters().getPreviewSize().width);
        assertEquals(720, loader.getDefaultSize().height);

        // the camera is held by another app when the screen resumes, and freed before the switch
        loader.onPause();
        TestSupport.JpegCamera.busy = true;
        loader.onResume();
        TestSupport.JpegCamera.busy = false;
        // busy is on only during onResume, so no camera opens; the next switch must still open
        // camera 1 and start its preview.
        assertNull(loader.mCameraInstance);
        loader.switchCamera();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(loader.mCameraInstance).isPreviewing());
    }
}
