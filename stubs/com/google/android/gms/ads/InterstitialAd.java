// Stand-in for the Google Mobile Ads SDK (no registry serves it here): loads a moment later on the
// main thread; show() toasts its network and unit id, and the ad is then closed and no longer loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class InterstitialAd {
    private final Context context;
    private String unitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Toasts and closes at once, unlike the SDK, which shows a full-screen ad until the user
     * closes it.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        Toast.makeText(context, "AdMob interstitial " + unitId, Toast.LENGTH_SHORT).show();
        if (listener != null) listener.onAdClosed();
    }
}
