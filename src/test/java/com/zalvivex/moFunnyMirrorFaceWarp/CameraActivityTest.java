/*
 * Robolectric tests drive CameraActivity through its buttons, using TestSupport.JpegCamera as the
 * camera shadow. Each test builds the activity with open(select), which puts a catalogue index in
 * the "select" extra, then clicks views and checks the title, saved files, view visibility and
 * started intents. Before each test the static MainActivity.mShowAds and GPUImage.capture are
 * reset, and two cameras are set up.
 */
package com.zalvivex.moFunnyMirrorFaceWarp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.JpegCamera.class)
public class CameraActivityTest {
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;

    @Before
    public void cameras() {
        MainActivity.mShowAds = 0;
        GPUImage.capture = false;
        TestSupport.twoCameras();
    }

    @Test
    public void showsSelectedFilterAndStepsWithinCatalogue() {
        GPUImageFilterTools.FilterList catalogue = GPUImageFilterTools.getMyFilter();
        // Two next presses from 18 must stop at 19, the last catalogue index, rather than wrap.
        open(18);
        assertTitle(catalogue, 18);
        click(R.id.button_next);
        click(R.id.button_next);
        assertTitle(catalogue, 19);
        // Likewise two previous presses from 1 must stop at 0.
        open(1);
        click(R.id.button_pre);
        click(R.id.button_pre);
        assertTitle(catalogue, 0);
    }

    @Test
    public void pictureFilterCaptureSavesMirroredPictureAndWaitsForPreview() {
        open(0);
        // Moves to camera 0, whose picture is expected mirrored, unlike the default camera in
        // frontCameraPictureIsNotMirrored.
        click(R.id.img_switch_camera);
        Camera camera = activity.mCamera.mCameraInstance;
        click(R.id.button_capture);
        // A picture-filter entry captures through autofocus; the callback below delivers the shot.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        TestSupport.idle(0);

        File saved = onlyPicture();
        Bitmap picture = TestSupport.decode(saved);
        // Unmirrored, the corner pixel is redder than blue, so blue winning at (0, 0) shows the
        // saved picture was flipped.
        assertTrue(Color.blue(picture.getPixel(0, 0)) > Color.red(picture.getPixel(0, 0)));
        // The one file goes to GPUImage; nothing may land in MyCameraApp.
        assertEquals(0, TestSupport.pictures("MyCameraApp").listFiles().length);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_switch_share).getVisibility());

        // While the activity waits for the preview to return, another press must not start
        // autofocus.
        click(R.id.button_capture);
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void frontCameraPictureIsNotMirrored() {
        open(13);
        Camera camera = activity.mCamera.mCameraInstance;
        click(R.id.button_capture);
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        Bitmap picture = TestSupport.decode(onlyPicture());
        assertTrue(Color.red(picture.getPixel(0, 0)) > Color.blue(picture.getPixel(0, 0)));
    }

    @Test
    public void frameGrabCaptureSavesTheFrameAndTouchReturnsToPreview() {
        // Entry 11 is a two-pass filter, so capture grabs the rendered frame instead of taking a
        // picture.
        open(11);
        grabFrame();
        Bitmap frame = TestSupport.decode(onlyPicture());
        // Matches the 640 by 480 preview frame fed in by grabFrame.
        assertEquals(640, frame.getWidth());
        assertEquals(480, frame.getHeight());
        ImageView shown = activity.findViewById(R.id.imageView1);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mySurfaceView).getVisibility());

        // Touching the shown frame hides it, brings back the live surface and hides share.
        shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, shown.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mySurfaceView).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_switch_share).getVisibility());

        // After a second grab, a pause and resume must also clear the shown frame.
        grabFrame();
        controller.pause().resume();
        assertEquals(View.GONE, shown.getVisibility());
    }

    @Test
    public void failedCapturesSaveNothing() throws IOException {
        // With camera files blocked, a capture must not even create the GPUImage folder.
        TestSupport.blockCameraFiles();
        open(0);
        click(R.id.img_switch_camera);
        Camera camera = activity.mCamera.mCameraInstance;
        click(R.id.button_capture);
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        TestSupport.idle(0);
        assertFalse(TestSupport.pictures("GPUImage").exists());

        // busy makes the camera unavailable, as in CameraLoaderTest, so a capture press must not
        // reveal the share button.
        TestSupport.JpegCamera.busy = true;
        open(0);
        click(R.id.button_capture);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_switch_share).getVisibility());
    }

    @Test
    public void shareSendsTheCapturedPictureToTheChosenApp() {
        TestSupport.shareTarget("image/jpeg");
        open(17);
        grabFrame();
        click(R.id.img_switch_share);
        Intent sent = chooseFirstApp();
        assertEquals("org.example.mail.Compose", sent.getComponent().getClassName());
        // The stream extra must point at the file that was saved.
        assertEquals(Uri.fromFile(onlyPicture()), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void switchPhotoAndModeButtons() {
        open(0);
        click(R.id.img_switch_camera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        click(R.id.button_photo);
        assertEquals(PhotoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.button_mode);
        assertTrue(activity.isFinishing());
    }

    private void open(int select) {
        controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("select", select))
                .setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void assertTitle(GPUImageFilterTools.FilterList catalogue, int index) {
        GPUImageFilterTools.createFilterForType(activity, catalogue.filters.get(index));
        // Builds the expected entry only to set the static name, then compares it with the
        // activity title.
        assertEquals(GPUImageFilterTools.name, activity.getTitle().toString());
    }

    private void grabFrame() {
        click(R.id.button_capture);
        // 640 * 480 * 3 / 2 is the byte size of one 640 by 480 YUV 4:2:0 frame.
        shadowOf(activity.mCamera.mCameraInstance).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        TestSupport.idle(200);
    }

    private static File onlyPicture() {
        File[] saved = TestSupport.pictures("GPUImage").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d+\\.jpg"));
        return saved[0];
    }

    /**
     * Clicks row 0 of the latest dialog's list, checks the dialog closed, and returns the intent
     * that row started.
     */
    static Intent chooseFirstApp() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The ListView that AndroidShare passes to setContentView is the content frame's first
        // child.
        ListView apps = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        assertFalse(dialog.isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
