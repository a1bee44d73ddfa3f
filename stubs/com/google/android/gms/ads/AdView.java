// Stand-in for the Google Mobile Ads SDK (no registry serves it here): a banner that shows a plain
// label with its network and unit id, and loads a moment later on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private final TextView label;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        label = new TextView(context);
        addView(label);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String unitId) {
        label.setText("AdMob banner " + unitId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports a load here and never a failure, unlike the SDK, which can call
     * onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoaded();
        });
    }
}
