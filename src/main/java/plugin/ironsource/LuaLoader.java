/*
 * Connects the ironSource ad SDK to Lua in a Corona app. invoke registers six Lua functions under
 * the library name passed from Lua, and each one runs a method of this single instance through a
 * small wrapper. init reads an options table, writes privacy metadata and registers the SDK
 * listeners, then starts the SDK, so the other calls depend on it having run. All SDK callbacks go
 * through dispatchEvent, which queues a Lua event on the runtime and sends it to the listener that
 * init stored. The banner layout and the bannerLoaded and isAutoLoad flags are shared between the
 * Lua calls and those callbacks.
 */
package plugin.ironsource;

import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.mediationsdk.sdk.SegmentListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements JavaFunction so Lua's require can load the library, CoronaRuntimeListener to follow
 * the app lifecycle, and SegmentListener to receive segment callbacks from the SDK.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener, SegmentListener {

    /**
     * Serves as the Corona event name, as the name init checks the listener against, and as the
     * "provider" field of each event.
     */
    private static final String EVENT_NAME = "ironsource";

    /**
     * Stays null until init runs with auto-load on or load("banner") runs; load and onExiting
     * destroy the current one.
     */
    private IronSourceBannerLayout banner;
    // Corona Listener
    private int fListener = -1;

    /**
     * Becomes true only in the banner listener's loaded callback, and false on a load failure or
     * at the start of each banner load. show and isAvailable refuse a banner while it is false.
     */
    private boolean bannerLoaded = false;
    /**
     * Starts true and may be changed by init's isAutoLoad option. It makes init preload an
     * interstitial and a banner, makes isAvailable reload an interstitial that is not ready, and
     * makes a closed interstitial load the next one.
     */
    private boolean isAutoLoad = true;
    /**
     * Only decides whether the diagnostic Log lines are written; it starts false.
     */
    private boolean isDebug = false;

    /**
     * Registering here is what delivers the suspend, resume and exit callbacks below.
     */
    public LuaLoader() {
        CoronaEnvironment.addRuntimeListener(this);
    }

    @Override
    public void onLoaded(CoronaRuntime runtime) { }

    @Override
    public void onStarted(CoronaRuntime runtime) {
    }

    @Override
    public void onSegmentReceived(String segmentName) {
        // Sends the segment name as the response, with type "segment".
        dispatchEvent("", false, "segmentReceived", segmentName, "segment");
    }

    /**
     * Lua's require puts the library name at stack index 1. register fills a table with the six
     * functions and leaves it on the stack, and returning 1 gives that table back to require.
     */
    @Override
    public int invoke(LuaState L) {
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new InitWrapper(),
                new ShowWrapper(),
                new LoadWrapper(),
                new IsAvailableWrapper(),
                new HideWrapper(),
                new SetCustomPropertyWrapper()
        };

        String libName = L.toString( 1 );
        L.register(libName, luaFunctions);

        return 1;
    }

    @Override
    public void onSuspended(CoronaRuntime runtime) {
        // Passes pause and resume to the SDK for the current activity, so its state follows the
        // app.
        IronSource.onPause(CoronaEnvironment.getCoronaActivity());
    }

    @Override
    public void onResumed(CoronaRuntime runtime) {
        IronSource.onResume(CoronaEnvironment.getCoronaActivity());
    }


    @Override
    public void onExiting(CoronaRuntime runtime) {
        // A failure while destroying the banner is logged and not rethrown, so the listener
        // reference below is still freed.
        if (banner != null) {
            try {
                IronSource.destroyBanner(banner);
            }
            catch (Exception ex) {
                Log.e("ironSourceSDK","******** Failed destroying banner with error: " + ex.getMessage());
            }
        }
        // Frees the registry slot, then resets the field to -1 so no freed reference stays in use.
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        fListener = -1;

        // Any Throwable thrown here is logged instead of escaping the runtime callback.
        try {
            finalize();
        }
        catch (Throwable t) {
            Log.e("ironSourceSDK", "******** Failed to destroy Ironsource: " + t.getMessage());
        }
    }

    /**
     * Each call becomes one Lua event table with name and provider set to "ironsource" plus the
     * five arguments as fields. For example, a rewarded video reward of 10 gives phase "reward",
     * response "10", type "rewardedVideo", isError false and data "". The table is built only
     * inside a queued CoronaRuntimeTask, so the Lua state is touched only when the runtime runs
     * that task.
     */
    public void dispatchEvent(final String data, final Boolean isError, final String phase, final String response, final String type) {

        try {
            CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
                @Override
                public void executeUsing(CoronaRuntime runtime) {
                    LuaState L = runtime.getLuaState();

                    // newEvent pushes the event table. Each push and setField(-2) pair then stores
                    // the top value in that table and pops it, which keeps the table on top.
                    CoronaLua.newEvent(L, EVENT_NAME);

                    L.pushString(phase);
                    L.setField(-2, "phase");

                    L.pushString(response);
                    L.setField(-2, "response");

                    L.pushString(type);
                    L.setField(-2, "type");

                    L.pushBoolean(isError);
                    L.setField(-2, "isError");

                    L.pushString(data);
                    L.setField(-2, "data");

                    L.pushString(EVENT_NAME);
                    L.setField(-2, "provider");

                    try {
                        // A failure inside the Lua listener is caught here, so it does not escape
                        // the runtime task.
                        CoronaLua.dispatchEvent(L, fListener, 0);
                    } catch (Exception ex) {
                        Log.e("ironSourceSDK", "******** Failed to dispatch event: " + ex.getMessage());
                    }
                }
            });
        } catch (NullPointerException ex) {
            Log.e("ironSourceSDK", "******** Failed to dispatch event: " + ex.getMessage());
        }
    }


    /**
     * Expects the listener at index 1 and an options table at index 2, and returns no Lua values.
     * Each getField below pushes onto index 3, just above those two arguments. That holds only
     * when the call passes exactly two arguments, and each pop(1) restores the stack before the
     * next field is read.
     */
    public int init(LuaState L) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity == null) {
            return 0;
        }

        // The listener ref is kept until onExiting, or until a later init replaces it and frees the
        // old one. Until init stores one, fListener stays -1 and dispatchEvent still queues events
        // with that value.
        if (CoronaLua.isListener(L, 1, EVENT_NAME)) {
            CoronaLua.deleteRef(L, fListener);
            fListener = CoronaLua.newRef(L, 1);
        }

        int tableIndex = 2;

        // Any option that is missing or of the wrong type keeps its default here.
        String app_key = "";
        String userId = "";
        Boolean ccpa_do_not_sell = false;
        Boolean coppa_under_age = false;
        Boolean gdpr_under_age = false;
        Boolean hasUserConsent = false;
        Boolean showDebugLog = false;
        Boolean showValidateIntegrationUI = false;

        if (L.isTable(tableIndex)) {
            L.getField(tableIndex, "key");
            if (L.isString(3)) {
                app_key = L.toString(3);
            }
            L.pop(1);

            L.getField(tableIndex, "showDebugLog");
            if (L.isBoolean(3)) {
                showDebugLog = L.toBoolean(3);
            }
            L.pop(1);

            L.getField(tableIndex, "showValidateIntegrationUI");
            if (L.isBoolean(3)) {
                showValidateIntegrationUI = L.toBoolean(3);
            }
            L.pop(1);

            L.getField(tableIndex, "hasUserConsent");
            if (L.isBoolean(3)) {
                hasUserConsent = L.toBoolean(3);
            }
            L.pop(1);

            L.getField(tableIndex, "userId");
            if (L.isString(3)) {
                userId = L.toString(3);
            }
            L.pop(1);

            L.getField(tableIndex, "ccpaDoNotSell");
            if (L.isBoolean(3)) {
                ccpa_do_not_sell = L.toBoolean(3);
            }
            L.pop(1);

            // Unlike the other options this one is a field, so it keeps affecting isAvailable and
            // the interstitial close callback after init returns.
            L.getField(tableIndex, "isAutoLoad");
            if (L.isBoolean(3)) {
                isAutoLoad = L.toBoolean(3);
            }
            L.pop(1);

            L.getField(tableIndex, "coppaUnderAge");
            if (L.isBoolean(3)) {
                coppa_under_age = L.toBoolean(3);
            }
            L.pop(1);

            L.getField(tableIndex, "gdprUnderAge");
            if (L.isBoolean(3)) {
                gdpr_under_age = L.toBoolean(3);
            }
            L.pop(1);
        }
        else {
            if (isDebug) {
                Log.d("ironSourceSDK", "^^^^^Not a table");
            }
        }

        // The user id is set only when one was given.
        if (!userId.equals("")) {
            IronSource.setUserId(userId);
        }

        // The metadata is written in both cases, so a later init with the flag off sets it back to
        // "false".
        if (ccpa_do_not_sell) {
            IronSource.setMetaData("do_not_sell","true");
        }
        else {
            IronSource.setMetaData("do_not_sell", "false");
        }

        // Either under-age flag marks the app as child-directed. For example, coppaUnderAge false
        // and gdprUnderAge true gives "YES".
        if (coppa_under_age || gdpr_under_age) {
            IronSource.setMetaData("is_child_directed", "YES");
        }
        else {
            IronSource.setMetaData("is_child_directed", "NO");
        }

        // The log listener is registered only in debug mode. It turns SDK log lines into "log"
        // events.
        if (showDebugLog) {
            IronSource.setLogListener(ll);
            IronSource.setAdaptersDebug(true);
        }
        else {
            IronSource.setAdaptersDebug(false);
        }

        // The listeners are registered before IronSource.init, so callbacks raised once the SDK
        // starts already reach them.
        IronSource.setSegmentListener(this);
        IronSource.setConsent(hasUserConsent);
        IronSource.setInterstitialListener(il);
        IronSource.setRewardedVideoListener(rvl);
        IronSource.setOfferwallListener(ol);
        IronSource.init(CoronaEnvironment.getCoronaActivity(), app_key);

        // The validation runs on the UI thread, and the runnable fetches the activity again
        // because it may be gone by the time the runnable runs.
        if (showValidateIntegrationUI) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

                    if (activity == null) {
                        return;
                    }
                    IntegrationHelper.validateIntegration(activity);
                }
            });
        }

        // Auto-load preloads one interstitial and a SMART banner. The banner is not added to any
        // view until show("banner").
        if (isAutoLoad) {
            IronSource.loadInterstitial();
            banner = IronSource.createBanner(activity, ISBannerSize.SMART);
            banner.setBannerListener(bl);
            IronSource.loadBanner(banner);
        }

        return 0;
    }

    /**
     * Takes the ad type at index 1 and an optional table at index 2 with placementName, and pushes
     * one boolean. An unknown type gives false. With no activity nothing is pushed, so Lua gets
     * nil.
     */
    public int isAvailable(LuaState L) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity == null) {
            return 0;
        }

        final String adType = L.checkString(1);

        int tableIndex = 2;
        String placementName = "";

        if (L.isTable(tableIndex)) {
            L.getField(tableIndex, "placementName");
            if (L.isString(3)) {
                placementName = L.toString(3);
            }
            L.pop(1);
        }

        boolean isAvailable = false;

        if (adType.equals("interstitial")) {

            // An empty placement falls back to the SDK's default placement name, which is used
            // only for the capping check.
            if (placementName.equals("")) {
                placementName = "DefaultInterstitial";
            }

            if (IronSource.isInterstitialReady() && !IronSource.isInterstitialPlacementCapped(placementName)) {
                isAvailable = true;
            }

            // Calling this while no interstitial is ready starts a load when auto-load is on, so
            // repeated checks keep a load going.
            if (!IronSource.isInterstitialReady() && isAutoLoad) {
                IronSource.loadInterstitial();
            }

        } else if (adType.equals("rewardedVideo")) {

            if (placementName.equals("")) {
                placementName = "DefaultRewardedVideo";
            }

            if (IronSource.isRewardedVideoAvailable() && !IronSource.isRewardedVideoPlacementCapped(placementName)) {
                isAvailable = true;
            }

        } else if (adType.equals("banner")) {

            // The banner check ignores placementName and always tests the "DefaultBanner"
            // placement.
            if (bannerLoaded && !IronSource.isBannerPlacementCapped("DefaultBanner")) {
                isAvailable = true;
            }

        } else if (adType.equals("offerWall")) {

            // The offerwall check ignores any placement name.
            isAvailable = IronSource.isOfferwallAvailable();

            if (isDebug && !placementName.equals("")) {
                Log.i("ironSourceSDK","^^^^^Placement available check for offer wall not supported.");
            }
        }

        L.pushBoolean(isAvailable);

        return 1;
    }


    /**
     * Only hides the banner by setting it INVISIBLE. The view stays in the overlay and nothing is
     * destroyed, so show can make it visible again.
     */
    public int hide(LuaState L) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity == null) {
            return 0;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

                if (activity == null) {
                    return;
                }

                if (banner != null) {
                    banner.setVisibility(View.INVISIBLE);
                }
            }
        });

        return 0;

    }

    /**
     * Returns the safe insets as {top, left, right, bottom} in pixels. All are zero below API O or
     * when there is no cutout. show uses only the top and bottom values.
     */
    private float[] getCutOut() {
        float[] data = new float[]{0,0,0,0};
        DisplayCutout cutout = CoronaEnvironment.getCoronaActivity().getDisplayCutout();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && cutout != null) {
            data[0] = cutout.getSafeInsetTop();
            data[1] = cutout.getSafeInsetLeft();
            data[2] = cutout.getSafeInsetRight();
            data[3] = cutout.getSafeInsetBottom();
        }

        return data;
    }

    /**
     * Takes the ad type at index 1 and reads the options table from the top of the stack, so the
     * table must be the last argument. With only a type string on the stack, isTable(-1) fails and
     * the defaults hold. The "y" option selects the top only for "top"; any other value keeps the
     * bottom.
     */
    public int show(LuaState L) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity == null) {
            return 0;
        }

        String placementName = "";
        String yPosition = "bottom";

        if (L.isTable(-1)) {
            // getField(-1) pushes the value above the table. After pop(1) the table is back at -1,
            // which is why the next getField(-1) reads the same table.
            L.getField(-1, "y");
            if (L.isString(-1)) {
                yPosition =  L.toString(-1);
            }
            L.pop(1);

            L.getField(-1, "placementName");
            if (L.isString(-1)) {
                placementName =  L.toString(-1);
            }
            L.pop(1);
        }
        else {
            if (isDebug) {
                Log.i("ironSourceSDK", "^^^^^Not a table");
            }
        }

        final String adType = L.checkString(1);
        // These final copies are what the UI-thread runnable captures.
        final String adPlacementName = placementName;
        final String adYPosition = yPosition;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

                if (activity == null) {
                    return;
                }

                if (adType.equals("interstitial")) {
                    if (adPlacementName.equals("")) {
                        IronSource.showInterstitial();
                    } else {
                        IronSource.showInterstitial(adPlacementName);
                    }
                } else if (adType.equals("rewardedVideo")) {
                    if (adPlacementName.equals("")) {
                        IronSource.showRewardedVideo();
                    } else {
                        IronSource.showRewardedVideo(adPlacementName);
                    }
                } else if (adType.equals("banner")) {
                    // The banner's null check is covered here, because bannerLoaded becomes true
                    // only after a banner has been created and has reported loaded.
                    if (!bannerLoaded) {
                        if (isDebug) {
                            Log.i("ironSourceSDK", "^^^^^Banner not loaded.");
                        }
                        return;
                    }

                    // The banner is centred at the bottom, with a margin equal to the bottom
                    // inset, unless y is "top". For example, y "top" with a top inset of 80 gives
                    // TOP|CENTER gravity and topMargin 80.
                    FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    float[] cutOutData = getCutOut();

                    adParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                    adParams.bottomMargin = (int) cutOutData[3];
                    if (adYPosition.equals("top")) {
                        adParams.gravity = Gravity.TOP | Gravity.CENTER;
                        adParams.topMargin = (int) cutOutData[0];
                    }

                    // An Android view that already has a parent cannot be added again, so the
                    // banner is removed first. This lets a repeated show move it to a new
                    // position.
                    if (banner.getParent() != null) {
                        activity.getOverlayView().removeView(banner);
                    }

                    activity.getOverlayView().addView(banner, adParams);
                    // Setting it VISIBLE undoes an earlier hide, and bringToFront puts it above
                    // the other overlay children.
                    banner.setVisibility(View.VISIBLE);
                    banner.bringToFront();

                } else if (adType.equals("offerWall")) {
                    if (adPlacementName.equals("")) {
                        IronSource.showOfferwall();
                    } else {
                        IronSource.showOfferwall(adPlacementName);
                    }
                } else {
                    if (isDebug) {
                        Log.i("ironSourceSDK", "^^^^^Invalid or no adType provided.");
                    }
                }
            }
        });

        return 0;
    }

    /**
     * Takes the ad type at index 1. Only interstitial and banner start a load; the other types are
     * loaded by the SDK itself and only produce a debug log.
     */
    public int load(LuaState L) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity == null) {
            return 0;
        }

        final String adType = L.checkString(1);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

                if (activity == null) {
                    return;
                }

                if (adType.equals("interstitial")) {

                    IronSource.loadInterstitial();

                } else if (adType.equals("banner")) {

                    // Each banner load removes and destroys the old banner and creates a fresh one
                    // with its own listener, and the flag is cleared first so show and isAvailable
                    // refuse it until the new one reports loaded.
                    bannerLoaded = false;
                    if (banner != null) {
                        activity.getOverlayView().removeView(banner);
                        IronSource.destroyBanner(banner);
                    }
                    banner = IronSource.createBanner(activity, ISBannerSize.SMART);
                    banner.setBannerListener(bl);
                    IronSource.loadBanner(banner);

                } else if (adType.equals("rewardedVideo")) {

                    if (isDebug) {
                        Log.i("ironSourceSDK", "^^^^^Reward videos are auto-loaded.");
                    }

                } else if (adType.equals("offerWall")) {

                    if (isDebug) {
                        Log.i("ironSourceSDK", "^^^^^Offerwall is auto-loaded.");
                    }

                } else {
                    if (isDebug) {
                        Log.i("ironSourceSDK", "^^^^^Invalid or no adType provided.");
                    }
                }
            }
        });

        return 0;
    }

    /**
     * Takes a key and a value, and does nothing if either one is empty. Each call builds a new
     * IronSourceSegment holding only this one pair and passes it to setSegment. The SDK reports
     * the result through onSegmentReceived.
     */
    public int setCustomProperty(LuaState L) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity == null) {
            return 0;
        }

        String key = L.checkString(1);
        String value = L.checkString(2);

        if (key.isEmpty() || value.isEmpty()) {
            return 0;
        }

        IronSourceSegment segment = new IronSourceSegment();
        segment.setCustom(key, value);
        IronSource.setSegment(segment);

        return 0;
    }

    /**
     * Offerwall callbacks become events of type "offerWall". Failures set isError true and carry
     * the SDK error message as the response.
     */
    private OfferwallListener ol = new OfferwallListener() {
        @Override
        public void onOfferwallOpened() {
            dispatchEvent("", false,"opened", "", "offerWall");
        }

        @Override
        public void onOfferwallShowFailed(IronSourceError ironSourceError) {
            dispatchEvent("", true,"show", ironSourceError.getErrorMessage(), "offerWall");
        }

        @Override
        public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
            // Only the credits of this callback are forwarded; totalCredits and the flag are
            // dropped. Returning true tells the SDK the credits were received, so it does not
            // deliver them again.
            dispatchEvent("", false,"reward", Integer.toString(credits), "offerWall");
            return true;
        }

        @Override
        public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {
            // A failed credit fetch uses the same "reward" phase as a credit, so Lua tells them
            // apart by isError.
            dispatchEvent("", true,"reward", ironSourceError.getErrorMessage(), "offerWall");
        }

        @Override
        public void onOfferwallClosed() {
            dispatchEvent("", false,"closed", "", "offerWall");
        }

        @Override
        public void onOfferwallAvailable(boolean isAvailable) {
            dispatchEvent("", false,"available", Boolean.toString(isAvailable), "offerWall");
        }
    };

    /**
     * Besides sending banner events, this listener is the only place that sets bannerLoaded to
     * true.
     */
    private BannerListener bl = new BannerListener() {
        @Override
        public void onBannerAdLoaded() {
            dispatchEvent("", false,"loaded", "", "banner");
            bannerLoaded = true;
        }

        @Override
        public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
            // A failed load reuses the "loaded" phase with isError true and an empty response.
            dispatchEvent("", true,"loaded", "", "banner");
            bannerLoaded = false;
        }

        @Override
        public void onBannerAdClicked() {
            dispatchEvent("", false,"clicked", "", "banner");
        }

        @Override
        public void onBannerAdScreenPresented() {
            dispatchEvent("", false,"presented", "", "banner");
        }

        @Override
        public void onBannerAdScreenDismissed() {
            dispatchEvent("", false,"dismissed", "", "banner");
        }

        @Override
        public void onBannerAdLeftApplication() {
            dispatchEvent("", false,"adLeftApp", "", "banner");
        }
    };


    /**
     * Rewarded video callbacks. Availability is sent as the string "true" or "false", a reward as
     * its amount in decimal, and a click as the placement name.
     */
    private RewardedVideoListener rvl = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            dispatchEvent("", false,"opened", "", "rewardedVideo");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            dispatchEvent("", false,"closed", "", "rewardedVideo");
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            dispatchEvent("", false,"available", Boolean.toString(available), "rewardedVideo");
        }

        @Override
        public void onRewardedVideoAdStarted() {
            dispatchEvent("", false,"started", "", "rewardedVideo");
        }

        @Override
        public void onRewardedVideoAdEnded() {
            dispatchEvent("", false,"ended", "", "rewardedVideo");
        }

        @Override
        public void onRewardedVideoAdRewarded(final Placement placement) {
            dispatchEvent("", false,"reward", Integer.toString(placement.getRewardAmount()), "rewardedVideo");
        }

        @Override
        public void onRewardedVideoAdShowFailed(final IronSourceError error) {
            dispatchEvent("", true,"show", error.getErrorMessage(), "rewardedVideo");
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            dispatchEvent("", false,"clicked", placement.getPlacementName(), "rewardedVideo");
        }
    };

    /**
     * Sends the SDK log message as the response and the tag name as the type; the log level is not
     * passed on.
     */
    private LogListener ll = new LogListener() {
        @Override
        public void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel) {
            dispatchEvent("", false,"log", message, tag.toString());
        }
    };

    /**
     * Interstitial callbacks. A load failure uses phase "loaded" with isError true and the error
     * message.
     */
    private InterstitialListener il = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            dispatchEvent("", false,"loaded", "", "interstitial");
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            dispatchEvent("", true, "loaded", ironSourceError.getErrorMessage(), "interstitial");
        }

        @Override
        public void onInterstitialAdOpened() {
            dispatchEvent("", false,"opened", "", "interstitial");
        }

        @Override
        public void onInterstitialAdClosed() {
            // With auto-load on, the next interstitial starts loading before the closed event is
            // queued.
            if (isAutoLoad) {
                IronSource.loadInterstitial();
            }
            dispatchEvent("", false,"closed", "", "interstitial");
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            dispatchEvent("", false,"show", "", "interstitial");
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            dispatchEvent("", true,"show", ironSourceError.getErrorMessage(),"interstitial");
        }

        @Override
        public void onInterstitialAdClicked() {
            dispatchEvent("", false,"clicked", "", "interstitial");
        }
    };

    /**
     * Each wrapper binds one Lua name, the one getName returns, to the instance method of the same
     * name. It passes the Lua stack through unchanged and returns that method's count of results.
     */
    private class InitWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState L) {
            return init(L);
        }

        @Override
        public String getName() {
            return "init";
        }
    }

    private class IsAvailableWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState L) {
            return isAvailable(L);
        }

        @Override
        public String getName() {
            return "isAvailable";
        }
    }

    private class HideWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState L) {
            return hide(L);
        }

        @Override
        public String getName() {
            return "hide";
        }
    }

    private class ShowWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState L) {
            return show(L);
        }

        @Override
        public String getName() {
            return "show";
        }
    }

    private class LoadWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState L) {
            return load(L);
        }

        @Override
        public String getName() {
            return "load";
        }
    }

    /**
     * Registered as setCustomProperty in the library table, so Lua's setCustomProperty(key, value)
     * reaches the method above.
     */
    private class SetCustomPropertyWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            return setCustomProperty(L);
        }

        @Override
        public String getName() {
            return "setCustomProperty";
        }
    }

}
