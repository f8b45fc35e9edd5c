/*
 * Shows the pictures saved in the GPUImage folder under the shared Pictures directory, newest
 * first, as a thumbnail Gallery above a full-size ImageSwitcher preview, and lets the user delete
 * or share the previewed file. Sharing passes through an interstitial ad gate: execAdsAction
 * stores a pending action (an Intent, or none to mean share), then showInterstitialAds shows at
 * most one loaded ad, preferring AdMob, then InMobi, then Millennial Media. The pending action
 * runs at once when no ad is shown, or from the ad's close callback otherwise. Load failures fall
 * through from AdMob to InMobi to Millennial Media, and the time of the last shown ad is shared in
 * MainActivity.mShowAds.
 */
package com.zalvivex.moFunnyMirrorFaceWarp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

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
import com.zalvivex.moFunnyMirrorFaceWarp.utils.DisplayUtil;
import com.zalvivex.moFunnyMirrorFaceWarp.utils.Utils;
import com.zalvivex.moFunnyMirrorFaceWarp.widget.AndroidShare;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the gallery's selection and click listeners and the switcher's view factory, so those
 * widgets call back into this activity.
 */
public class PhotoActivity extends Activity implements
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
        ViewSwitcher.ViewFactory {

	
	/**
	 * Set in onCreate only after the picture list loads; all three ad setups depend on it being
	 * set before them.
	 */
	private Context mC_Context;
	/**
	 * Pending action for when the ad gate finishes; null means adsComAndContinueAction calls
	 * share() instead of starting an activity.
	 */
	private Intent mC_Intent;
	/**
	 * When true, the pending intent is started with startActivityForResult using mC_requestCode.
	 */
	private boolean mC_execStartActForResult = false;
	private int mC_requestCode = 0;
	
	private Gallery gallery;
	private ImageAdapter adapter;
	private ImageSwitcher imageSwitcher;
	/**
	 * The bitmap currently in the preview; it is handed to Utils.readBitmapFromPhoto on each
	 * change and replaced by the result.
	 */
	private Bitmap bitmap;
	/**
	 * Path of the previewed photo, and the file that delete and share act on; it stays null until
	 * a photo is shown.
	 */
	private String savePath = null;
	/**
	 * File paths sorted newest first, rebuilt by initData on create and after each delete.
	 */
	private String path[];
	private int imagePosition;
	/**
	 * Thumbnail cache keyed by file path; each new ImageAdapter replaces it with an empty map.
	 */
	private HashMap<String, Bitmap> mViewMap;
	
	private InterstitialAd interstitialAd;
	
	private IMInterstitial inMobInterstitial;

	private MMInterstitial mmMyInterstitial;
	
	/**
	 * Results of adsLoadedIndex, naming which network has an ad ready.
	 */
	static final int IS_NULL 	= 0;
	static final int IS_ADMOB 	= 1;
	static final int IS_INMOBI 	= 2;
	static final int IS_MM 		= 3;
	
	/**
	 * Set to 1 to switch on InMobi debug logging in initImMobG.
	 */
	private int mInmobDebug 	= 0;
	
	public int mShowInterstitialAd	 		= 1;
	
	/**
	 *  InMobi
	 */
	protected void initImMobG(){
		// Must run before the IMInterstitial is built in initImMobInterstitial, which initInMob
		// ensures.
		InMobi.initialize(mC_Context, MainActivity.mmMyInMobPorID);
		if(mInmobDebug == 1) {
			InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
		}
	}
	
	protected void initImMobInterstitial(){
		inMobInterstitial = new IMInterstitial((Activity)mC_Context, MainActivity.mmMyInMobPorID);
	}
		
	protected void initInMobAdListener(){
		if(inMobInterstitial == null){
			initImMobInterstitial();
		}	
		
		inMobInterstitial.setIMInterstitialListener(new IMInterstitialListener() {
			
			@Override
			public void onShowInterstitialScreen(IMInterstitial arg0) {
				
			}

			@Override
			public void onLeaveApplication(IMInterstitial arg0) {
				
			}

			@Override
			public void onDismissInterstitialScreen(IMInterstitial arg0) {
				// Closing the InMobi ad is what lets the deferred action go ahead.
				adsComAndContinueAction();
			}

			@Override
			public void onInterstitialLoaded(IMInterstitial arg0) {
			}

			@Override
			public void onInterstitialFailed(IMInterstitial arg0, IMErrorCode arg1) {		
				// An InMobi failure falls back to Millennial Media, the last network in the chain.
				requestMMAds();
			}

			@Override
			public void onInterstitialInteraction(IMInterstitial arg0,
					Map<String, String> arg1) {
				System.out.println("testInMobi()onInterstitialInteraction");
			}
		});
	
	}
	
	protected void requestInMobAds(){
		// Both the object and its listener are needed; without the listener, closing the ad would
		// never continue the action.
		if(inMobInterstitial == null){
			initImMobInterstitial();
			initInMobAdListener();
		}
		
		inMobInterstitial.loadInterstitial();
	}
	
	protected void initInMob(){
		initImMobG();
		initImMobInterstitial();
		initInMobAdListener();		
	}
	
	
	/**
	 * Millennial Media
	 */
	
	protected void initMMInterstitial(){
		mmMyInterstitial = new MMInterstitial(mC_Context);
		
		// The request carries targeting data and is attached before the ad unit id is set.
		MMRequest request = new MMRequest();
		request.setIncome("65000");
		mmMyInterstitial.setMMRequest(request);
		
		mmMyInterstitial.setApid(MainActivity.mmMyApid);	
	}
	
	protected void initMMAdListener(){
		if(mmMyInterstitial == null){
			initMMInterstitial();
		}	
		
		// Only closing the overlay continues the action; a failed fetch does nothing, so the chain
		// ends there.
		mmMyInterstitial.setListener(new RequestListener.RequestListenerImpl() {
			@Override
			public void MMAdOverlayClosed(MMAd arg0) {	
				adsComAndContinueAction();
			}

			@Override
			public void requestCompleted(MMAd arg0) {
				
			}

			@Override
			public void requestFailed(MMAd arg0, MMException exception) {
				
			}
			
			@Override
			public void MMAdOverlayLaunched(MMAd arg0) {
				
			}

			@Override
			public void MMAdRequestIsCaching(MMAd arg0) {
				
			}

			@Override
			public void onSingleTap(MMAd arg0) {
				
				
			}

		});
	}
	
	protected void requestMMAds(){
		if( mmMyInterstitial == null){
			initMMInterstitial();
			initMMAdListener();
		}
		
		// fetch only caches the ad; it is shown later by display() in showInterstitialAds.
		mmMyInterstitial.fetch();
	}
	
	protected void initMM(){
		initMMInterstitial();
		initMMAdListener();
	}
	
	
	/**
	 *  Admob
	 */
	
	protected void addAdmobInterstitialAd() {

		interstitialAd = new InterstitialAd(mC_Context);
		interstitialAd.setAdUnitId(MainActivity.myAdmobInterstitialid);
	
	}
	
	protected void createAdmobInterstitialAd() {

		if (interstitialAd == null) {
			addAdmobInterstitialAd();
		}

		// A new listener is attached before every load, so its callbacks follow the latest
		// request.
		AdListener adAdListener = new photoAdmobAdLister(mC_Context);

		interstitialAd.setAdListener(adAdListener);

		AdRequest adR = new AdRequest.Builder().build();

		interstitialAd.loadAd(adR);

	}
	
	protected class photoAdmobAdLister extends AdListener {
		private Context mContext;

		public photoAdmobAdLister(Context context) {
			mContext = context;
		}

		@Override
		public void onAdLoaded() {
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// A failed AdMob load starts the fallback chain with InMobi.
			requestInMobAds();
		}

		@Override
		public void onAdOpened() {
			// Records when an ad opens so the ten-minute frequency check in showInterstitialAds
			// counts it.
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
	 * Checks the networks in fixed priority and reports the first one with an ad ready; all three
	 * objects are created in onCreate, which this method relies on.
	 */
	int adsLoadedIndex(){
		int adIndex = IS_NULL;
		
		if ( interstitialAd.isLoaded()){
			adIndex = IS_ADMOB;
		} else if (inMobInterstitial.getState() == IMInterstitial.State.READY){
			adIndex = IS_INMOBI;
		} else if (mmMyInterstitial.isAdAvailable() ){
			adIndex = IS_MM;
		}else{
			adIndex = IS_NULL;
		}
		
		return adIndex;
	}
	
	/**
	 * Returns true only when an ad was actually shown; the pending action is then left to that
	 * ad's close callback. The three checks below exclude one another because adIndex holds a
	 * single value.
	 */
	boolean showInterstitialAds(){
		
		boolean retStatus	= false;
		
		int adIndex = adsLoadedIndex();

		int randomRoll = 0;
		
		// The last ad was shown within ten minutes, so another is shown only with chance mRadomSon
		// in mRadomSum (for example 3 in 10); otherwise randomRoll stays 0 and any loaded ad is shown
		// whenever mRadomSon is above 0.
		if(System.currentTimeMillis() - MainActivity.mShowAds <= 10*60*1000){
			randomRoll =  (int) (Math.random()*MainActivity.mRadomSum);
		}
		
		if( randomRoll	<	MainActivity.mRadomSon){
			
			if( adIndex == IS_ADMOB){
				interstitialAd.show();
				MainActivity.mShowAds = System.currentTimeMillis();
				retStatus = true;
			}
			
			if( adIndex == IS_INMOBI){
				inMobInterstitial.show();
				MainActivity.mShowAds = System.currentTimeMillis();
				retStatus = true;
			}
			
			if( adIndex == IS_MM){
				mmMyInterstitial.display();
				MainActivity.mShowAds = System.currentTimeMillis();
				retStatus = true;
			}	
		}

		return retStatus; 
	}
	
	
	/**
	 * Runs the pending action, then requests a new AdMob ad so one may be ready at the next gate.
	 */
	private void adsComAndContinueAction(){
		if (mC_Intent != null) {
			if (!mC_execStartActForResult) {
				startActivity(mC_Intent);
			} else {
				startActivityForResult(
						mC_Intent, mC_requestCode);
			}
		} else {
			
			share();
		}
		
		createAdmobInterstitialAd();
	}
	
	public void execAdsAction(){
		// With no intent stored, continuing after the gate shares the current photo.
		mC_Intent = null;
		mC_execStartActForResult = false;
		mC_requestCode = 0;
		
		if( ! showInterstitialAds()){
			adsComAndContinueAction();
		}
	}
	
	public void execAdsAction(Intent intent){
		mC_Intent = intent;
		mC_execStartActForResult = false;
		mC_requestCode = 0;
		
		if( ! showInterstitialAds()){
			adsComAndContinueAction();
		}
	}
	
	public void execAdsAction(Intent intent, int requestCode){
		mC_Intent = intent;
		// The later continue step uses startActivityForResult with this request code.
		mC_execStartActForResult = true;
		mC_requestCode = requestCode;
		
		if( ! showInterstitialAds()){
			adsComAndContinueAction();
		}

	}
	/**
	 * FUNCTIONAL METHOD
	 */
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_photo);

		initData();
		// initData finishes the activity when there is no picture folder
		if (path == null) {
			return;
		}
		
		// Set before initMM, initInMob and createAdmobInterstitialAd, which all build their
		// objects from this context.
		mC_Context = this;
		
		initMM();
		
		initInMob();
		createAdmobInterstitialAd();
		

		gallery = (Gallery) findViewById(R.id.gallery);
		// The adapter's count equals the number of files, so every gallery position maps to one
		// path.
		adapter = new ImageAdapter(this,path.length);
		gallery.setAdapter(adapter);
		gallery.setSelection(0);

		gallery.setOnItemClickListener(this);
		gallery.setOnItemSelectedListener(this);

		imageSwitcher = (ImageSwitcher) findViewById(R.id.imageswitcher);
		imageSwitcher.setFactory(this);

		gallery.setSpacing(20);
		// imagePosition starts at 0, so the preview opens on the newest photo.
		setPosImage(imagePosition);
	}

	public void delete(View v) {
		// An empty folder shows no photo, so there is nothing to delete.
		if (savePath == null) {
			return;
		}
		new File(savePath).delete();
		// The list is reloaded from disk after the delete. If the deleted file was the last one,
		// the position steps back one to stay in range; with no photo left the screen closes.
		initData();
		if (path.length == 0) {
			finish();
			return;
		}
		// A new adapter also empties the thumbnail cache, so no bitmap of the deleted file is
		// drawn again.
		adapter = new ImageAdapter(this,path.length);
		gallery.setAdapter(adapter);
		if(imagePosition>=path.length){
			imagePosition--;
			savePath = path[imagePosition];
		}
		gallery.setSelection(imagePosition);
	}

	public void share(View v) {
		
		// Sharing is done by share() from adsComAndContinueAction, after any ad is closed or at
		// once if none is shown.
		execAdsAction();
		
	}

	private void setPosImage(int position) {

		// Does nothing on an empty list; position must be below path.length.
		if (path != null && path.length > 0) {
			savePath = path[position];

			bitmap = Utils.readBitmapFromPhoto(this,savePath,bitmap);

			imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
		}
	}

	private void initData() {
		File rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File file = new File(rootPath,"GPUImage");
		// listFiles returns null when the folder does not exist or is not a directory; every entry
		// is listed, not only images.
		File files[] = file.listFiles();

		if(files==null){
			finish();
			return;
		}

		// newest first
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				// Arguments are swapped for descending order: with times 200 and 100, the file at
				// 200 sorts first.
				return Long.compare(rhs.lastModified(), lhs.lastModified());
			}
		});

		path = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			path[i] = files[i].getPath();
		}
	}

	private void share() {
        // Shares the file at savePath, the one currently in the preview.
        AndroidShare as = new AndroidShare(this, getString(R.string.app_name), savePath);
        as.setCanceledOnTouchOutside(true);
        as.setTitle("share");
        as.show();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	
		// Positions come from an adapter whose count is path.length, so the modulo leaves them
		// unchanged; for example, position 3 of 5 stays 3.
		imagePosition = position % path.length;
		setPosImage(imagePosition);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		imagePosition = position % path.length;
		setPosImage(imagePosition);

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(Color.BLACK);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}

	/**
	 * Supplies thumbnails for the gallery; the count is fixed at construction, so a changed file
	 * list needs a new adapter.
	 */
	public class ImageAdapter extends BaseAdapter {
		private int mCount;
		private Context mContext;

		public ImageAdapter(Context context, int count) {
			mContext = context;
			mCount = count;
			mViewMap = new HashMap<String, Bitmap>(count);
		}

		public void delete(int position) {
			// Needs mCount above zero, or the modulo throws.
			mViewMap.remove(path[position % mCount]);
		}

		public int getCount() {
			return mCount;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent){

			ImageView imageview;
			// Recycled views are reused as they are; only new ones get the 80 by 120 dp size
			// converted to pixels.
			if (convertView == null) {
				imageview = new ImageView(mContext);
				imageview.setScaleType(ImageView.ScaleType.CENTER);
				final int w = DisplayUtil.dip2px(mContext, 80);
				final int h = DisplayUtil.dip2px(mContext, 120);
				imageview.setLayoutParams(new Gallery.LayoutParams(w, h));
				imageview.setBackgroundResource(android.R.color.transparent);
			} else {
				imageview = (ImageView) convertView;
			}

			// The item being drawn may not be the selected one, so imagePosition and savePath stay
			// as they are.
			String itemPath = path[position % path.length];
			Bitmap b = mViewMap.get(itemPath);
			if(b==null){
				// On a cache miss the file is read once and kept, so scrolling back to it uses the
				// stored bitmap.
				b = Utils.readBitmapFromSdcard(PhotoActivity.this ,itemPath);
				mViewMap.put(itemPath,b);
			}
			imageview.setImageBitmap(b);
			return imageview;
		}
	}

}
