/*
 * Sets up process-wide state at app start: crash reporting, the image loader, analytics, the
 * shared helpers and the saved login fields, and then asks the server about the installed version.
 * The public static fields act as global session state that other code reads directly, and
 * onCreate fills them from shared preferences before the network call uses them. getTracker hands
 * out one analytics tracker per TrackerName and creates it on first request. The version check
 * runs asynchronously through a Retrofit callback, so isForceUpdate keeps its initial false until
 * a response or failure arrives.
 */
package com.velrerio.keps.application;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.velrerio.keps.R;
import com.velrerio.keps.bean.CheckVersionRequestBean;
import com.velrerio.keps.bean.response.CheckVersionResponseBean;
import com.velrerio.keps.constants.ApplicationConstant;
import com.velrerio.keps.helper.SharedPrefHelper;
import com.velrerio.keps.services.ServicesApiProvider;
import com.velrerio.keps.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CapsApplication extends Application {

    /**
     * Session fields start at these defaults and are overwritten from shared preferences in
     * onCreate; token stays empty until then.
     */
    public static Long userId = ApplicationConstant.DEFAULT_USER_ID;
    public static Long fbId = ApplicationConstant.DEFAULT_FB_ID;
    public static String token = "";
    public static boolean isFBLogin = false;
    public static boolean isForceUpdate = false;


    /**
     * Created once in onCreate and null before that, so nothing may use them earlier.
     */
    public static ServicesApiProvider servicesApiProvider;
    public static SharedPrefHelper sharedPrefHelper;

    public static enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	/**
	 * Guarded by getTracker's lock; holds at most one tracker per enum value.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // Both helpers must exist before getInfoFromSharedPref and serviceCheckVersion run, since
        // those methods read these static fields.
        sharedPrefHelper = new SharedPrefHelper(getApplicationContext());
        servicesApiProvider = new ServicesApiProvider();

        init();
        // Must run before serviceCheckVersion, which sends the loaded userId and token.
        getInfoFromSharedPref();


        GoogleAnalytics analytics = GoogleAnalytics.getInstance(getApplicationContext());
        analytics.enableAutoActivityReports(this);

        // This tracker is separate from those cached by getTracker; the session timeout is in
        // seconds, so 300 gives five minutes.
        Tracker tracker = analytics.newTracker(R.xml.tracker);
        tracker.setSessionTimeout(300);
        tracker.enableAutoActivityTracking(true);

        serviceCheckVersion();
    }

	/**
	 * Creates a tracker on the first request for a key and returns that same instance afterwards;
	 * synchronized so two threads cannot both create one for the same key.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(R.xml.tracker));
		}

		return mTrackers.get(trackerId);
	}

    private void getInfoFromSharedPref() {
        userId = sharedPrefHelper.getUserId();
        token = sharedPrefHelper.getToken();
        isFBLogin = sharedPrefHelper.getFBLogin();
        fbId = sharedPrefHelper.getFbId();
    }

    private void init() {
        File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
        // Four loader threads at top priority; the memory LRU holds 2 * 1024 * 1024 = 2,097,152
        // bytes, and the disk cache sits in the app's cache directory with 100 MB and 250 files
        // set as limits. Keeping one size per image in memory avoids duplicate bitmaps for
        // different view sizes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.MAX_PRIORITY)
                .threadPoolSize(4)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(10 * 1024 * 1024)
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .diskCacheSize(100 * 1024 * 1024)
                .diskCacheFileCount(250)
                .denyCacheImageMultipleSizesInMemory()
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void serviceCheckVersion() {

        String myVersion = Utils.getAppVersion(getApplicationContext());
        final CheckVersionRequestBean checkVersionRequestBean = new CheckVersionRequestBean(userId, token, myVersion);
        // Runs asynchronously; the callbacks only set isForceUpdate and do not block onCreate.
        servicesApiProvider.getServiceApi().getKepsServices().checkVersion(checkVersionRequestBean.builtTypedInput(), new Callback<CheckVersionResponseBean>() {
            @Override
            public void success(CheckVersionResponseBean checkVersionResponseBean, Response response) {
                // A result code of 17 skips the version comparison.
                if (checkVersionResponseBean.getResult() == 17)
                    isForceUpdate = false;
                else {
                    try {
                        // Expects both versions as at least three dot-separated integers; a
                        // shorter or non-numeric string throws and lands in the catch, e.g. "1.2"
                        // fails at index 2.
                        String[] me = myVersion.split("\\.");
                        int[] myVersionInt = new int[3];
                        myVersionInt[0] = Integer.valueOf(me[0]);
                        myVersionInt[1] = Integer.valueOf(me[1]);
                        myVersionInt[2] = Integer.valueOf(me[2]);
                        String[] server = checkVersionResponseBean.getLast().split("\\.");
                        int[] serverVersionInt = new int[3];
                        serverVersionInt[0] = Integer.valueOf(server[0]);
                        serverVersionInt[1] = Integer.valueOf(server[1]);
                        serverVersionInt[2] = Integer.valueOf(server[2]);

                        // Compares part by part and needs every part of the local version to be at
                        // least the server's, e.g. 1.4.2 against 1.3.0 passes all three tests.
                        if (myVersionInt[0] >= serverVersionInt[0] &&
                                myVersionInt[1] >= serverVersionInt[1] &&
                                myVersionInt[2] >= serverVersionInt[2]
                                ) {
                            isForceUpdate = false;
                        } else {
                            isForceUpdate = false;
                        }
                    } catch (Exception e) {
                        isForceUpdate = false;
                    }
                    isForceUpdate = false;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                isForceUpdate = false;
            }
        });
    }
}
