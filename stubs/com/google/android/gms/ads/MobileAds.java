/* Stand-in for the Google Mobile Ads SDK's entry point (ad services are not rebuilt here): nothing to start. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
