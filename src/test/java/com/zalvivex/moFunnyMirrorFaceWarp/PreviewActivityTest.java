/*
 * Drives PreviewActivity under Robolectric with the two shadow cameras from TestSupport. It checks
 * which camera opens and how it is set up, that each ViewPager page builds its four filter tiles,
 * that tapping a tile starts CameraActivity with the tile's catalogue index, and that switching
 * cameras works. The @Before method sets camera 1's focus modes before the activity opens it. It
 * keeps the controller so that a test can recreate the activity. PreviewActivity.mCamera and
 * mGPUImage are static and are read directly once the activity has set them.
 */
package com.zalvivex.moFunnyMirrorFaceWarp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    private ActivityController<PreviewActivity> controller;
    private PreviewActivity activity;

    @Before
    public void start() {
        MainActivity.mShowAds = 0;
        TestSupport.twoCameras();
        // Camera 1 is opened and released here, before the activity is built, so the activity's
        // own opening is the last one ShadowCamera records.
        Camera camera = Camera.open(1);
        Camera.Parameters parameters = camera.getParameters();
        // Both autofocus and continuous-picture modes are offered; the activity must pick
        // continuous-picture.
        shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        camera.setParameters(parameters);
        camera.release();
        controller = Robolectric.buildActivity(PreviewActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void opensHighestCameraAndFillsFirstPage() {
        Camera camera = PreviewActivity.mCamera.mCameraInstance;
        // With cameras 0 and 1 available, the activity opens id 1.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, camera.getParameters().getFocusMode());
        assertEquals(640, camera.getParameters().getPreviewSize().width);
        assertTrue(shadowOf(camera).isPreviewing());

        // The tiles are checked only after 1000 ms of main-looper time.
        TestSupport.idle(1000);
        assertTiles(page(0), 0);
        assertEquals(0.5f, ((GPUImageBulgeDistortionFilter) page(0).mGPUImage1.getFilter()).getScale(), 1e-6);
    }

    @Test
    public void swipeBuildsTheNewPagesTiles() {
        TestSupport.idle(1000);
        swipeLeft();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // Page 1 holds catalogue entries 4 to 7: with four tiles per page, the first index is the
        // position times four.
        assertTiles(page(1), 4);
        // Leaving page 0 empties its first tile container.
        assertEquals(0, page(0).ll1.getChildCount());
        // mGPUImages is the list of images the shared preview GPUImage hands each frame to, read
        // by reflection because it is private. After the swipe it must hold exactly page 1's four
        // images, in tile order, so page 0's have been removed.
        List<GPUImage> fed = ReflectionHelpers.getField(PreviewActivity.mGPUImage, "mGPUImages");
        assertEquals(Arrays.asList(page(1).mGPUImage1, page(1).mGPUImage2, page(1).mGPUImage3, page(1).mGPUImage4), fed);
    }

    @Test
    public void recreatedScreenFillsTheRestoredPage() {
        TestSupport.idle(1000);
        // recreate replaces the activity instance, so the field is read again before the next
        // checks.
        controller.recreate();
        activity = controller.get();
        TestSupport.idle(1000);
        assertTiles(page(0), 0);
    }

    @Test
    public void tappingATileOpensCameraOnItsFilter() {
        TestSupport.idle(1000);
        swipeLeft();
        // ll3 is page 1's third tile, catalogue index 4 + 2 = 6, which CameraActivity must receive
        // as the select extra.
        page(1).ll3.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra("select", -1));
    }

    @Test
    public void switchCameraMovesToTheOtherCamera() {
        Camera before = PreviewActivity.mCamera.mCameraInstance;
        // The first switch goes from camera 1 to camera 0 and releases the camera that was open.
        activity.findViewById(R.id.img_switch_camera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(before).isReleased());
        // Calling the handler directly switches back, and camera 1's default size is 640 wide
        // again.
        activity.switchCamera(null);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(640, PreviewActivity.mCamera.getDefaultSize().width);
    }

    private PreviewActivity.MyFragment page(int position) {
        // FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>, so
        // this finds the page at that position once it has been created.
        return (PreviewActivity.MyFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** Each of the page's four tiles is a surface whose GPUImage carries its catalogue filter. */
    private void assertTiles(PreviewActivity.MyFragment page, int first) {
        List<LinearLayout> tiles = Arrays.asList(page.ll1, page.ll2, page.ll3, page.ll4);
        List<GPUImage> images = Arrays.asList(page.mGPUImage1, page.mGPUImage2, page.mGPUImage3, page.mGPUImage4);
        GPUImageFilterTools.FilterList catalogue = GPUImageFilterTools.getMyFilter();
        for (int i = 0; i < 4; i++) {
            assertTrue(tiles.get(i).getChildAt(0) instanceof GLSurfaceView);
            // The tag holds the tile's catalogue index, first + i, which a tap passes on to
            // CameraActivity.
            assertEquals(first + i, tiles.get(i).getTag());
            // A fresh filter is made from the same catalogue type, and only the classes are
            // compared because the instances differ.
            GPUImageFilter expected = GPUImageFilterTools.createFilterForType(activity, catalogue.filters.get(first + i));
            assertEquals(expected.getClass(), images.get(i).getFilter().getClass());
        }
    }

    /** Drags the pager one page on, then lets it settle as the next frames would. */
    private void swipeLeft() {
        ViewPager pager = activity.findViewById(R.id.pager);
        // A fake drag to the left by half the pager's width, then a release, starts the pager
        // scrolling towards the next page.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 2f);
        pager.endFakeDrag();
        // Idling lets the scroll's time pass, so the two computeScroll calls can bring it to its
        // end; the second idle then runs whatever the page change posts.
        TestSupport.idle(1000);
        pager.computeScroll();
        pager.computeScroll();
        TestSupport.idle(1000);
    }
}
