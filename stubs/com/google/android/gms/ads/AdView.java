// Stand-in for Google Mobile Ads' AdView: a banner view that, on loadAd, shows a blank ad of its
// size (no ad service is reached) and reports onAdLoaded on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private static final String TAG = "AdView";
    private final Handler main = new Handler(Looper.getMainLooper());

    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;
    private Runnable pending;

    public AdView(Context context) {
        super(context);
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /** As in the ads library, the size can be set only once on a view. */
    public void setAdSize(AdSize size) {
        if (adSize != null) throw new IllegalStateException("The ad size can only be set once on AdView.");
        adSize = size;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** As in the ads library, the ad unit id can be set only once on a view. */
    public void setAdUnitId(String id) {
        if (adUnitId != null) throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        adUnitId = id;
    }

    /**
     * Loads a blank ad of the set size: the view takes that size as its minimum and the listener
     * gets onAdLoaded, or onAdFailedToLoad when the size or the ad unit id is missing.
     */
    public void loadAd(AdRequest request) {
        final AdSize size = adSize;
        final String unit = adUnitId;
        if (pending != null) {
            main.removeCallbacks(pending);
        }
        pending = () -> {
            pending = null;
            AdListener listener = adListener;
            if (size == null || unit == null) {
                Log.w(TAG, "ad not loaded: ad size " + size + ", ad unit " + unit);
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError("The ad size and ad unit ID must be set"));
                }
                return;
            }
            setMinimumWidth(size.getWidthInPixels(getContext()));
            setMinimumHeight(size.getHeightInPixels(getContext()));
            Log.i(TAG, "blank ad " + size + " loaded for " + unit + ", test devices "
                    + MobileAds.getRequestConfiguration().getTestDeviceIds());
            if (listener != null) {
                listener.onAdLoaded();
            }
        };
        main.post(pending);
    }

    /** Drops a load still waiting to report. */
    public void destroy() {
        if (pending != null) {
            main.removeCallbacks(pending);
            pending = null;
        }
        adListener = null;
    }
}
