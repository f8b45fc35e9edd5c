/*
 * Shows a live camera preview through the shared static mGPUImage and a five-page ViewPager, each
 * page holding four thumbnails that mGPUImage also feeds, each with a preset filter. A thumbnail's
 * index is mNum*4 + position; for example, page 2, slot 3 gives 11, which picks entry 11 of
 * listFilter and listNum. Tapping a thumbnail puts that index on the CameraActivity intent and
 * passes it to execAdsAction. execAdsAction may first show an interstitial, and the intent is
 * started only when the ad closes. Ad loading falls through a chain: an AdMob load failure
 * requests InMobi, and an InMobi failure fetches Millennial Media. Every close handler ends in
 * adsComAndContinueAction, which reloads AdMob. All ad state is static and set up in onCreate, so
 * onCreate must run before any execAdsAction call.
 */
package com.zalvivex.moFunnyMirrorFaceWarp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import com.zalvivex.moFunnyMirrorFaceWarp.utils.LogUtil;
import com.zalvivex.moFunnyMirrorFaceWarp.widget.CirclePageIndicator;
import com.zalvivex.moFunnyMirrorFaceWarp.widget.IconPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.sample.utils.CameraHelper;

@SuppressLint("WrongViewCast")
public class PreviewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Page count returned by MyAdapter.getCount; with four slots a page, pages read indices 0 to
	 * 19 of listFilter and listNum.
	 */
	static final int NUM_ITEMS = 5;
	
	/**
	 * Result codes of adsLoadedIndex, telling showInterstitialAds which network's loaded ad to
	 * show; IS_NULL means none is ready.
	 */
	static final int IS_NULL = 0;
	static final int IS_ADMOB = 1;
	static final int IS_INMOBI = 2;
	static final int IS_MM = 3;
	

    static CameraLoader mCamera;
    static GPUImage mGPUImage;
    private GLSurfaceView mSurfaceView;
    
    private CirclePageIndicator indic;
    private ViewPager mPager;
    private MyAdapter mAdapter;
    static Context context;
    
    /**
     * Intent to start after the ad step; it is null for the no-argument execAdsAction, which then
     * starts nothing.
     */
    private static Intent mC_Intent;
	private static Context mC_Context;
	/**
	 * When true, adsComAndContinueAction starts no activity; only the requestCode variant of
	 * execAdsAction sets it.
	 */
	private static boolean mC_execStartActForResult = false;
	private static int mC_requestCode = 0;
	private static Intent intent;
	/**
	 * Filled in onCreate by appending, not replacing; each entry is matched by index with listNum,
	 * whose value is the adjuster amount, and -1 means no adjustment.
	 */
	private static ArrayList<GPUImageFilterTools.FilterType> listFilter = new ArrayList<GPUImageFilterTools.FilterType>();
	private static ArrayList<Integer> listNum = new ArrayList<Integer>();

	private static int mInmobDebug = 0;
	private static IMInterstitial inMobInterstitial;
	
	private static MMInterstitial mmMyInterstitial;
	
	private static InterstitialAd interstitialAd;
	public static int mShowInterstitialAd = 1;
	
	
	
	@SuppressWarnings("deprecation")
	protected static void initImMobG() {
		InMobi.initialize(mC_Context, MainActivity.mmMyInMobPorID);
		if (mInmobDebug == 1) {InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);}
	}
	
	protected static void initImMobInterstitial() {
		// The cast needs mC_Context to be an Activity, which onCreate guarantees by setting it to
		// this activity.
		inMobInterstitial = new IMInterstitial((Activity) mC_Context, MainActivity.mmMyInMobPorID);
	}
	
	protected static void initInMobAdListener() {
		if (inMobInterstitial == null) {initImMobInterstitial();}
		inMobInterstitial.setIMInterstitialListener(new IMInterstitialListener() {
			@Override
			public void onShowInterstitialScreen(IMInterstitial arg0) {}
			
			@Override
			public void onLeaveApplication(IMInterstitial arg0) {}
			
			@Override
			public void onDismissInterstitialScreen(IMInterstitial arg0) {
				// Closing an InMobi ad resumes the pending action exactly as an AdMob close does.
				PreviewActivity.adsComAndContinueAction();
			}
			
			@Override
			public void onInterstitialLoaded(IMInterstitial arg0) {}
			
			@Override
			public void onInterstitialFailed(IMInterstitial arg0, IMErrorCode arg1) {
				// Second fallback in the chain: InMobi failing to load triggers a Millennial Media
				// fetch.
				PreviewActivity.requestMMAds();
			}
			
			@Override
			public void onInterstitialInteraction(IMInterstitial arg0,Map<String, String> arg1) {
				System.out.println("testInMobi()onInterstitialInteraction");
			}
		});
	}

	/**
	 * Called from the AdMob listener on load failure; creates and wires the interstitial lazily if
	 * onCreate has not done so.
	 */
	protected static void requestInMobAds(){
		if (inMobInterstitial == null) {
			initImMobInterstitial();
			initInMobAdListener();
		}
		inMobInterstitial.loadInterstitial();
	}
	
	protected static void initInMob() {
		initImMobG();
		initImMobInterstitial();
		initInMobAdListener();
	}
	
	protected static void initMMInterstitial() {
		mmMyInterstitial = new MMInterstitial(mC_Context);
		MMRequest mmRequest = new MMRequest();
		mmRequest.setIncome("65000");
		mmMyInterstitial.setMMRequest(mmRequest);
		mmMyInterstitial.setApid(MainActivity.mmMyApid);
	}
	
	protected static void initMMAdListener() {
		// The listener below is the only path by which a closed Millennial Media ad continues the
		// pending action.
		if (mmMyInterstitial == null) {initMMInterstitial();}
		
		mmMyInterstitial.setListener(new RequestListener.RequestListenerImpl() {
			
			@Override
			public void requestCompleted(MMAd arg0) {}
			
			@Override
			public void requestFailed(MMAd arg0,MMException arg1) {}              

			@Override
			public void MMAdOverlayLaunched(MMAd ad) {}

			@Override
			public void MMAdOverlayClosed(MMAd arg0) {
				PreviewActivity.adsComAndContinueAction();
			}
			
			@Override
			public void MMAdRequestIsCaching(MMAd mmAd) {}

			@Override
			public void onSingleTap(MMAd mmAd) {}
		});
	}
	
	/**
	 * Last step of the load fallback chain; a failure here is ignored by requestFailed, so no
	 * further network is tried.
	 */
	protected static void requestMMAds(){
		if (mmMyInterstitial == null) {
			initMMInterstitial();
			initMMAdListener();
		}
		mmMyInterstitial.fetch();
	}
	
	protected static void initMM() {
		initMMInterstitial();
		initMMAdListener();
	}
	
	/**
	 * Creates the interstitial only; createAdmobInterstitialAd attaches the listener and starts
	 * loading.
	 */
	protected static void addAdmobInterstitialAd() {
		interstitialAd = new InterstitialAd(mC_Context);
		interstitialAd.setAdUnitId(MainActivity.myAdmobInterstitialid);
	}
	
	/**
	 * Each call builds a fresh request and listener, so calling it after an ad closes loads the
	 * next AdMob ad.
	 */
	protected static void createAdmobInterstitialAd() {
		if (interstitialAd == null) {addAdmobInterstitialAd();}
		AdListener myadlister = new photoAdmobAdLister(mC_Context);
		interstitialAd.setAdListener(myadlister);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Checks networks in fixed priority, AdMob, then InMobi in READY state, then Millennial Media,
	 * and returns the first ready one. All three ad objects must already exist, since each is
	 * dereferenced without a null check.
	 */
	static int adsLoadedIndex() {
		int adIndex = IS_NULL;
		if (interstitialAd.isLoaded()) {
			adIndex = IS_ADMOB;
		} else {
			if (inMobInterstitial.getState() == IMInterstitial.State.READY) {
				adIndex = IS_INMOBI;
			} else {
				if (mmMyInterstitial.isAdAvailable()) {adIndex = IS_MM;}
			}
		}
		return adIndex;
	}
	
	/**
	 * Returns true only when an ad was actually shown; the caller then waits for that ad's close
	 * callback to continue instead of continuing at once.
	 */
	static boolean showInterstitialAds() {
		boolean retStatus = false;
		int adIndex = adsLoadedIndex();
		int randomRoll = 0;
		// If the last ad was shown more than 600000 ms (ten minutes) ago, randomRoll stays 0, so
		// an ad shows whenever mRadomSon is positive. Within that window the roll is drawn from 0
		// up to mRadomSum, so with a sum of 10 and an mRadomSon of 3, about three calls in ten
		// show an ad.
		if ((System.currentTimeMillis()-MainActivity.mShowAds) <= 600000) {
			randomRoll = (int)(Math.random()*MainActivity.mRadomSum);
		}
		
		if (randomRoll < MainActivity.mRadomSon) {
			if (adIndex == IS_ADMOB) {
				interstitialAd.show();
				// Resetting the timestamp restarts the ten-minute window, so the next call within
				// it is subject to the random roll.
				MainActivity.mShowAds = System.currentTimeMillis();
				retStatus = true;
			}
			
			if (adIndex == IS_INMOBI) {
				inMobInterstitial.show();
				MainActivity.mShowAds = System.currentTimeMillis();
				retStatus = true;
			}
			
			if (adIndex == IS_MM) {
				mmMyInterstitial.display();
				MainActivity.mShowAds = System.currentTimeMillis();
				retStatus = true;
			}
		}
		return retStatus;
	}
	
	/**
	 * Shared continuation used both when no ad was shown and from every ad-closed callback. It
	 * starts the pending intent unless the for-result variant was used, then queues a new AdMob
	 * load.
	 */
	private static void adsComAndContinueAction() {
		if (mC_Intent != null) {
			if(!mC_execStartActForResult) {mC_Context.startActivity(mC_Intent);}
		}
		
		createAdmobInterstitialAd();
	}
	
	/**
	 * Each overload first resets the pending state, so a previous call's intent is never started
	 * by a later ad close.
	 */
	public static void execAdsAction() {
		mC_Intent = null;
		mC_execStartActForResult = false;
		mC_requestCode = 0;
		
		if (!showInterstitialAds()) {adsComAndContinueAction();}
	}
	
	public static void execAdsAction(Intent sourceIntent) {
		mC_Intent = sourceIntent;
		mC_execStartActForResult = false;
		mC_requestCode = 0;
		
		if (!showInterstitialAds()) {adsComAndContinueAction();}
	}
	
	/**
	 * The request code is stored, but with mC_execStartActForResult set, adsComAndContinueAction
	 * starts nothing.
	 */
	public static void execAdsAction(Intent sourceIntent, int requestCode) {
		mC_Intent = sourceIntent;
		mC_execStartActForResult = true;
		mC_requestCode = requestCode;
		
		if (!showInterstitialAds()) {adsComAndContinueAction();}
	}

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pager);
        // Must come before the ad setup below, which builds every ad object from mC_Context.
        mC_Context = this;
        initMM();
		initInMob();
		// Ad objects are created here before any thumbnail can be tapped, so adsLoadedIndex finds
		// none of them null.
		createAdmobInterstitialAd();
        
        context = this;
        mPager = (ViewPager)findViewById(R.id.pager);
		indic = (CirclePageIndicator)findViewById(R.id.viewflowindic);
		mAdapter = new MyAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(0);
		mPager.setOffscreenPageLimit(0);
		indic.setViewPager(mPager);
		// The listener is set on the indicator, which receives the pager's page events once
		// setViewPager has run.
		indic.setOnPageChangeListener(this);
        mSurfaceView = (GLSurfaceView)findViewById(R.id.surfaceView);
        
        mGPUImage = new GPUImage(this);
        mGPUImage.setGLSurfaceView(mSurfaceView);

        mCamera = new CameraLoader(this, mGPUImage);
        
        View cameraSwitchView = findViewById(R.id.img_switch_camera);
        CameraHelper mCameraHelper = new CameraHelper(this);
        // The switch control is hidden unless the device has both a front and a back camera.
        if (!mCameraHelper.hasFrontCamera() || !mCameraHelper.hasBackCamera()) {
        	cameraSwitchView.setVisibility(View.GONE);
        }
        intent = new Intent(this,CameraActivity.class);
        GPUImageFilterTools.FilterList filters = GPUImageFilterTools.getMyFilter();
        // Appended rather than replaced, so each onCreate adds entries after those already
        // present; the pages read from index 0.
        listFilter.addAll(filters.filters);
        listNum.addAll(filters.nums);
        
        // Half a second after setup, page 0 fills its four surfaces. Later pages are filled from
        // onPageScrollStateChanged when scrolling settles.
        mSurfaceView.postDelayed(new Runnable() {
			@Override
			public void run() {
				fragment = (MyFragment) mAdapter.getItem(0);
				fragment.addView();
			}
		}, 500);
    }
 
    @Override
    protected void onResume() {
        super.onResume();
        mCamera.onResume();
    }
 
    @Override
    protected void onPause() {
        super.onPause();
        mCamera.onPause();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
 
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the shared image is cleared as the activity finishes.
        mGPUImage.deleteImage();
    }

    public void switchCamera(View view) {
        mCamera.switchCamera();
    }
    
    public static class MyFragment extends Fragment implements View.OnClickListener {
    	private LayoutInflater inflater;
    	private int mNum;
    	private View v = null;
    	private GLSurfaceView[] itemView;
    	private GPUImage[] itemImage;	

    	private Handler mHandler = new Handler();  
    	/**
    	 * Builds four new surfaces, adds each to its container and registers its image with the
    	 * shared mGPUImage, then applies the filters. ll1 to ll4 must already exist from
    	 * onCreateView.
    	 */
    	private Runnable  LOAD_DATA = new Runnable() {  
    	                @Override
						public void run() {
    						sf1 = new GLSurfaceView(context);
    						mGPUImage1 = new GPUImage(context);
    						setGPUImage(ll1, mGPUImage1, sf1, 0);
    						
    						sf2 = new GLSurfaceView(context);
    						mGPUImage2 = new GPUImage(context);
    						setGPUImage(ll2, mGPUImage2, sf2, 1);
    						
    						sf3 = new GLSurfaceView(context);
    						mGPUImage3 = new GPUImage(context);
    						setGPUImage(ll3, mGPUImage3, sf3, 2);
    						
    						sf4 = new GLSurfaceView(context);
    						mGPUImage4 = new GPUImage(context);
    						setGPUImage(ll4, mGPUImage4, sf4, 3);
    						
    						setFilter(mGPUImage1, 0);
    						setFilter(mGPUImage2, 1);
    						setFilter(mGPUImage3, 2);
    						setFilter(mGPUImage4, 3);
    	                } 
    	      };
    	      
    	LinearLayout ll1, ll2, ll3, ll4;
    	GLSurfaceView sf1, sf2, sf3, sf4;
    	GPUImage mGPUImage1, mGPUImage2, mGPUImage3, mGPUImage4;
    	
    	static MyFragment newInstance(int num) {
    		MyFragment f = new MyFragment();
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);
            return f;
        }
 
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The page number sets which filter indices this page uses; the fallback of 1 maps the
            // page to indices 4 to 7.
            mNum = getArguments() != null ? getArguments().getInt("num") : 1;
            inflater = LayoutInflater.from(context);
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	// Inflated without a parent; the pager attaches the returned view itself.
        	v = inflater.inflate(R.layout.fragment_preview, null, false);
        	ll1 = (LinearLayout)v.findViewById(R.id.surfaceView1);
        	ll2 = (LinearLayout)v.findViewById(R.id.surfaceView2);
        	ll3 = (LinearLayout)v.findViewById(R.id.surfaceView3);
        	ll4 = (LinearLayout)v.findViewById(R.id.surfaceView4);

            return v;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // itemView is set only in initView, so these loops, and those in onResume and onPause,
            // run only after initView has been called.
            if(itemView != null) {
                for(int i = 0; i < itemView.length; i++) {
                    mGPUImage.delGPUImage(itemImage[i]);
                    itemImage[i].deleteImage();
                }
            }
        }
        
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }
 
        public void initView(View view) {
        	sf1 = (GLSurfaceView)view.findViewById(R.id.surfaceView1);
        	sf2 = (GLSurfaceView)view.findViewById(R.id.surfaceView2);
        	sf3 = (GLSurfaceView)view.findViewById(R.id.surfaceView3);
        	sf4 = (GLSurfaceView)view.findViewById(R.id.surfaceView4);
        	
        	itemView = new GLSurfaceView[] {sf1, sf2, sf3, sf4};
        	mGPUImage1 = new GPUImage(context);
        	mGPUImage2 = new GPUImage(context);
        	mGPUImage3 = new GPUImage(context);
        	mGPUImage4 = new GPUImage(context);
        	itemImage = new GPUImage[] {mGPUImage1, mGPUImage2, mGPUImage3, mGPUImage4};
            for(int i = 0; i < itemView.length; i++) {
                // The tag holds the global filter index that onClick reads, for example page 1,
                // slot 2 gives 6.
                itemView[i].setTag(mNum*4 + i);
                itemView[i].setOnClickListener(this);
                itemImage[i].setGLSurfaceView(itemView[i]);
                itemImage[i].setTag("mGPUImage" + (mNum*4 + i));
                final GPUImageFilter filter = GPUImageFilterTools.createFilterForType(context, listFilter.get(mNum*4 + i));
                int num = listNum.get(mNum*4 + i);
                itemImage[i].setFilter(filter);
                GPUImageFilterTools.FilterAdjuster mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
                // A value of -1 in listNum leaves the filter at its defaults.
                if (num > -1) {mFilterAdjuster.adjust(num);}
            }
        }
 
        @Override
        public void onSaveInstanceState(Bundle outState) {
            // Stores one fixed entry before the fragment saves its own state.
            outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
            super.onSaveInstanceState(outState);
        }
 
        @Override
        public void onResume() {
            super.onResume();
            
            if(itemView != null) {
                for(int i = 0; i < itemView.length; i++) {
                    mGPUImage.addGPUImage(itemImage[i]);
                }
            }
        }
 
        @Override
        public void onPause() {
            super.onPause();
            if(itemView != null) {
                for(int i = 0; i < itemView.length; i++) {
                    mGPUImage.delGPUImage(itemImage[i]);
                }
            }
        }
        
        public void addView() {
        	// postAtTime takes an absolute SystemClock.uptimeMillis time, so 800 is already in the
        	// past and LOAD_DATA runs on the next turn of the main loop.
        	mHandler.postAtTime(LOAD_DATA, 800);
        }
        
        /**
         * Removes the page's images from the shared mGPUImage and its surfaces from their
         * containers. ll1 to ll4 exist only after onCreateView.
         */
        public void delView() {
        	// The 1400 is an absolute uptime as well, so this also runs on the next loop turn. It
        	// queues after any LOAD_DATA already posted.
        	mHandler.postAtTime(new Runnable() {
				@Override
				public void run() {
					mGPUImage.delGPUImage(mGPUImage1);
					mGPUImage.delGPUImage(mGPUImage2);
					mGPUImage.delGPUImage(mGPUImage3);
					mGPUImage.delGPUImage(mGPUImage4);
					ll1.removeAllViews();
		        	ll2.removeAllViews();
		        	ll3.removeAllViews();
		        	ll4.removeAllViews();
				}
        	}, 1400);
        }
        
        @Override
        public void onStop() {
            super.onStop();
        }
 
        @Override
        public void onClick(View v) {
        	// The intent is shared by all pages, so each tap overwrites the previous "select"
        	// extra before it is started.
        	intent.putExtra("select", (Integer)v.getTag());
            // Starts CameraActivity directly, or after an interstitial closes if one is shown.
            execAdsAction(intent);
        }
        
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
        	super.setUserVisibleHint(isVisibleToUser);
    
        	if (!isVisibleToUser) {
        		// Drops a pending LOAD_DATA when the page is hidden, so no surfaces are added to
        		// an off-screen page.
        		mHandler.removeCallbacks(LOAD_DATA);
        	}
        }
        
        final void setGPUImage(LinearLayout ll, GPUImage image, GLSurfaceView sf, int pos) {
        	image.setGLSurfaceView(sf);
        	image.setTag("mGPUImage:" + (mNum*4 + pos));
        	// Registering with the shared mGPUImage lets the camera preview also draw into this
        	// thumbnail; delView removes it again.
        	mGPUImage.addGPUImage(image);
        	ll.setOnClickListener(this);
        	// The container, not the surface, carries the tag and click listener, so taps on any
        	// part of the slot reach onClick.
        	ll.setTag(mNum*4+pos);
        	ll.addView(sf);
        }
        
        final void setFilter(GPUImage image, int pos) {
        	final GPUImageFilter filter = GPUImageFilterTools.createFilterForType(context, listFilter.get(mNum*4 + pos));
            int num = listNum.get(mNum*4 + pos);
            image.setFilter(filter);
            GPUImageFilterTools.FilterAdjuster mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
            if (num > -1) {mFilterAdjuster.adjust(num);}
        }
    }

    public class MyAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		/**
		 * Caches fragments by position, so getItem returns the same instance on every call;
		 * onCreate and onPageScrollStateChanged rely on this to reach the fragment the pager
		 * shows.
		 */
		HashMap<Integer, Fragment> list = new HashMap<Integer, Fragment>();

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = list.get(position);
			if (f == null) {
				f = MyFragment.newInstance(position);
				list.put(position, f);
			}
			return f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a restore the pager reuses the restored fragment without calling getItem,
			// so the fragment it shows is cached here too.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			list.put(position, f);
			return f;
		}

		@Override
		public int getIconResId(int index) {
			// The position itself is returned as the icon id for the indicator.
			return index;
		}
	}
    
    protected static class photoAdmobAdLister extends AdListener {
        private Context mContext;
        
        public photoAdmobAdLister (Context context) {
            mContext = context;
        }
        @Override
        public void onAdLoaded() {}
        
        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Every error code takes the same branch, passing the load to InMobi.
            switch (errorCode) {
                default:
                	PreviewActivity.requestInMobAds();
                    break;
            }}
        
        @Override
        public void onAdOpened() {MainActivity.mShowAds = System.currentTimeMillis();}
        
        @Override
        public void onAdClosed() {PreviewActivity.adsComAndContinueAction();}

        @Override
        public void onAdLeftApplication() {}
}
    @Override
	public void onPageScrollStateChanged(int state) {
    	LogUtil.e("onPage", "onPageScrollStateChanged = " + state);
    	// When a drag starts, the shared preview is paused and the current page's surfaces are
    	// removed. They are rebuilt on the settled page once scrolling is idle.
    	if (state == ViewPager.SCROLL_STATE_DRAGGING) {
    		mGPUImage.pause();
    		if (fragment != null) {
    			fragment.delView();
    		}
    	} else if (state == 4) {
    		fragment = (MyFragment) mAdapter.getItem(cruPagePos);
    		fragment.delView();
    	} else if (state == ViewPager.SCROLL_STATE_IDLE) {
    		// cruPagePos was last set by onPageScrolled, which reports the settled page once the
    		// scroll ends, so that page is the one refilled.
    		mGPUImage.resume();
    		fragment = (MyFragment) mAdapter.getItem(cruPagePos);
    		fragment.addView();
    	}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		LogUtil.e("onPage", "onPageScrolled = " + position + ", " + positionOffset + ", " + positionOffsetPixels);
		// During a drag this is the leftmost visible page; at rest it is the current page.
		cruPagePos = position;
	}
	
	private MyFragment fragment;
	private int cruPagePos = 0;

	@Override
	public void onPageSelected(int position) {
		LogUtil.e("onPage", "onpageselect = " + position);
	}
}
