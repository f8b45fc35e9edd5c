/*
 * Stand-in for the GPUImage renderer: not the real OpenGL library, and it renders nothing. It keeps
 * the filter, image, rotation and tag it is given, runs the camera preview, hands each preview frame
 * on to the GPUImages added to it, turns the next frame into captureBmp while capture is set, and
 * saves pictures as JPEG files (no filter is drawn into them).
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.util.Utils;

public class GPUImage {
    /** While set, the next preview frame becomes captureBmp, and the flag is cleared. */
    public static boolean capture = false;
    public static Bitmap captureBmp;

    private final List<GPUImage> mGPUImages = new CopyOnWriteArrayList<GPUImage>();
    private GLSurfaceView mGlSurfaceView;
    private GPUImageFilter mFilter = new GPUImageFilter();
    private Bitmap mImage;
    private Rotation mRotation = Rotation.NORMAL;
    private String mTag;
    private boolean mPaused;

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        mGlSurfaceView = view;
        mGlSurfaceView.setEGLContextClientVersion(2);
        // The renderer's callbacks do nothing in this stub, so no image, camera frame or filter is
        // ever drawn, unlike GPUImage's renderer, which draws them with OpenGL.
        mGlSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * degrees and both flips are ignored in this stub, whereas GPUImage turns them into the
     * renderer's rotation. Frames are not uploaded for drawing here; each one only triggers a
     * redraw request.
     */
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (mPaused) {
                    return;
                }
                if (capture) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    captureBmp = nv21ToBitmap(data, size.width, size.height);
                    capture = false;
                }
                requestRender();
                for (GPUImage image : mGPUImages) {
                    image.requestRender();
                }
            }
        });
        camera.startPreview();
    }

    private void requestRender() {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.requestRender();
        }
    }

    /** Converts a camera preview frame (NV21: Y plane, then interleaved V and U) to ARGB. */
    static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            int uv = width * height + (row >> 1) * width;
            int u = 0;
            int v = 0;
            for (int col = 0; col < width; col++) {
                int y = Math.max(0, (nv21[row * width + col] & 0xff) - 16) * 1192;
                if ((col & 1) == 0) {
                    v = (nv21[uv++] & 0xff) - 128;
                    u = (nv21[uv++] & 0xff) - 128;
                }
                int r = clamp(y + 1634 * v);
                int g = clamp(y - 833 * v - 400 * u);
                int b = clamp(y + 2066 * u);
                argb[row * width + col] = 0xff000000 | (r >> 10) << 16 | (g >> 10) << 8 | (b >> 10);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return Math.min(262143, Math.max(0, value));
    }

    public void addGPUImage(GPUImage image) {
        if (!mGPUImages.contains(image)) {
            mGPUImages.add(image);
        }
    }

    public void delGPUImage(GPUImage image) {
        mGPUImages.remove(image);
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public void setImage(Bitmap bitmap) {
        mImage = bitmap;
        requestRender();
    }

    public void deleteImage() {
        mImage = null;
        requestRender();
    }

    public void setRotation(Rotation rotation) {
        mRotation = rotation;
    }

    /**
     * Saves the bitmap as given, on the calling thread, unlike GPUImage, which first draws its
     * filter into the bitmap and saves in a background task.
     */
    public void saveToPictures(Bitmap bitmap, String folderName, String fileName,
            final OnPictureSavedListener listener) {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        final File file = new File(path, folderName + "/" + fileName);
        Utils.saveImage(bitmap, file.getPath());
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onPictureSaved(Uri.fromFile(file));
                }
            });
        }
    }
}
