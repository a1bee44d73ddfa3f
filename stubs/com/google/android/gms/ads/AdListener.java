// Stand-in for the Google Mobile Ads SDK, which no registry serves here.
package com.google.android.gms.ads;

/**
 * Only two callbacks here; the SDK's listener also has onAdFailedToLoad, onAdOpened and
 * onAdClicked.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
