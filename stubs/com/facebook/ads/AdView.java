// Stand-in for the Facebook Audience Network SDK (no registry serves it here): a banner that shows a
// plain label with its network and placement id, and loads a moment later on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Facebook banner " + placementId);
        addView(label);
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    /**
     * Always reports a load here and never calls onError, unlike the SDK, which fetches an ad and
     * can fail.
     */
    public void loadAd(LoadConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.listener != null) config.listener.onAdLoaded(this);
        });
    }

    /** Both the builder and the built configuration. */
    public static class LoadConfig {
        AdListener listener;

        public LoadConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
