/*
 * Sets up process-wide services once, in onCreate, before any activity runs. It stores itself for
 * getInstance, starts the Twitter and Crashlytics kits through Fabric, relaxes the file URI check
 * on Android 7.0 and later, records the screen size in static fields and configures the shared
 * ImageLoader. onLowMemory later empties that loader's memory cache. Code reading the static
 * fields or getInstance gets their initial values until onCreate has run.
 */
package com.pribedor.placeapp.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.view.Display;
import android.view.WindowManager;

import com.pribedor.placeapp.objects.Theme;
import com.pribedor.placeapp.objects.crmclient.UserInfo;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;

public class IApplication extends MultiDexApplication {
    private static IApplication mInstance;
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public static UserInfo CRMClientInfo;
    public static String PUSH_MESSAGE;

    private ArrayList<Theme> lstTheme;

    public ArrayList<Theme> getLstTheme() {
        return lstTheme;
    }

    public void setLstTheme(ArrayList<Theme> lstTheme) {
        this.lstTheme = lstTheme;
    }

    @Override
    public void onCreate() {
        MultiDex.install(this);

        // Stored first so that getInstance already works for anything the rest of onCreate starts.
        mInstance = this;
        super.onCreate();
        TwitterAuthConfig authConfig =  new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        Fabric.with(this, new Twitter(authConfig), new Crashlytics());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Allow file:// URIs to be shared with other apps
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        getScreenSize();
        initImageLoader();

        initUrbanairship();
    }

    private void initUrbanairship() {
    }

    public static IApplication getInstance() {
        return mInstance;
    }

    /**
     * Get screen size
     */
    private void getScreenSize() {
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // API 13 added Display.getSize; older versions fall back to getWidth and getHeight. Both
        // give pixels of the default display as oriented when this runs, and this runs only from
        // onCreate.
        if (Build.VERSION.SDK_INT >= 13) {
            Point point = new Point();
            Display display = windowManager.getDefaultDisplay();
            display.getSize(point);
            SCREEN_WIDTH = point.x;
            SCREEN_HEIGHT = point.y;
        } else {
            Display display = windowManager.getDefaultDisplay();
            SCREEN_WIDTH = display.getWidth();
            SCREEN_HEIGHT = display.getHeight();
        }
    }

    /**
     * Initialize ImageLoader
     */
    private void initImageLoader() {
        File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext(), true);

        // Memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes, disk cache at 50 * 1024 *
        // 1024 = 52,428,800 bytes or 1000 files, downloads time out after 5,000 ms to connect and
        // 20,000 ms to read, and three worker threads at priority NORM_PRIORITY - 1 = 4 take tasks
        // in FIFO order.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 75, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .discCacheSize(50 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .discCacheFileCount(1000)
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 20 * 1000) {})
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();

        L.disableLogging();

        // init has to happen before any ImageLoader display call, which is why it runs here at
        // startup.
        ImageLoader.getInstance().init(config);
    }

    /* (non-Javadoc)
     * @see android.app.Application#onLowMemory()
     */
    @Override
    public void onLowMemory() {
        // Frees bitmaps held in memory only; the disk cache stays, so images reload from disk
        // rather than the network.
        ImageLoader.getInstance().clearMemoryCache();
        super.onLowMemory();
    }

}
