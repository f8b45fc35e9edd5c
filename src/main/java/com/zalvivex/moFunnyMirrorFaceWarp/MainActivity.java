/*
 * Gates navigation behind interstitial ads from three networks: execAdsAction stores the pending
 * Intent and tries to show a ready ad. The Intent then starts at once when no ad is shown, or from
 * the ad's closed or dismissed callback. onCreate sets up the MM and InMobi interstitials and
 * starts an AdMob load, so all three objects exist before adsLoadedIndex is called. Load failures
 * chain from AdMob to InMobi to MM, and each completed continuation requests a fresh AdMob ad. The
 * time of the last shown ad sits in a static field shared by all instances and limits how often
 * ads appear.
 */
package com.zalvivex.moFunnyMirrorFaceWarp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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

import java.util.Map;

public class MainActivity extends Activity {

	/**
	 * Return values of adsLoadedIndex, checked in the priority order AdMob, InMobi, MM.
	 */
	static final int IS_NULL = 0;
	static final int IS_ADMOB = 1;
	static final int IS_INMOBI = 2;
	static final int IS_MM = 3;
	
	
	/**
	 * Within ten minutes of the last ad, a ready ad shows with probability mRadomSon/mRadomSum,
	 * here 2/10.
	 */
	public static int mRadomSum=10;
	public static int mRadomSon=2;
	// AdMob interstitial unit id
	public static String myAdmobInterstitialid="YOUR_ADMOB_INTERSTITIAL_ID";
	// InMob
	public static String mmMyInMobPorID="YOUR_INMOBI_PROPERTY_ID";
	// MM
	public static String mmMyApid="YOUR_MM_APID";
	
	/**
	 * Milliseconds of the last shown ad; the start value 0 puts the first check far outside the
	 * ten-minute window.
	 */
	public static long mShowAds = 0;
	
	
	private MMInterstitial mmMyInterstitial;
	
	private InterstitialAd interstitialAd;
	
	private IMInterstitial inMobInterstitial;
	
	
	/**
	 * Pending continuation: the Intent to start after the ad, and whether to start it for a result
	 * with mC_requestCode.
	 */
	private Context mC_Context;
	private Intent mC_Intent;
	private boolean mC_execStartActForResult=false;
	private int mC_requestCode=0;
	/**
	 * Set to 1 to switch InMobi logging to debug level in initImMobG.
	 */
	private int mInmobDebug = 0;
	public int mShowInterstitialAd = 1;

	
	// Inmob
	protected void initImMobG(){
		InMobi.initialize(mC_Context, mmMyInMobPorID);
		if(1 == mInmobDebug)
			InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
	}
	
	protected void initImMobInterstitial(){
		// The cast holds because onCreate sets mC_Context to this activity before any init method
		// runs.
		inMobInterstitial= new IMInterstitial ((Activity) mC_Context,mmMyInMobPorID);
	}
    
   protected void initInMobAdListener(){
	   if( inMobInterstitial == null) initImMobInterstitial();
	   
	   inMobInterstitial.setIMInterstitialListener(new IMInterstitialListener(){
		   @Override
		   public void onShowInterstitialScreen(IMInterstitial arg0) {
		   }

		   @Override
		   public void onLeaveApplication(IMInterstitial arg0) {
		   }

		   @Override
		   public void onDismissInterstitialScreen(IMInterstitial arg0) {
			   // Dismissing an InMobi ad runs the pending continuation.
			   adsComAndContinueAction();
		   }

		   @Override
		   public void onInterstitialLoaded(IMInterstitial arg0) {
		   }

		   @Override
		   public void onInterstitialInteraction(IMInterstitial arg0,
		     Map<String, String> arg1) {
		    System.out.println("testInMobi()onInterstitialInteraction");
		   }
		   
		   
		   @Override
		   public void onInterstitialFailed(IMInterstitial arg0, IMErrorCode m) {
			  // fall back to MM
			  requestMMAds();
		   }
	  });
	   
   }
   

   protected void requestInMobAds(){
	   // Creates the interstitial and its listener only when absent; after initInMob it already
	   // exists and is just reloaded.
	   if( inMobInterstitial == null){
		   initImMobInterstitial();
	   	   initInMobAdListener();
	   }
	   
	   inMobInterstitial.loadInterstitial();
   }
   
   protected void initInMob(){
	   initImMobG();//InMobi.initialize
	   initImMobInterstitial();
	   initInMobAdListener();
   }
   
   protected void initMMInterstitial(){
	   mmMyInterstitial = new MMInterstitial(mC_Context);
	   
       //Create the MMRequest object with metadata about the user or request
       MMRequest request = new MMRequest();
       //Set capital income for this user.
       request.setIncome("65000");
       
       mmMyInterstitial.setMMRequest(request);
       //Set the appid for this interstitial
       mmMyInterstitial.setApid(mmMyApid);		
   }
   
   protected void initMMAdListener(){
	   if( mmMyInterstitial == null) initMMInterstitial();
	   
	   // Only MMAdOverlayClosed does anything, running the pending continuation; a failed MM
	   // request triggers no further request, so the fallback chain ends here.
	   RequestListener interstitialListener = new RequestListener.RequestListenerImpl(){
		  
		   @Override
		   public void MMAdOverlayClosed(MMAd ad) {
			   adsComAndContinueAction();
		   }

		   @Override
		   public void MMAdOverlayLaunched(MMAd ad) {
		   }

		   @Override
		   public void MMAdRequestIsCaching(MMAd ad) {
		   }

		   @Override
		   public void onSingleTap(MMAd ad) {
		   }

		   @Override
		   public void requestFailed(MMAd arg0, MMException arg1) {
		   }

		   @Override
		   public void requestCompleted(MMAd arg0) {
		   }
		   
		   
	   };
	
	   mmMyInterstitial.setListener(interstitialListener);
   }
   
