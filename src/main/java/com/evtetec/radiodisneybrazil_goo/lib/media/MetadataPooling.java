package com.evtetec.radiodisneybrazil_goo.lib.media;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Polls every 10 seconds and relays each tick to the callbacks on the Handler's thread.
 */
public class MetadataPooling {

    private boolean mRunning = false;

    /**
     * Bound to the looper of the thread that builds this object, so ticks run there and not on the
     * Timer thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Static, so one timer is shared by all instances. releaseTimer() on any instance cancels
     * polling started by another.
     */
    private static Timer mTimer;

    private final MetadataPoolingCallbacks mCallbacks;

    public MetadataPooling(final MetadataPoolingCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void initShortPooling() {
        // Starts only with valid async metadata. Otherwise it logs when async metadata exists
        // (its mappers are invalid or a response was flagged invalid) and stays silent when none does.
        if (mCallbacks.validAsyncMetadata(false)) {
            releaseTimer();

            mTimer = new Timer();
            // The first tick runs immediately, then one every 10 000 ms.
            mTimer.scheduleAtFixedRate(new CheckMetadataTask(), 0, 10 * 1000);
            mRunning = true;

        } else if (mCallbacks.hasAsyncMetadata()) {
            Timber.tag("RN:RadioDisney").w("[MetadataPooling, initShortPooling] Short pooling not starting due a bad metadata mappers object");
        }
    }

    public void releaseTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        mRunning = false;
    }

    public boolean isRunning() {
        return mRunning;
    }

    class CheckMetadataTask extends TimerTask {
        @Override
        public void run() {
            mHandler.post(() -> {
                // Re-checked on every tick with ignoreInvalidResponse true, so a response flagged
                // invalid after polling started does not stop the ticks.
                if (mCallbacks.validAsyncMetadata(true)) {
                    mCallbacks.onMetadataPoolingElapsedTime();
                }
            });
        }
    }
}
