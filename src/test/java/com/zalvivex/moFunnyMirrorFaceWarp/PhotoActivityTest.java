/*
 * Runs PhotoActivity under Robolectric against a Pictures/GPUImage folder of small JPEGs. It
 * checks the gallery's order, the large image shown for a selection, deleting and sharing. The
 * @Before method writes three photos before it builds the activity, so every test starts on a
 * gallery that lists them. Tests that need other folder contents write more files or delete some,
 * then build another activity. Each step that posts work is followed by TestSupport.idle, so the
 * main looper runs that work before the assertions.
 */
package com.zalvivex.moFunnyMirrorFaceWarp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    private final File[] photos = new File[3];
    private PhotoActivity activity;

    /** Three photos 30, 40 and 50 pixels wide, the widest the newest. */
    @Before
    public void photos() throws IOException {
        MainActivity.mShowAds = 0;
        for (int i = 0; i < 3; i++) {
            // Minutes 1000, 1001 and 1002 become modification times one minute apart, so
            // photos[2], 50 wide, is the newest and photos[0], 30 wide, the oldest.
            photos[i] = photo(1000 + i, 30 + 10 * i);
        }
        // The activity is built only after the files exist, so its gallery can list all three.
        activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        TestSupport.idle(0);
    }

    @Test
    public void listsNewestFirstAndShowsTheSelectedPhoto() {
        assertEquals(3, gallery().getAdapter().getCount());
        // Position 0 is the newest photo, 50 wide; position 2 is the oldest, 30 wide.
        assertEquals(50, shownWidth());
        select(2);
        assertEquals(30, shownWidth());
    }

    @Test
    public void deleteRemovesThePhotoShown() {
        select(1);
        // delete works on the gallery's current selection, so after select(1) it must remove the
        // minute-1001 file and nothing else.
        activity.delete(null);
        TestSupport.idle(0);
        assertFalse(photos[1].exists());
        assertTrue(photos[0].exists() && photos[2].exists());
        assertEquals(2, gallery().getAdapter().getCount());
    }

    /**
     * The w360dp qualifier fixes the screen width that the drag distances below are measured
     * against.
     */
    @Test
    @Config(qualifiers = "w360dp")
    public void dragToAPhotoThenDeleteRemovesThatPhoto() throws IOException {
        // two older photos, so that thumbnails keep coming in while the strip is dragged; the drag
        // is slow, so that no fling follows it
        photo(998, 20);
        photo(999, 20);
        // Rebuilt so the gallery lists five photos, newest first: minutes 1002, 1001, 1000, 999,
        // 998, which puts photos[0] at position 2.
        activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        TestSupport.idle(100);
        // Down at x 300, then left in 20-pixel steps to x 100. Each step's event time is 20,000 ms
        // after the last (1000 ms per pixel), so the movement is far too slow to count as a fling.
        gallery().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 20, 0));
        for (int x = 280; x >= 100; x -= 20) {
            gallery().dispatchTouchEvent(MotionEvent.obtain(0, 300_000 - 1000 * x, MotionEvent.ACTION_MOVE, x, 20, 0));
        }
        // The finger lifts at x 100 after a 200-pixel leftward drag; the idle lets the strip
        // settle on a selection.
        gallery().dispatchTouchEvent(MotionEvent.obtain(0, 300_000, MotionEvent.ACTION_UP, 100, 20, 0));
        TestSupport.idle(1000);
        assertEquals(2, gallery().getSelectedItemPosition());
        activity.delete(null);
        // Only the photo at position 2 goes, so four of the five files remain.
        assertFalse(photos[0].exists());
        assertEquals(4, TestSupport.pictures("GPUImage").listFiles().length);
    }

    @Test
    public void deletingEveryPhotoClosesTheGalleryAndAnEmptyOneDeletesNothing() {
        // Each call removes whatever photo is selected at that moment, so three calls empty the
        // folder; the 100 ms idles let each deletion's follow-up work run.
        for (int i = 0; i < 3; i++) {
            activity.delete(null);
            TestSupport.idle(100);
        }
        assertEquals(0, TestSupport.pictures("GPUImage").listFiles().length);
        assertTrue(activity.isFinishing());

        // A folder that exists but is empty keeps the activity open, unlike the missing folder in
        // closesAtOnceWithoutPictureFolder, and delete then has nothing to remove.
        PhotoActivity empty = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        empty.delete(null);
        assertFalse(empty.isFinishing());
    }

    @Test
    public void shareSendsThePhotoShown() {
        // Registers an app for image/jpeg sends, so sharing a JPEG has a target to choose.
        TestSupport.shareTarget("image/jpeg");
        select(1);
        activity.share(null);
        Intent sent = CameraActivityTest.chooseFirstApp();
        assertEquals(Uri.fromFile(photos[1]), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void closesAtOnceWithoutPictureFolder() {
        // The files go first because File.delete does not remove a non-empty directory.
        for (File photo : photos) {
            photo.delete();
        }
        TestSupport.pictures("GPUImage").delete();
        assertTrue(Robolectric.buildActivity(PhotoActivity.class).setup().get().isFinishing());
    }

    /** A photo named after the minute it was taken in. */
    private static File photo(int minute, int width) throws IOException {
        // The minute names the file, e.g. 1000.jpg; mkdirs on the parent creates Pictures/GPUImage
        // for the first photo.
        File photo = new File(TestSupport.pictures("GPUImage"), minute + ".jpg");
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Minute 1000 becomes 60,000,000 ms after the epoch, so a higher minute is always a newer
        // file.
        photo.setLastModified(minute * 60_000L);
        return photo;
    }

    private Gallery gallery() {
        return activity.findViewById(R.id.gallery);
    }

    private void select(int position) {
        gallery().setSelection(position);
        TestSupport.idle(0);
    }

    /** The photo shown large: the switcher's image whose bitmap is not yet freed for the next one. */
    private int shownWidth() {
        ImageSwitcher switcher = activity.findViewById(R.id.imageswitcher);
        // Stays -1 if no child of the switcher holds a live bitmap.
        int width = -1;
        for (int i = 0; i < switcher.getChildCount(); i++) {
            BitmapDrawable image = (BitmapDrawable) ((ImageView) switcher.getChildAt(i)).getDrawable();
            // If several children hold live bitmaps, the last one wins.
            if (image != null && !image.getBitmap().isRecycled()) {
                width = image.getBitmap().getWidth();
            }
        }
        return width;
    }
}