   protected void requestMMAds(){
	   if( mmMyInterstitial == null){
		   initMMInterstitial();
		   initMMAdListener();
	   }
	   
	   // fetch only starts loading; adsLoadedIndex later sees the ad through isAdAvailable.
	   mmMyInterstitial.fetch(); 
   }
   
   
   
   protected void initMM(){
	   initMMInterstitial();
	   initMMAdListener();
   }
   
   protected void addAdmobInterstitialAd(){
	   interstitialAd = new InterstitialAd(mC_Context);
	   interstitialAd.setAdUnitId(myAdmobInterstitialid);
   }
   
    protected void createAdmobInterstitialAd(){
	 
	   // Reuses the existing AdMob interstitial and attaches a new listener before each load.
	   if( interstitialAd == null) addAdmobInterstitialAd();
	   
	   interstitialAd.setAdListener(new photoAdmobAdLister(mC_Context));

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
   }
   
   int adsLoadedIndex(){
	   // Needs all three interstitials to exist. The first ready one wins: with AdMob not loaded
	   // and InMobi READY, the result is IS_INMOBI even if an MM ad is available.
	   return  (interstitialAd.isLoaded()) ? IS_ADMOB : ( (inMobInterstitial.getState() == IMInterstitial.State.READY) ? IS_INMOBI : (mmMyInterstitial.isAdAvailable() ? IS_MM : IS_NULL)); 
   }
   
   
   boolean showInterstitialAds(){
	   	int adIndex = adsLoadedIndex();
	   	boolean retStatus = false;
	   	// randomRoll starts at 0, so outside the 10-minute window an ready ad always shows. Inside it,
	   	// randomRoll is drawn from 0..mRadomSum-1 and an ad shows only if it is below mRadomSon, for
	   	// example 2 out of 10, or 20%.
	   	int randomRoll = 0;
		   // within 10 minutes of the last ad, show only with probability mRadomSon/mRadomSum
		   if( ( System.currentTimeMillis() - mShowAds ) <= (1000 * 60 * 10) )
			   randomRoll = (int)(Math.random()*mRadomSum);
		   
		   if( randomRoll < mRadomSon ){
			   // adIndex holds one value, so at most one show call runs; IS_NULL shows nothing and
			   // returns false, which makes the caller continue at once.
			   if ( adIndex == IS_ADMOB){
				   interstitialAd.show();
		     	   mShowAds = System.currentTimeMillis();
		     	   retStatus = true;
		       }
			   if( adIndex == IS_INMOBI) {
				   inMobInterstitial.show();
		     	   mShowAds = System.currentTimeMillis();
		     	   retStatus = true;
		       }
			   if( adIndex == IS_MM) {
				   mmMyInterstitial.display();
		     	   mShowAds = System.currentTimeMillis();
		     	   retStatus = true;
		       }
		   } 
		   
		   return retStatus;
	   
   }

   private void adsComAndContinueAction(){
	   // The else pairs with the inner if; with a null Intent nothing is started, as in the
	   // no-argument execAdsAction.
	   if( mC_Intent != null )
		if( !mC_execStartActForResult)
			startActivity(mC_Intent);
		else
			startActivityForResult(mC_Intent,mC_requestCode);
	   
	   // A new AdMob load starts after every continuation, whether or not an ad was shown.
	   createAdmobInterstitialAd();
   }
   
   public void execAdsAction(){
	   // Clears any earlier pending Intent so a stale one is not started when the ad closes.
	   mC_Intent = null;
	   mC_execStartActForResult = false;
	   mC_requestCode=0;
	   if( !showInterstitialAds()) adsComAndContinueAction();
   }
   
   
   public void execAdsAction(Intent intent){
	   mC_Intent = intent;
	   mC_execStartActForResult = false;
	   mC_requestCode=0;
	   if( !showInterstitialAds()) adsComAndContinueAction();
   }
   
   public void execAdsAction(Intent intent,int requestCode){
	   mC_Intent = intent;
	   mC_execStartActForResult = true;
	   mC_requestCode=requestCode;
	   if( !showInterstitialAds()) adsComAndContinueAction();
   }
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mC_Context = this;
		// MM and InMobi objects are created here, so adsLoadedIndex can query all three once the
		// AdMob load is under way.
		initMM();
		initInMob();
		createAdmobInterstitialAd();

		
	}
		
	public void preview(View view) {
		Intent intent = new Intent(this, PreviewActivity.class);
        execAdsAction(intent);
	}


	
	protected class photoAdmobAdLister extends AdListener {
		private Context mContext;

		public photoAdmobAdLister( Context context) {
			mContext = context;
		}

		@Override
		public void onAdLoaded() {
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// fall back to InMobi for any error
			requestInMobAds();
		}

		@Override
		public void onAdOpened() {
			// Opening an AdMob ad also records the show time, besides the update in
			// showInterstitialAds.
			mShowAds = System.currentTimeMillis();
		}

		@Override
		public void onAdClosed() {
			adsComAndContinueAction();
		}

		@Override
		public void onAdLeftApplication() {
		}
	}
	
}
