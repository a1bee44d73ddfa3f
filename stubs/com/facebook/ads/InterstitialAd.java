// Stand-in for the Facebook Audience Network SDK (no registry serves it here): loads a moment later
// on the main thread; show() toasts its network and placement id, and the ad is then displayed,
// dismissed and no longer loaded.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(LoadConfig config) {
        listener = config.listener;
        loadAd();
    }

    public void loadAd() {
        // Always succeeds here; the SDK fetches over the network and can call onError instead.
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Toasts and then calls displayed and dismissed at once, unlike the SDK, which shows a
     * full-screen ad until the user closes it.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        Toast.makeText(context, "Facebook interstitial " + placementId, Toast.LENGTH_SHORT).show();
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
    }

    /** Both the builder and the built configuration. */
    public static class LoadConfig {
        InterstitialAdListener listener;

        public LoadConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
