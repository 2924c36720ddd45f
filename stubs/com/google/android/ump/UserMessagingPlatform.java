/*
 * Stand-in for the User Messaging Platform (consent services are not rebuilt here): one consent
 * information for the app, and forms that close at once with no error.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UserMessagingPlatform {
    private static final String TAG = "UserMessagingPlatform";
    private static final ConsentInformation consentInformation = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener onDismissed) {
        onDismissed.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity,
            ConsentForm.OnConsentFormDismissedListener onDismissed) {
        Log.i(TAG, "privacy options form shown");
        onDismissed.onConsentFormDismissed(null);
    }
}
