package com.zalvivex.moFunnyMirrorFaceWarp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    private final File[] photos = new File[3];
    private PhotoActivity activity;

    /** Three photos 30, 40 and 50 pixels wide, the widest the newest. */
    @Before
    public void photos() throws IOException {
        MainActivity.mShowAds = 0;
        File folder = TestSupport.pictures("GPUImage");
        folder.mkdirs();
        for (int i = 0; i < 3; i++) {
            photos[i] = new File(folder, (1000 + i) + ".jpg");
            FileOutputStream out = new FileOutputStream(photos[i]);
            Bitmap.createBitmap(30 + 10 * i, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            photos[i].setLastModified(1_000_000_000_000L + i * 60_000L);
        }
        activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        TestSupport.idle(0);
    }

    @Test
    public void listsNewestFirstAndShowsTheSelectedPhoto() {
        assertEquals(3, gallery().getAdapter().getCount());
        assertEquals(50, shownWidth());
        select(2);
        assertEquals(30, shownWidth());
    }

    @Test
    public void deleteRemovesThePhotoShown() {
        select(1);
        activity.delete(null);
        TestSupport.idle(0);
        assertFalse(photos[1].exists());
        assertTrue(photos[0].exists() && photos[2].exists());
        assertEquals(2, gallery().getAdapter().getCount());
    }

    @Test
    public void shareSendsThePhotoShown() {
        TestSupport.shareTarget("image/jpeg");
        select(1);
        activity.share(null);
        Intent sent = CameraActivityTest.chooseFirstApp();
        assertEquals(Uri.fromFile(photos[1]), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void closesAtOnceWithoutPictureFolder() {
        for (File photo : photos) {
            photo.delete();
        }
        TestSupport.pictures("GPUImage").delete();
        assertTrue(Robolectric.buildActivity(PhotoActivity.class).setup().get().isFinishing());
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
        int width = -1;
        for (int i = 0; i < switcher.getChildCount(); i++) {
            BitmapDrawable image = (BitmapDrawable) ((ImageView) switcher.getChildAt(i)).getDrawable();
            if (image != null && !image.getBitmap().isRecycled()) {
                width = image.getBitmap().getWidth();
            }
        }
        return width;
    }
}
