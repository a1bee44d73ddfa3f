// Stand-in for the StartApp SDK (no registry serves it here): showing an ad toasts StartApp and the
// app id given to StartAppSDK.init.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.widget.Toast;

public class StartAppAd {
    /**
     * Toasts here instead of showing a full-screen ad as the SDK does.
     */
    public static void showAd(Context context) {
        Toast.makeText(context, "StartApp ad " + StartAppSDK.appId, Toast.LENGTH_SHORT).show();
    }
}
