/*
 * Shows a full-screen app-open ad whenever the whole app comes back to the foreground.
 * ProcessLifecycleOwner reports those foreground starts, and the activity lifecycle callbacks
 * remember which activity to show the ad on. AppOpenAdManager holds at most one loaded ad, treats
 * it as expired after four hours, and loads a new one after each show or failure when AdAdmob
 * allows requests. Common.isAdOpeningYN lets a screen skip exactly one foreground show, because
 * when it is false onStart only resets it to true. isShowingAd is shared between the manager and
 * onActivityStarted and freezes the current activity while an ad is up.
 */
package com.calretix.OrderListV2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class MyApplication extends Application implements
        Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    public static final String TEST_DEVICE_HASHED_ID = "";

    /**
     * The last activity started while no ad was showing; it stays null until the first activity
     * starts.
     */
    private Activity currentActivity;

    private AppOpenAdManager appOpenAdManager;

    private static final String AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID";

    private static final String TAG = "MyApplication";

    /** Interface definition for a callback to be invoked when an app open ad is complete. */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    public MyApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both registrations happen in onCreate, ahead of any activity start, so activity starts
        // and process foreground starts are reported from the beginning.
        this.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        appOpenAdManager = new AppOpenAdManager();
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        // Runs once each time the process as a whole moves to the foreground, not once per
        // activity; with no ad loaded yet, the show attempt only starts a load if allowed.
        if (Common.isAdOpeningYN) {
            appOpenAdManager.showAdIfAvailable(currentActivity);
        } else {
            Common.isAdOpeningYN = true;
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While an ad is up, newly started activities do not replace currentActivity, so later
        // loads and shows target the app's own screen.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    public void loadAd(Activity activity) {
        // Does nothing while a load is in progress or while a fresh ad is held.
        appOpenAdManager.loadAd(activity);
    }

    /** Shows an app open ad if available and there is no ad being shown. */
    public void showAdIfAvailable(@NonNull final Activity activity, @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override
    public void onActivityResumed(Activity activity) {
    }
    @Override
    public void onActivityStopped(Activity activity) {}
    @Override
    public void onActivityPaused(Activity activity) {}
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override
    public void onActivityDestroyed(Activity activity) {}

    /** Inner class that loads and shows app open ads. */
    private class AppOpenAdManager {

        private static final String LOG_TAG = "AppOpenAdManager";

        private AppOpenAd appOpenAd = null;

        /**
         * Blocks overlapping requests and is cleared in both load callbacks, so a failed load does
         * not stop later attempts.
         */
        private boolean isLoadingAd = false;
        /**
         * Read by the outer class in onActivityStarted; set just before show and cleared on
         * dismissal or show failure.
         */
        private boolean isShowingAd = false;

        /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad. */
        private long loadTime = 0;

        /** Constructor. */
        public AppOpenAdManager() {}

        /** Request an ad. */
        private void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }

            // Set before AppOpenAd.load so that a second call during the request returns early.
            isLoadingAd = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    context, AD_UNIT_ID, request,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            // Called when an app open ad has loaded.
                            appOpenAd = ad;
                            isLoadingAd = false;
                            // Milliseconds since the epoch; isAdAvailable compares against it for
                            // the four-hour expiry.
                            loadTime = (new Date()).getTime();

                            Log.d(LOG_TAG, "onAdLoaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Called when an app open ad has failed to load.
                            isLoadingAd = false;

                            Log.d(LOG_TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                        }
                    });
        }

        /** Check if the ad was loaded less than the given number of hours ago. */
        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            // With numHours 4 the limit is 3600000 × 4 = 14400000 ms, so an ad loaded 14400001 ms
            // ago counts as expired.
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }

        /** Check if ad exists and can be shown. */
        private boolean isAdAvailable() {
            // An unused ad older than four hours counts as absent, so the next loadAd call
            // replaces it.
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        /** Shows the ad if one isn't already showing. */
        private void showAdIfAvailable(@NonNull final Activity activity) {
            // The one-argument form passes a no-op completion callback; onStart uses this form.
            showAdIfAvailable(
                    activity,
                    new OnShowAdCompleteListener() {
                        @Override
                        public void onShowAdComplete() {}
                    });
        }

        /** Shows the ad if one isn't already showing. */
        private void showAdIfAvailable(@NonNull final Activity activity, @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
                return;
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                // The callback fires at once when there is nothing to show, so callers never wait;
                // the load then uses currentActivity, not the activity argument.
                onShowAdCompleteListener.onShowAdComplete();
                // The null check on AdAdmob.consentInformation short-circuits first, so no load is
                // tried before consent information exists.
                if (AdAdmob.consentInformation != null && AdAdmob.canRequestAds()) {
                    loadAd(currentActivity);
                }
                return;
            }

            Log.d(LOG_TAG, "Will show ad.");

            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;

                            Log.d(LOG_TAG, "onAdDismissedFullScreenContent.");
                            onShowAdCompleteListener.onShowAdComplete();
                            if (AdAdmob.consentInformation != null && AdAdmob.canRequestAds()) {
                                // The next ad is loaded with the activity the previous one was
                                // shown on.
                                loadAd(activity);
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;

                            Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                            onShowAdCompleteListener.onShowAdComplete();
                            if (AdAdmob.consentInformation != null && AdAdmob.canRequestAds()) {
                                loadAd(activity);
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d(LOG_TAG, "onAdShowedFullScreenContent.");
                        }
                    });
            // Set before show(), so any call made while the ad is displayed returns at the first
            // check.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }
}
