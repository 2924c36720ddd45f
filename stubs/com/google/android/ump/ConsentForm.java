/* Stand-in for the User Messaging Platform's consent form (consent services are not rebuilt here). */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
