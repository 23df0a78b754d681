// Stand-in for the ironSource ads SDK (com.ironsource.mediationsdk): not the real library.
// An in-memory ad network in test mode, with no network: after init with a non-empty app key every
// load fills at once, and each show plays through its listener's callbacks; offerwall credits that
// the listener does not acknowledge are delivered again with the next ones. What it was told is
// kept in its public fields, and a test may cap a placement name by adding it to capped.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.mediationsdk.sdk.SegmentListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IronSource {
    public static final int REWARD_AMOUNT = 10;

    public static String appKey;
    public static String userId;
    public static boolean consent;
    public static boolean adaptersDebug;
    public static boolean paused;
    public static IronSourceSegment segment;
    public static final Map<String, String> metaData = new HashMap<>();
    public static final Set<String> capped = new HashSet<>();

    private static boolean interstitialReady;
    private static int totalCredits;
    private static int pendingCredits;
    private static LogListener logListener;
    private static SegmentListener segmentListener;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static OfferwallListener offerwallListener;

    // Forgets all that it was told, as a new start of the app does.
    public static void reset() {
        appKey = userId = null;
        consent = adaptersDebug = paused = false;
        segment = null;
        metaData.clear();
        capped.clear();
        interstitialReady = false;
        totalCredits = pendingCredits = 0;
        logListener = null;
        segmentListener = null;
        interstitialListener = null;
        rewardedVideoListener = null;
        offerwallListener = null;
    }

    private static void log(String message) {
        if (logListener != null) {
            logListener.onLog(IronSourceLogger.IronSourceTag.API, message, 1);
        }
    }

    // Why a load fails now, or null when it fills.
    private static String noFill() {
        if (appKey == null) {
            return "IronSource.init was not called";
        }
        return appKey.isEmpty() ? "IronSource.init was given no app key" : null;
    }

    public static void setLogListener(LogListener listener) {
        logListener = listener;
        log("setLogListener");
    }

    public static void setUserId(String id) {
        log("setUserId " + id);
        userId = id;
    }

    public static void setMetaData(String key, String value) {
        log("setMetaData " + key + "=" + value);
        metaData.put(key, value);
    }

    public static void setAdaptersDebug(boolean enabled) {
        log("setAdaptersDebug " + enabled);
        adaptersDebug = enabled;
    }

    public static void setConsent(boolean given) {
        log("setConsent " + given);
        consent = given;
    }

    public static void setSegmentListener(SegmentListener listener) {
        log("setSegmentListener");
        segmentListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        log("setInterstitialListener");
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        log("setRewardedVideoListener");
        rewardedVideoListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        log("setOfferwallListener");
        offerwallListener = listener;
    }

    public static void setSegment(IronSourceSegment newSegment) {
        log("setSegment " + newSegment.custom);
        segment = newSegment;
        if (segmentListener != null) {
            segmentListener.onSegmentReceived(newSegment.custom.toString());
        }
    }

    /**
     * Availability callbacks fire synchronously inside init here; the real SDK sends them later,
     * once ads have loaded over the network.
     */
    public static void init(Activity activity, String key) {
        log("init " + key);
        appKey = key;
        // Rewarded videos and the offerwall load themselves, so they are available whenever loads fill.
        if (noFill() == null) {
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            offerwallListener.onOfferwallAvailable(true);
        }
    }

    public static void onPause(Activity activity) {
        log("onPause");
        paused = true;
    }

    public static void onResume(Activity activity) {
        log("onResume");
        paused = false;
    }

    /**
     * This stub fills or fails before returning; the real SDK answers asynchronously after a
     * network request.
     */
    public static void loadInterstitial() {
        log("loadInterstitial");
        String error = noFill();
        interstitialReady = error == null;
        if (interstitialListener == null) {
            return;
        }
        if (error == null) {
            interstitialListener.onInterstitialAdReady();
        } else {
            interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(error));
        }
    }

    public static boolean isInterstitialReady() {
        log("isInterstitialReady");
        return interstitialReady;
    }

    public static boolean isInterstitialPlacementCapped(String placementName) {
        log("isInterstitialPlacementCapped " + placementName);
        return capped.contains(placementName);
    }

    public static void showInterstitial() {
        showInterstitial("DefaultInterstitial");
    }

    public static void showInterstitial(String placementName) {
        log("showInterstitial " + placementName);
        if (interstitialListener == null) {
            return;
        }
        if (!interstitialReady || capped.contains(placementName)) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError("No interstitial to show at " + placementName));
            return;
        }
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        interstitialListener.onInterstitialAdClosed();
    }

    public static boolean isRewardedVideoAvailable() {
        log("isRewardedVideoAvailable");
        return noFill() == null;
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        log("isRewardedVideoPlacementCapped " + placementName);
        return capped.contains(placementName);
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    /**
     * All five callbacks arrive before this returns, and the reward is always REWARD_AMOUNT. In
     * the real SDK they follow the playback the user sees, and the reward comes from the
     * placement's configuration.
     */
    public static void showRewardedVideo(String placementName) {
        log("showRewardedVideo " + placementName);
        RewardedVideoListener listener = rewardedVideoListener;
        if (listener == null) {
            return;
        }
        if (noFill() != null || capped.contains(placementName)) {
            listener.onRewardedVideoAdShowFailed(new IronSourceError("No rewarded video to show at " + placementName));
            return;
        }
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdStarted();
        listener.onRewardedVideoAdEnded();
        listener.onRewardedVideoAdRewarded(new Placement(placementName, REWARD_AMOUNT));
        listener.onRewardedVideoAdClosed();
    }

    public static boolean isOfferwallAvailable() {
        log("isOfferwallAvailable");
        return noFill() == null;
    }

    public static void showOfferwall() {
        showOfferwall("DefaultOfferwall");
    }

    /**
     * Each show credits REWARD_AMOUNT at once; the real offerwall credits only what the user
     * earns, and its credit reports can come later.
     */
    public static void showOfferwall(String placementName) {
        log("showOfferwall " + placementName);
        OfferwallListener listener = offerwallListener;
        if (listener == null) {
            return;
        }
        if (noFill() != null) {
            listener.onOfferwallShowFailed(new IronSourceError("No offerwall to show"));
            return;
        }
        listener.onOfferwallOpened();
        totalCredits += REWARD_AMOUNT;
        pendingCredits += REWARD_AMOUNT;
        if (listener.onOfferwallAdCredited(pendingCredits, totalCredits, false)) {
            pendingCredits = 0;
        }
        listener.onOfferwallClosed();
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        log("createBanner");
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        log("loadBanner");
        String error = noFill();
        if (error == null) {
            banner.listener.onBannerAdLoaded();
        } else {
            banner.listener.onBannerAdLoadFailed(new IronSourceError(error));
        }
    }

    public static boolean isBannerPlacementCapped(String placementName) {
        log("isBannerPlacementCapped " + placementName);
        return capped.contains(placementName);
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        log("destroyBanner");
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner.destroyed = true;
    }
}
