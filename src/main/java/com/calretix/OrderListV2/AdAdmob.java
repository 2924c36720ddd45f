/*
 * Ads and consent for the screens. AdPrivacy gathers consent through the User Messaging Platform
 * and, once ads may be requested, lets MainActivity load its banner and shows whether the privacy
 * menu item is needed. Banners go into each screen's ad_view_container; the app-open ad is loaded
 * by MyApplication.
 */
package com.calretix.OrderListV2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers ad consent and runs banner ads for the activities. AdPrivacy asks for a consent update
 * and, once any required form closes, records whether a privacy options entry is needed and, if
 * ads may be requested, calls back into MainActivity to load its banner. The static
 * consentInformation is shared by every method here, so loadBanner gives null until AdPrivacy has
 * set it and it allows ads.
 */
public class AdAdmob {

    private static final String TAG = "AdAdmob";

    public static ConsentInformation consentInformation;
    /**
     * Set only after the consent form closes; if the consent update fails it keeps its last value.
     */
    public static boolean privacy_menu_visiable = false;

    public static void AdPrivacy(final MainActivity activity) {
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    if (formError != null) Log.w(TAG, formError.getMessage());
                    privacy_menu_visiable = consentInformation.getPrivacyOptionsRequirementStatus()
                            == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
                    // Runs after the form is dismissed, so the banner never loads before the user
                    // has answered.
                    if (canRequestAds()) activity.afterLoadBanner();
                }),
                requestConsentError -> Log.w(TAG, requestConsentError.getMessage()));
    }

    public static boolean canRequestAds() {
        // Null before the first AdPrivacy call, so earlier callers get false rather than an
        // exception.
        return consentInformation != null && consentInformation.canRequestAds();
    }

    public static void initAdmob(Context context) {
        MobileAds.initialize(context);
    }

    public static void insertAd(Activity activity) {
        ((MyApplication) activity.getApplication()).loadAd(activity);
    }

    public static AdView loadBanner(Activity activity, String adUnitId) {
        if (!canRequestAds()) return null;
        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        // The activity's layout must hold ad_view_container, or addView throws; each call adds
        // another banner to it.
        LinearLayout container = activity.findViewById(R.id.ad_view_container);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * loadBanner returns null when ads are not allowed, so these lifecycle helpers skip a null
     * view.
     */
    public static void adPause(AdView adView) {
        if (adView != null) adView.pause();
    }

    public static void adResume(AdView adView) {
        if (adView != null) adView.resume();
    }

    public static void adDestroy(AdView adView) {
        if (adView != null) adView.destroy();
    }

    public static void presentForm(Activity activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
            if (formError != null) Log.w(TAG, formError.getMessage());
        });
    }
}
