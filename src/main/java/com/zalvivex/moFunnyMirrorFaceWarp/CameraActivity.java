/*
 * Runs the live camera screen: a GLSurfaceView preview drawn through a GPUImage filter, with
 * buttons to step through a filter list, capture, switch camera, open the photo screen or share
 * the last capture. A capture takes one of two paths chosen by the filter index. One path takes a
 * real camera JPEG, mirrors it for the back camera and runs it through the current filter. The
 * other saves the frame GPUImage already rendered. Sharing and opening PhotoActivity go through
 * execAdsAction, which stores the pending action, tries to show a loaded interstitial, and runs
 * the action at once or when the ad closes. Ad ids, the last-ad time and the show odds are static
 * fields read from MainActivity.
 */
package com.zalvivex.moFunnyMirrorFaceWarp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;
import com.zalvivex.moFunnyMirrorFaceWarp.widget.AndroidShare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools.FilterAdjuster;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools.FilterList;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools.FilterType;
import jp.co.cyberagent.android.gpuimage.sample.utils.CameraHelper;
import jp.co.cyberagent.android.gpuimage.util.Utils;

/**
 * Listens to clicks on every button and to touches on both the preview surface and the
 * captured-image view, so one handler can leave the captured state.
 */
public class CameraActivity extends Activity implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * Type codes accepted by getOutputMediaFile; any other value makes it return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int requestCode_mode = 101;
    /**
     * Created on the first shutter event and released only in onBackPressed.
     */
    private ToneGenerator tone;
    private GLSurfaceView surfaceView;
    private GPUImage mGPUImage;
    public CameraLoader mCamera;
    private GPUImageFilter mFilter;
    private FilterAdjuster mFilterAdjuster;
    private CameraHelper mCameraHelper;
    /**
     * Set to false in onCreate when the device lacks either a front or a back camera, which also
     * keeps the switch-camera button hidden for the life of the screen.
     */
    private Boolean isTwoCamera = true;

    private View switchShare;
    private View switchCamera;
    private ImageView captureView;

    /**
     * Filter types in display order; cruPos indexes this list.
     */
    public ArrayList<FilterType> listFilter = new ArrayList<FilterType>();
    /**
     * Parallel to listFilter: entry i is the adjuster value for filter i, and a value of -1 or
     * below means no adjustment is applied.
     */
    public ArrayList<Integer> listNum = new ArrayList<Integer>();
    private int cruPos = 0;
    private int maxLenghtFiltersNumber;

    /**
     * True from a capture until onTouch or onResume returns to the live preview; it blocks
     * repeated captures.
     */
    private Boolean isCapt = false;
    /**
     * Path of the most recent capture, set by saveBitmap or jpegCallback and handed to the share
     * dialog.
     */
    private String savePath;

    // ADMOB
    private InterstitialAd interstitialAd;
    // IN MOBI
    private IMInterstitial inMobInterstitial;
    /**
     * Only a value of 1 turns on debug logging in initImMobG.
     */
    private int mInmobDebug = 0;
    // MILLENNIAL
    private MMInterstitial mmMyInterstitial;
    public int mShowInterstitialAd = 1;

    /**
     * Return codes of adsLoadedIndex, listed in the order the networks are checked.
     */
    static final int IS_NULL = 0;
    static final int IS_ADMOB = 1;
    static final int IS_INMOBI = 2;
    static final int IS_MM = 3;

    /**
     * Pending action for adsComAndContinueAction. A null mC_Intent means share; otherwise the
     * intent is started, with a result when mC_execStartActForResult is true.
     */
    private Context mC_Context;
    private Intent mC_Intent;
    /**
     * Selects startActivityForResult with mC_requestCode instead of startActivity.
     */
    private boolean mC_execStartActForResult = false;
    private int mC_requestCode = 0;

    /**
     * Needs mC_Context to be set, so it can only run after onCreate assigns it.
     */
    protected void initImMobG() {
        InMobi.initialize(
                CameraActivity.this.mC_Context, MainActivity.mmMyInMobPorID);
        if (mInmobDebug == 1)
            InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
    }

    protected void initImMobInterstitial() {
        inMobInterstitial = new IMInterstitial(
                (Activity) CameraActivity.this.mC_Context,
                MainActivity.mmMyInMobPorID);
    }

    /**
     * Creates the interstitial first if needed, so the listener is always attached to the instance
     * that later loads.
     */
    protected void initInMobAdListener() {
        if (inMobInterstitial == null) {
            initImMobInterstitial();
        }
        inMobInterstitial.setIMInterstitialListener(new IMInterstitialListener() {

            @Override
            public void onInterstitialLoaded(IMInterstitial arg0) {
            }

            @Override
            public void onInterstitialInteraction(IMInterstitial arg0,
                    Map<String, String> arg1) {
                System.out.println("testInMobi()onInterstitialInteraction");
            }

            @Override
            public void onInterstitialFailed(IMInterstitial arg0,
                    IMErrorCode arg1) {
                // Second step of the load cascade: an InMobi failure falls back to requesting a
                // Millennial ad.
                requestMMAds();
            }

            @Override
            public void onDismissInterstitialScreen(IMInterstitial arg0) {
                // Closing the ad releases the action held back by execAdsAction.
                adsComAndContinueAction();
            }

            @Override
            public void onShowInterstitialScreen(IMInterstitial arg0) {

            }

            @Override
            public void onLeaveApplication(IMInterstitial arg0) {
            }
        });
    }

    /**
     * When the instance is missing, both init steps run so the new interstitial has its listener
     * before loading.
     */
    protected void requestInMobAds() {
        if (inMobInterstitial == null) {
            initImMobInterstitial();
            initInMobAdListener();
        }
        inMobInterstitial.loadInterstitial();
    }

    protected void initInMob() {
        initImMobG();
        initImMobInterstitial();
        initInMobAdListener();
    }

    /**
     * Builds the Millennial interstitial with a request object and the placement id read from
     * MainActivity.
     */
    protected void initMMInterstitial() {
        mmMyInterstitial = new MMInterstitial(mC_Context);
        MMRequest mmrequest = new MMRequest();
        mmrequest.setIncome("65000");
        mmMyInterstitial.setMMRequest(mmrequest);
        mmMyInterstitial.setApid(MainActivity.mmMyApid);
    }

    protected void initMMAdListener() {
        if (mmMyInterstitial == null) {
            initMMInterstitial();
        }
        mmMyInterstitial.setListener(new RequestListener.RequestListenerImpl() {

            @Override
            public void MMAdOverlayLaunched(MMAd ad) {
            }

            @Override
            public void MMAdOverlayClosed(MMAd ad) {
                // As with the other networks, closing the overlay runs the pending action.
                adsComAndContinueAction();
            }

            @Override
            public void MMAdRequestIsCaching(MMAd ad) {
            }

            @Override
            public void requestCompleted(MMAd ad) {
            }

            // Millennial is the last step of the cascade, so a failure here leaves no ad loaded.
            @Override
            public void requestFailed(MMAd ad, MMException arg1) {
            }

            @Override
            public void onSingleTap(MMAd arg0) {
            }
        });
    }

    /**
     * Same lazy creation as requestInMobAds, then starts the fetch.
     */
    protected void requestMMAds() {
        if (mmMyInterstitial == null) {
            initMMInterstitial();
            initMMAdListener();
        }
        mmMyInterstitial.fetch();
    }

    protected void initMM() {
        initMMInterstitial();
        initMMAdListener();
    }

    /**
     * Only creates the AdMob interstitial and sets its unit id; createAdmobInterstitialAd attaches
     * the listener and loads it.
     */
    protected void addAdmobInterstitialAd() {
        interstitialAd = new InterstitialAd(mC_Context);
        interstitialAd.setAdUnitId(MainActivity.myAdmobInterstitialid);
    }

    /**
     * AdMob listener that starts the fallback cascade on a failure and records when an ad opens.
     */
    protected class photoAdmobAdLister extends AdListener {
        private Context mContext;

        public photoAdmobAdLister(Context context) {
            super();
            this.mContext = context;
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailedToLoad(int reason) {

            // Every failure reason takes the default branch, so any AdMob load failure moves on to
            // InMobi.
            switch (reason) {
                default:
                    requestInMobAds();
                    break;
            }
        }

        @Override
        public void onAdOpened() {
            // Opening an ad resets the shared timestamp that showInterstitialAds checks for its
            // random draw.
            MainActivity.mShowAds = System.currentTimeMillis();
        }

        @Override
        public void onAdClosed() {
            adsComAndContinueAction();
        }

        @Override
        public void onAdLeftApplication() {
        }

    }

    /**
     * Attaches a new listener and starts a load each time it is called, including after every
     * completed action in adsComAndContinueAction.
     */
    protected void createAdmobInterstitialAd() {
        if (interstitialAd == null) {
            addAdmobInterstitialAd();
        }
        interstitialAd.setAdListener(new photoAdmobAdLister(mC_Context));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Checks the networks in a fixed priority. If AdMob is not loaded but InMobi is READY, it
     * returns IS_INMOBI even when a Millennial ad is also available. All three interstitials are
     * created in onCreate before this can run.
     */
    int adsLoadedIndex() {
        int ret = IS_NULL;
        if (interstitialAd.isLoaded()) {
            ret = IS_ADMOB;
        } else if (inMobInterstitial.getState() == IMInterstitial.State.READY) {
            ret = IS_INMOBI;
        } else if (mmMyInterstitial.isAdAvailable()) {
            ret = IS_MM;
        }
        return ret;
    }

    /**
     * Returns true only when an ad was actually shown. The caller then waits for that ad's close
     * callback to run the pending action instead of running it directly.
     */
    boolean showInterstitialAds() {
        boolean retStatus = false;
        int adIndex = adsLoadedIndex();
        int randomRoll = 0;
        // The random draw only happens within 10 minutes (600000 ms) of the last shown ad. Outside
        // that window randomRoll stays 0, so any loaded ad is shown whenever mRadomSon is above 0.
        // Inside it, an ad is shown with odds of mRadomSon out of mRadomSum; values of 3 and 10
        // would give about three in ten.
        if ((System.currentTimeMillis() - MainActivity.mShowAds) <= (10 * 60 * 1000)) {
            randomRoll = (int) (Math.random() * MainActivity.mRadomSum);
        }
        // At most one branch can match, because adIndex holds a single code; IS_NULL matches none
        // and the method returns false.
        if (randomRoll < MainActivity.mRadomSon) {
            if (adIndex == IS_ADMOB) {
                interstitialAd.show();
                retStatus = true;
                MainActivity.mShowAds = System.currentTimeMillis();
            }
            if (adIndex == IS_INMOBI) {
                inMobInterstitial.show();
                retStatus = true;
                MainActivity.mShowAds = System.currentTimeMillis();
            }
            if (adIndex == IS_MM) {
                mmMyInterstitial.display();
                retStatus = true;
                MainActivity.mShowAds = System.currentTimeMillis();
            }
        }

        return retStatus;
    }

    /**
     * Runs the stored action: either starts mC_Intent or opens the share dialog for savePath. It
     * then reloads AdMob so an ad can be ready for the next action.
     */
    private void adsComAndContinueAction() {
        if (mC_Intent != null) {
            if (mC_execStartActForResult == false)
                startActivity(mC_Intent);
            else
                startActivityForResult(mC_Intent, mC_requestCode);
        } else {
            share();
        }
        // Reloading after each action keeps the first network in the cascade primed.
        createAdmobInterstitialAd();
    }

    /**
     * Pending action is sharing the last capture, as used by the share button.
     */
    public void execAdsAction() {
        mC_Intent = null;
        mC_execStartActForResult = false;
        mC_requestCode = 0;
        if (showInterstitialAds() == false)
            adsComAndContinueAction();
    }

    /**
     * Pending action is a plain startActivity with the given intent, as used by the photo button.
     */
    public void execAdsAction(Intent intent) {
        mC_Intent = intent;
        mC_execStartActForResult = false;
        mC_requestCode = 0;
        if (showInterstitialAds() == false)
            adsComAndContinueAction();
    }

    /**
     * Pending action is startActivityForResult with the given request code.
     */
    public void execAdsAction(Intent intent, int requestCode) {
        mC_Intent = intent;
        mC_execStartActForResult = true;
        mC_requestCode = requestCode;
        if (showInterstitialAds() == false)
            adsComAndContinueAction();
    }

    /**
     * Reads the filter index to start with from the "select" extra, defaulting to 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Must be assigned before the ad setup below, since every init method builds its SDK
        // objects from mC_Context.
        mC_Context = this;
        initMM();
        initInMob();
        createAdmobInterstitialAd();
        
        findViewById(R.id.button_capture).setOnClickListener(this);
        findViewById(R.id.button_photo).setOnClickListener(this);
        findViewById(R.id.button_pre).setOnClickListener(this);
        findViewById(R.id.button_next).setOnClickListener(this);
        findViewById(R.id.button_mode).setOnClickListener(this);

        surfaceView = (GLSurfaceView) findViewById(R.id.mySurfaceView);
        captureView = (ImageView) findViewById(R.id.imageView1);
        captureView.setOnTouchListener(this);
        mGPUImage = new GPUImage(this);
        mGPUImage.setGLSurfaceView(surfaceView);
        mGPUImage.setTag("GPUImage");
        surfaceView.setOnTouchListener(this);
        mCameraHelper = new CameraHelper(this);
        // The loader is given mGPUImage after the surface is attached to it, so camera frames go
        // into the GPUImage pipeline.
        mCamera = new CameraLoader(this, mGPUImage);

        switchShare = findViewById(R.id.img_switch_share);
        switchCamera = findViewById(R.id.img_switch_camera);
        switchShare.setOnClickListener(this);
        switchCamera.setOnClickListener(this);

        // Hides camera switching unless both a front and a back camera exist.
        if (!mCameraHelper.hasFrontCamera() || !mCameraHelper.hasBackCamera()) {
            isTwoCamera = false;
            switchCamera.setVisibility(View.GONE);
        }

        FilterList filters = GPUImageFilterTools.getMyFilter();
        listFilter.addAll(filters.filters);
        listNum.addAll(filters.nums);
        maxLenghtFiltersNumber = listFilter.size();
        // The index must be valid for listFilter, since setFilter passes it straight to
        // listFilter.get.
        int selected = getIntent().getIntExtra("select", 0);
        setFilter(selected);
    }

    /**
     * Used on both the preview and the captured image. It acts only while the share button is
     * visible, which happens only after a capture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Leaving the captured state: the frozen image is cleared, and the camera is paused and
        // resumed to restart the preview.
        if (findViewById(R.id.img_switch_share).getVisibility() == View.VISIBLE) {
            isCapt = false;
            mGPUImage.deleteImage();
            mCamera.onPause();
            // Undoes the RENDERMODE_WHEN_DIRTY that the capture paths set to freeze the picture.
            surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            mCamera.onResume();
            switchShare.setVisibility(View.INVISIBLE);
            captureView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            if (isTwoCamera) {
                switchCamera.setVisibility(View.VISIBLE);
            }

        }
        // Returning false leaves the touch event unconsumed.
        return false;
    }

    /**
     * Resets to the live-preview state on every resume, so a capture shown before the screen was
     * left is discarded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isCapt = false;
        mGPUImage.deleteImage();
        switchShare.setVisibility(View.INVISIBLE);
        captureView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        if (isTwoCamera) {
            switchCamera.setVisibility(View.VISIBLE);
        }
        // Camera is reopened last, after the views are back in preview state; onPause releases it
        // through mCamera.onPause.
        mCamera.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCamera.onPause();
    }

    /**
     * Frees the captured image and the tone generator created by the shutter callback.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mGPUImage.deleteImage();
        if (tone != null) {
            tone.release();
            tone = null;
        }

    }

    /**
     * Routes every button click. Filter stepping, capture and camera switching act here, while
     * share and photo go through the ad gate.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.button_pre:
            case R.id.button_next: {
                // Steps are clamped to the list ends rather than wrapping. With 20 filters, next
                // at index 19 stays at 19 and pre at 0 stays at 0.
                if (R.id.button_pre == v.getId())
                {
                    cruPos--;
                    if (cruPos < 0) cruPos = 0;
                }
                else
                {
                    cruPos++;
                    if (cruPos > (maxLenghtFiltersNumber - 1))
                        cruPos = (maxLenghtFiltersNumber - 1);
                }
                GPUImageFilter filter = GPUImageFilterTools.createFilterForType(
                        this, listFilter.get(cruPos));
                switchFilterTo(filter);
            }
                break;
            case R.id.img_switch_share:
                execAdsAction();
                break;
            case R.id.img_switch_camera:
                mCamera.switchCamera();
                break;
            case R.id.button_capture: {
                // Blocks a second capture until onTouch or onResume clears the flag and returns to
                // the live preview. Nothing is captured while the camera could not be opened.
                if (!isCapt && mCamera.mCameraInstance != null) {
                    isCapt = true;
                    // these filters take a real camera picture; the others grab the rendered frame
                    if (cruPos <= 13 && cruPos != 11) {
                        // With continuous-picture focus the shot is taken at once; otherwise
                        // autofocus runs first and the picture is taken in its callback whatever
                        // the focus result.
                        if (mCamera.mCameraInstance.getParameters()
                                .getFocusMode()
                                .equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                            takePicture();
                        } else {
                            mCamera.mCameraInstance
                                    .autoFocus(new Camera.AutoFocusCallback() {
                                        @Override
                                        public void onAutoFocus(boolean success, Camera camera) {
                                            takePicture();
                                        }

                                    });
                        }
                    } else {
                        // Asks GPUImage to store its next rendered frame in GPUImage.captureBmp.
                        // The 200 ms delay gives the renderer time to fill it before saveBitmap
                        // reads it.
                        GPUImage.capture = true;
                        surfaceView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                saveBitmap(GPUImage.captureBmp);
                                takePicture2();
                            }
                        }, 200);
                    }

                    // Shows share and hides camera switching right away, before the picture
                    // callbacks have run.
                    switchShare.setVisibility(View.VISIBLE);
                    if (isTwoCamera) {
                        switchCamera.setVisibility(View.INVISIBLE);
                    }
                }
            }
                break;
            case R.id.button_mode:
                // Closing the screen returns to whichever activity started it.
                finish();
                break;
            // Goes through the ad gate before opening PhotoActivity.
            case R.id.button_photo: {
                Intent intent = new Intent(this, PhotoActivity.class);
                execAdsAction(intent);
            }
        }
    }

    /**
     * Shares the file at savePath, the path of the most recent capture.
     */
    private void share() {
        AndroidShare as = new AndroidShare(this,
                getString(R.string.app_name), savePath);
        as.setCanceledOnTouchOutside(true);
        as.setTitle("share");
        as.show();
    }

    /**
     * Real-picture capture: it sets the picture size to the loader's default size and a JPEG
     * rotation of 270 for the front camera or 90 otherwise, then hands the JPEG to jpegCallback
     * and sounds the shutter beep.
     */
    private void takePicture() {
        Camera.Parameters params = mCamera.mCameraInstance.getParameters();
        Camera.Size size = mCamera.getDefaultSize();
        params.setPictureSize(size.width, size.height);
        if (mCamera.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            params.setRotation(270);
        } else {
            params.setRotation(90);
        }
        mCamera.mCameraInstance.setParameters(params);
        mCamera.mCameraInstance.takePicture(shutterCallback, null, jpegCallback);
    }

    /**
     * Same picture settings as takePicture, but the JPEG data is ignored. The frame was already
     * saved by saveBitmap, and the callback only resets rotation and freezes rendering.
     */
    private void takePicture2() {
        Camera.Parameters params = mCamera.mCameraInstance.getParameters();
        Camera.Size size = mCamera.getDefaultSize();
        params.setPictureSize(size.width, size.height);
        if (mCamera.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            params.setRotation(270);
        } else {
            params.setRotation(90);
        }
        mCamera.mCameraInstance.setParameters(params);
        mCamera.mCameraInstance.takePicture(null, null,
                new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        mGPUImage.setRotation(Rotation.NORMAL);
                        surfaceView
                                .setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    }
                });
    }

    /**
     * Writes the bitmap to Pictures/GPUImage under a millisecond-timestamp name and records that
     * path for sharing. It then swaps the preview for an ImageView showing GPUImage.captureBmp.
     */
    private void saveBitmap(Bitmap bitmap) {
        String fileName = System.currentTimeMillis() + ".jpg";
        File path = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(path, "GPUImage/" + fileName);
        savePath = file.getPath();
        Utils.saveImage(bitmap, savePath);
        surfaceView.setVisibility(View.INVISIBLE);
        captureView.setVisibility(View.VISIBLE);
        captureView.setImageBitmap(GPUImage.captureBmp);
    }

    /**
     * Selects a filter by index and records it in cruPos, which switchFilterTo needs to look up
     * the matching listNum entry.
     */
    public void setFilter(int cruPos) {
        this.cruPos = cruPos;
        GPUImageFilter filter = GPUImageFilterTools.createFilterForType(this,
                listFilter.get(cruPos));
        switchFilterTo(filter);

    }

    /**
     * Destroys the previous filter before replacing it, then applies the listNum value for cruPos
     * through a new adjuster. For example, a value of 50 calls adjust(50), while -1 leaves the
     * filter unadjusted.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter != null) {
            mFilter.destroy();
        }
        mFilter = filter;
        mGPUImage.setFilter(mFilter);
        mFilterAdjuster = new FilterAdjuster(mFilter);
        int num = listNum.get(cruPos);
        if (num > -1)
            mFilterAdjuster.adjust(num);

        // Title comes from the static name field of GPUImageFilterTools rather than from the
        // filter object passed in.
        setTitle("" + GPUImageFilterTools.name);
    }

    /**
     * Builds a timestamped file in Pictures/MyCameraApp, named IMG_ plus a yyyyMMdd_HHmmss stamp
     * and .jpg for images or VID_ and .mp4 for video. It returns null for any other type or when
     * the folder cannot be created.
     */
    private static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Handles the real camera JPEG. It writes the bytes to a temporary file and decodes it,
     * mirrors it horizontally for the back camera, then shows it through the current filter and
     * saves the filtered copy. The temporary file is deleted once that save reports back.
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            final File pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
            if (pictureFile == null) {
                Log.d("ASDF", "Error creating media file, check storage permissions");
                return;
            }
            // A write failure is logged and ends the capture, since there is no picture to decode.
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                Log.d("ASDF", "File not found: " + e.getMessage());
                return;
            } catch (IOException e) {
                Log.d("ASDF", "Error accessing file: " + e.getMessage());
                return;
            }
            // savePath uses the same folder name and file name as the saveToPictures call below,
            // so the share dialog points at the filtered copy.
            String fileName = System.currentTimeMillis() + ".jpg";
            File path = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = new File(path, "GPUImage/" + fileName);
            savePath = file.getPath();

            Bitmap bmp1 = BitmapFactory.decodeFile(pictureFile
                    .getAbsolutePath());
            // Scaling x by -1 flips the picture left to right; only back-camera pictures get this
            // flip.
            if (mCamera.getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                Bitmap bmp2 = bmp1;
                Matrix m = new Matrix();
                m.postScale(-1, 1);
                bmp1 = Bitmap.createBitmap(bmp1, 0, 0, bmp1.getWidth(),
                        bmp1.getHeight(), m, true);
                // The unflipped source is recycled only after createBitmap has produced the new
                // bitmap.
                bmp2.recycle();
            }

            // Loading the decoded picture into GPUImage and rendering only when dirty freezes the
            // screen on the filtered capture until onTouch or onResume restarts continuous
            // rendering.
            mGPUImage.setImage(bmp1);
            mGPUImage.setRotation(Rotation.NORMAL);
            surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

            // Deleting the temporary JPEG in the saved callback keeps it until the filtered copy
            // exists.
            mGPUImage.saveToPictures(bmp1, "GPUImage", fileName,
                    new GPUImage.OnPictureSavedListener() {
                        @Override
                        public void onPictureSaved(Uri uri) {
                            pictureFile.delete();
                        }
                    });
        }

    };
    /**
     * Beeps on the music stream at full volume on each shutter event, reusing one generator.
     */
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            if (tone == null) {
                tone = new ToneGenerator(AudioManager.STREAM_MUSIC,
                        ToneGenerator.MAX_VOLUME);
            }
            tone.startTone(ToneGenerator.TONE_PROP_BEEP);
        }
    };

}
