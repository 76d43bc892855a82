/*
 * Sets up process-wide state when the app starts: a static context, the LitePal database, a
 * one-time background migration of old course records into a default course table, feedback
 * contact settings and permission descriptions, and app-open ads. Activity lifecycle callbacks
 * keep track of the last started activity. Each process-level ON_START then asks the inner ad
 * manager to show a cached ad on that activity, or to start loading one for the next foreground
 * event. showAppOpenAd exposes the same show path to callers that need a completion callback. The
 * manager is created at the end of onCreate, before any foreground event or activity start can use
 * it.
 */
package com.mellario.classschedule;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.cysano.common.CommonConfig;
import com.cysano.common.feedback.JumpContactOperation;
import com.cysano.common.feedback.activity.FeedbackInputActivity;
import com.cysano.common.permission.bean.PermissionBean;
import com.cysano.common.util.Common;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

public class MyApplicationSplash extends Application  implements  Application.ActivityLifecycleCallbacks,LifecycleObserver  {
    /**
     * Set in the constructor rather than onCreate, so getAppContext already works when
     * LitePal.initialize and the migration thread call it.
     */
    private static Context appContext;

    public MyApplicationSplash() {
        super();
        appContext = this;
    }

    public static Context getAppContext() {
        return appContext;
    }
    /**
     * Assigned only in onCreate, so getInstance returns null before that.
     */
    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    /**
     * Runs on its own thread to keep database work off the main thread. The migrated flag is
     * written before any record is read, so the body runs at most once per install. With no old
     * courses, only the flag changes.
     */
    private static void migrateOldCourses() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!SharePreferenceUtil.getBoolean(Constants.KEY_OLD_DATA_MIGRATED)) {
                    SharePreferenceUtil.put(Constants.KEY_OLD_DATA_MIGRATED, true);
                    // The true argument asks LitePal to load associated records eagerly, so
                    // getOldTimeItems below has its data.
                    List<Course> items = DataSupport.findAll(Course.class, true);
                    if (items.size() > 0) {
                        CourseTable courseTable = new CourseTable(getAppContext().getResources().getString(R.string.course_defl_name), 2,
                                false);
                        // Saved before the loop so getCourseTableId has a value to stamp onto each
                        // course.
                        courseTable.save();
                        List<Course> courses = new ArrayList<Course>();
                        for (int i = 0; i < items.size(); i++) {
                            Course c = items.get(i);
                            c.setCourseTableId(courseTable.getCourseTableId());
                            // This first save gives the course the id that each time item's
                            // setCourseId needs.
                            c.save();
                            List<AddCourseTimeItem> timeItems = new ArrayList<AddCourseTimeItem>();
                            for (int j = 0; j < c.getOldTimeItems().size(); j++) {
                                AddCourseTimeItem timeItem = c.getOldTimeItems().get(j);
                                timeItem.setCourseId(c.getId());
                                timeItem.save();
                                timeItems.add(timeItem);
                            }
                            c.setTimeItems(timeItems);
                            // Saved a second time so the rebuilt time-item list is stored with the
                            // course.
                            c.save();
                            courses.add(c);
                        }
                        courseTable.setCourseItems(courses);
                        courseTable.save();
                        // Records the new table's type and id under these preference keys.
                        SharePreferenceUtil.put("COURSE_TABLE_CURRENT", courseTable.getTableType());
                        SharePreferenceUtil.put("COURSE_TABLE_ID", courseTable.getCourseTableId());
                    }
                }
            }
        }).start();
    }

    /**
     * Appends to a shared list on every call, so calling it twice would duplicate both entries.
     */
    private void initPermissions(){
        CommonConfig.instance.permissionBeans.add(new PermissionBean("设备信息", "用于根据不同的设备及系统版本来提供不同的功能和体验，获取产品的使用情况及Bug信息，帮助我们不断改进产品功能和体验。"));
        CommonConfig.instance.permissionBeans.add(new PermissionBean("存储", "使用文件存储权限以实现课程表截图文件的保存。"));
    }
    /**
     * Writes static fields on the feedback classes, so the values hold for the whole process.
     */
    private void initFeedbackConfig(){
        JumpContactOperation.setContactNumber("1234567890");
        JumpContactOperation.setContactEmail("support@mail.example");
        FeedbackInputActivity.feedbackUrl="http://203.0.113.10:8080/Statistics_branch/transit/addData";
        FeedbackInputActivity.appName=getString(R.string.app_name);

    }

    private AppOpenAdManager appOpenAdManager;
    private Activity currentActivity;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come before migrateOldCourses, whose thread queries LitePal.
        LitePal.initialize(getAppContext());
        //迁移老版本数据
        migrateOldCourses();
        //初始化反馈、联系功能
        initFeedbackConfig();
        //替换为空的 VmPolicy
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        //添加权限申请说明
        initPermissions();
        Common.init(this);

        registerActivityLifecycleCallbacks(this);

        // The empty listener means nothing waits for initialization to finish before ads are
        // loaded.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Listen to app foreground events.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Created last in onCreate. The foreground observer and onActivityStarted both dereference
        // it, and they only run after onCreate returns.
        appOpenAdManager = new AppOpenAdManager();
    }
    /**
     * Fires on the process-wide ON_START, which comes when the app returns from being fully in the
     * background, not on every activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        appOpenAdManager.showAdOnForeground(currentActivity);
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    /**
     * While an ad is on screen, the ad's own activity also starts, and without this check it would
     * replace the app activity that later ads are shown on.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // Only track the current activity while no ad is showing.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {}


    /**
     * Holds at most one loaded ad, with flags that keep loads and shows from overlapping, and a
     * load timestamp that limits how long a cached ad may be used.
     */
    private class AppOpenAdManager {

        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;

        /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad. */
        private long loadTime = 0;

        /** Constructor. */
        public AppOpenAdManager() {}

        /**
         * Load an ad.
         *
         * @param context the context of the activity that loads the ad
         */
        private void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }

            // Set before the asynchronous load so that a second call made while loading returns
            // early at the guard above.
            isLoadingAd = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            setLoadedAd(ad);
                        }

                        // Stores the ad, clears the loading flag and stamps loadTime, which
                        // isAdAvailable compares against.
                        public void setLoadedAd(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                            loadTime = (new Date()).getTime();

                            Log.d("AppOpenAdManager", "onAdLoaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Cleared on failure so the next show attempt can start a fresh load.
                            isLoadingAd = false;

                            Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                        }
                    });
        }

        /**
         * Check if ad was loaded less than n hours ago.
         *
         * @param numHours the number of hours that is the maximum time deemed to be recent
         */
        private boolean isLoadTimeWithin(long numHours) {
            // Example: an ad loaded 3 hours ago gives 10,800,000 ms, which is less than 3,600,000
            // × 4 = 14,400,000, so it counts as recent; at exactly 4 hours the strict comparison
            // returns false.
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }

        /** Check if ad exists and can be shown. */
        private boolean isAdAvailable() {
            // An ad older than 4 hours is treated as missing, so the next show attempt loads a new
            // one.
            return appOpenAd != null && isLoadTimeWithin(4);
        }

        /**
         * Show the ad if one isn't already showing.
         */
        private void showAdOnForeground(Activity activity) {
            // Show the app open ad.
            showAdIfAvailable(activity, new OnShowAdCompleteListener() {
                // The foreground path has nothing to resume after the ad, so its completion
                // callback is empty.
                @Override
                public void onComplete() {}
            });
        }
        /**
         * Flow: if an ad is already showing, do nothing. If no fresh ad is cached, complete at
         * once and start loading. Otherwise install handlers and show the ad.
         */
        private void showAdIfAvailable(final Activity activity, final OnShowAdCompleteListener onShowAdCompleteListener) {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                return;
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                // The caller's callback runs before the load finishes, so a caller waiting on it
                // is never blocked by a missing ad.
                onShowAdCompleteListener.onComplete();
                loadAd(activity);
                return;
            }

            Log.d("AppOpenAdManager", "Will show ad.");

            // Installed before show so that dismissal or failure clears the ad and the showing
            // flag, then preloads the next ad.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;

                            Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");

                            onShowAdCompleteListener.onComplete();
                            loadAd(activity);
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            isShowingAd = false;

                            Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());

                            onShowAdCompleteListener.onComplete();
                            loadAd(activity);
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                        }
                    });
            // Set before show so that onActivityStarted for the ad's activity keeps
            // currentActivity, and a repeated foreground event does not show the ad twice.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }

    public interface OnShowAdCompleteListener {
        void onComplete();
    }

    /**
     * Public entry for screens that must wait until the ad is dismissed, fails, or turns out to be
     * unavailable.
     */
    public void showAppOpenAd(Activity activity,final OnShowAdCompleteListener onShowAdCompleteListener){
        appOpenAdManager.showAdIfAvailable(activity,onShowAdCompleteListener);
    }
}
