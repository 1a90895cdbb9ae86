/*
 * Base for interstitial ad helpers. Subclasses report the ad's state and decide whether it can
 * show, and this class decides when the action passed to show runs. show stores the action and
 * runs it at once when the state is IDLE or LOADING or canShow is false. Otherwise the action
 * waits until onAdShown or onAdFailed runs it. runPendingAction clears the action after running
 * it, so each stored action runs at most once, and every run through show is followed by a banner
 * refresh.
 */
package com.mivorio.dev721458.app779609;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

/** @noinspection ALL*/
public abstract class InterstitialHelperBase {
    private Runnable pendingAction;
    static AudioItem pendingAudio;
    static AudioServiceReceiver audioReceiver;
    static boolean audioPaused;
    static Context appContext;

    boolean enabled = true;

    /**
     * nextInt(3) gives 0 to 2, so the count is 2, 3 or 4; it is saved before being returned.
     */
    static int getPreferredCount(Context context) {
        Random random = new Random();
        int preferredCount = random.nextInt(3) + 2;

        saveEventCount(context, preferredCount);

        return preferredCount;
    }

    static void saveEventCount(Context context, int eventCount) {
        // apply writes asynchronously, so the call returns before the value reaches disk.
        SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev721458.app779609.interstitial", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("interstitialAdEventCount", eventCount);
        editor.apply();
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Returns canShow's answer. The return value does not say whether the action has already run:
     * with state LOADING it has, while with LOADED it is still waiting for onAdShown.
     */
    public final boolean show(Runnable runnable) {
        boolean displayed = false;
        pendingAction = runnable;
        if (getState() == AdState.IDLE) {
            runPendingAction();
            AdBannerLoader.refresh();
        }
        if (canShow()) {
            if (getState() == AdState.LOADING) {
                runPendingAction();
                AdBannerLoader.refresh();
            }
            displayed = true;
        } else {
            runPendingAction();
            AdBannerLoader.refresh();
        }
        return displayed;
    }

    protected final void onAdFailed() {
        if (getState() == AdState.FAILED) {
            runPendingAction();
        }
        AdBannerLoader.refresh();
    }

    protected void onAdClosed() {
    }

    protected final void onAdShown() {
        // Only the LOADED and FAILED states release the waiting action here; the banner refresh
        // happens in every state.
        if (getState() == AdState.LOADED || getState() == AdState.FAILED) {
            runPendingAction();
        }
        AdBannerLoader.refresh();
    }

    protected abstract boolean canShow();

    protected abstract int getState();

    protected abstract boolean isAvailable();

    protected abstract boolean isLoaded();

    protected abstract void load();

    protected abstract boolean showAd(Activity activity);

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String playbackState = intent.getStringExtra("");
                // valueOf throws for a name outside PlaybackState, and for a missing extra.
                switch (AudioService.PlaybackState.valueOf(playbackState)) {
                    case Stopped:
                        break;
                    case Paused:
                        // Takes the parcelable item only when audioPaused is set, then clears the
                        // flag, so one pause records at most one item.
                        if (audioPaused) {
                            pendingAudio = intent.getParcelableExtra("");
                            audioPaused = false;
                        }
                        break;
                    case Preparing:
                        break;
                    case Playing:
                        break;
                }
            }
        }
    }
}
