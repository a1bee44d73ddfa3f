// Stand-in for the StartApp SDK (no registry serves it here): keeps the app id for StartAppAd.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    static String appId;

    /**
     * returnAds is ignored here; the SDK uses it to turn return ads on or off.
     */
    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }
}
