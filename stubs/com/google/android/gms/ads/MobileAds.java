// Stand-in for the Google Mobile Ads SDK, which no registry serves here: nothing to initialise.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, unlike the SDK, which initialises Mobile Ads.
     */
    public static void initialize(Context context) {
    }
}
