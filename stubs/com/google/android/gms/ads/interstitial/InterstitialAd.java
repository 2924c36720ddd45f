/* Stand-in for the Google Mobile Ads SDK's interstitial ad (ad services are not rebuilt here): a type only. */
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {
}
