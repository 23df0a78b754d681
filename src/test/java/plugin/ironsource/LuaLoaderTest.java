/*
 * Runs the ironsource plugin from Lua in the activity's runtime and checks two things: the events
 * its listener recorded and the state kept in the in-memory IronSource class's public static
 * fields. Before each test, start() clears that static state, builds a resumed activity, requires
 * the plugin and defines the listener. Each run call then executes a chunk and drains the main
 * looper, so callbacks the plugin has queued have reached Lua before the test asserts. events()
 * reads and clears what was recorded, so each assertion sees only the events since the previous
 * call.
 */
package plugin.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// Each test runs Lua in the engine stand-in's runtime, as a game does, with a listener that keeps
// each event as "type.phase=response", and "!" added when isError is set.
@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
    /**
     * A new controller is built for each test. setup() takes the activity through create, start
     * and resume, so its runtime and overlay exist before any Lua runs.
     */
    private ActivityController<CoronaActivity> controller;
    /**
     * These are the runtime's own globals, so the plugin, listener and events table defined in
     * start() stay visible to every later run call.
     */
    private Globals lua;

    @Before
    public void start() {
        // IronSource keeps its state in static fields that outlive the activity. Without this
        // reset, one test's app key, caps, credits or listeners would carry into the next test.
        IronSource.reset();
        controller = Robolectric.buildActivity(CoronaActivity.class).setup();
        lua = controller.get().getRuntime().getLuaState().globals;
        // Worked example: a failed banner load with an empty response and isError set is recorded
        // as "banner.loaded!". A failed interstitial load with response "m" is recorded as
        // "interstitial.loaded=m!".
        run("ironsource = require 'plugin.ironsource'; events = {}\n"
                + "function listener(e) events[#events + 1] = e.type .. '.' .. e.phase"
                + " .. (e.response ~= '' and '=' .. e.response or '') .. (e.isError and '!' or '') end");
    }

    @After
    public void finish() {
        // Some tests destroy the activity themselves; this check skips a second teardown in that
        // case.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private LuaValue run(String code) {
        LuaValue result = lua.load(code).call();
        // The activity's runtime task dispatcher posts its tasks to the main looper, so they run
        // only when that looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    // The events so far, which are then forgotten.
    private String events() {
        // The events are joined with single spaces, for example "a.x b.y". When nothing was
        // recorded, table.concat gives the empty string.
        return run("local s = table.concat(events, ' '); events = {}; return s").tojstring();
    }

    private FrameLayout overlay() {
        return controller.get().getOverlayView();
    }

    private int bannerGravity() {
        // Masking keeps only the vertical bits, so the result is just TOP or BOTTOM. The banner is
        // read as the overlay's first child.
        return ((FrameLayout.LayoutParams) overlay().getChildAt(0).getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    @Test
    public void requireGivesTheSixFunctions() {
        // The assert message is the function's name, so a failure says which of the six is
        // missing.
        run("for _, f in ipairs{'init', 'show', 'load', 'isAvailable', 'hide', 'setCustomProperty'} do"
                + " assert(type(ironsource[f]) == 'function', f) end");
    }

    @Test
    public void initPassesOptionsAndAutoLoads() {
        run("ironsource.init(listener, {key = 'app', userId = 'u1', hasUserConsent = true, ccpaDoNotSell = true, coppaUnderAge = true})");
        assertEquals("app", IronSource.appKey);
        assertEquals("u1", IronSource.userId);
        assertTrue(IronSource.consent);
        // ccpaDoNotSell = true is stored as the string "true" under do_not_sell, and coppaUnderAge
        // = true is stored as "YES".
        assertEquals("true", IronSource.metaData.get("do_not_sell"));
        assertEquals("YES", IronSource.metaData.get("is_child_directed"));
        String events = events();
        // Auto-load is on by default, so init alone should load both an interstitial and a banner.
        assertTrue(events, events.contains("interstitial.loaded") && events.contains("banner.loaded"));
    }

    @Test
    public void initOptionRules() {
        // gdprUnderAge alone also marks the app as child-directed. A missing ccpaDoNotSell gives
        // "false". With showDebugLog set, SDK logs reach the listener, and init's log line "init
        // app" appears as an API.log event.
        run("ironsource.init(listener, {key = 'app', gdprUnderAge = true, showDebugLog = true})");
        assertEquals("false", IronSource.metaData.get("do_not_sell"));
        assertEquals("YES", IronSource.metaData.get("is_child_directed"));
        assertTrue(events().contains("API.log=init app"));

        // A second init with options that are not a table leaves the app key as "" rather than
        // null, and sets child-directed back to NO.
        run("ironsource.init(listener, 'no table')");
        assertEquals("", IronSource.appKey);
        assertEquals("NO", IronSource.metaData.get("is_child_directed"));

        // The old state and events are cleared first. With isAutoLoad = false, the only events
        // left are the two availability callbacks that IronSource.init sends itself.
        IronSource.reset();
        events();
        run("ironsource.init(listener, {key = 'app', isAutoLoad = false})");
        assertEquals("rewardedVideo.available=true offerWall.available=true", events());
    }

    @Test
    public void initWithoutKeyFailsLoads() {
        run("ironsource.init(listener, {})");
        // {} has no key, so the app key is "" and every load fails. The interstitial failure
        // carries the SDK's message as its response; the banner failure has an empty response, so
        // only "!" marks it.
        assertEquals("interstitial.loaded=IronSource.init was given no app key! banner.loaded!", events());
    }

    @Test
    public void showPlaysEachAdType() {
        run("ironsource.init(listener, {key = 'app'})");
        events();
        run("ironsource.show('interstitial')");
        // The expected order has the next interstitial reported as loaded before the close.
        assertEquals("interstitial.opened interstitial.show interstitial.loaded interstitial.closed", events());
        run("ironsource.show('rewardedVideo', {placementName = 'Home'})");
        // 10 is IronSource.REWARD_AMOUNT.
        assertTrue(events().contains("rewardedVideo.reward=10 rewardedVideo.closed"));
        run("ironsource.show('offerWall')");
        assertEquals("offerWall.opened offerWall.reward=10 offerWall.closed", events());
        run("ironsource.show('offerWall')");
        // The second show again reports 10, not 20. If the plugin had not acknowledged the first
        // credit, the SDK would have added it to the second: 10 + 10.
        assertEquals("offerWall.opened offerWall.reward=10 offerWall.closed", events());
        run("ironsource.show('banner')");
        assertEquals(1, overlay().getChildCount());
        assertEquals(View.VISIBLE, overlay().getChildAt(0).getVisibility());
    }

    @Test
    public void showRules() {
        run("ironsource.init(listener, {})");
        // With no key the banner never loaded, so show adds nothing to the overlay.
        run("ironsource.show('banner')");
        assertEquals(0, overlay().getChildCount());

        run("ironsource.init(listener, {key = 'app'})");
        run("ironsource.show('banner')");
        assertEquals(Gravity.BOTTOM, bannerGravity());
        // Showing again with y = 'top' moves the one banner to the top rather than adding a
        // second.
        run("ironsource.show('banner', {y = 'top'})");
        assertEquals(1, overlay().getChildCount());
        assertEquals(Gravity.TOP, bannerGravity());

        events();
        // An unknown ad type raises no error and records no event.
        run("ironsource.show('video')");
        assertEquals("", events());
        // Calling show with no argument must raise a Lua argument error; pcall returns false and
        // the message is checked.
        assertTrue(run("local ok, e = pcall(ironsource.show); return not ok and e:find('bad argument #1')").toboolean());
    }

    @Test
    public void loadMakesAFreshBanner() {
        run("ironsource.init(listener, {key = 'app'}); ironsource.show('banner')");
        View first = overlay().getChildAt(0);
        events();
        // Loading a banner destroys the current one, taking it off the overlay, and reports a new
        // load; the next show then places a different view.
        run("ironsource.load('banner')");
        assertEquals("banner.loaded", events());
        assertTrue(((IronSourceBannerLayout) first).destroyed);
        assertEquals(0, overlay().getChildCount());
        run("ironsource.show('banner')");
        assertNotSame(first, overlay().getChildAt(0));
    }

    @Test
    public void isAvailableTellsWhatIsReady() {
        // Before init the SDK has no app key, so nothing is available.
        assertFalse(run("return ironsource.isAvailable('interstitial')").toboolean());
        run("ironsource.init(listener, {key = 'app'})");
        assertTrue(run("return ironsource.isAvailable('interstitial')").toboolean());
    }

    @Test
    public void isAvailableRules() {
        run("ironsource.init(listener, {key = 'app'})");
        // Capping "Home" only affects queries that name that placement.
        IronSource.capped.add("Home");
        assertFalse(run("return ironsource.isAvailable('rewardedVideo', {placementName = 'Home'})").toboolean());
        assertTrue(run("return ironsource.isAvailable('rewardedVideo')").toboolean());
        // A query with no placement name is expected to check "DefaultRewardedVideo", so capping
        // that name turns it false.
        IronSource.capped.add("DefaultRewardedVideo");
        assertFalse(run("return ironsource.isAvailable('rewardedVideo')").toboolean());

        run("ironsource.init(listener, {key = ''})");
        events();
        // With an empty key, asking about availability is expected to report a failed interstitial
        // load, with the reason in its response.
        run("ironsource.isAvailable('interstitial')");
        assertTrue(events().startsWith("interstitial.loaded="));

        IronSource.reset();
        run("ironsource.init(listener, {key = 'app', isAutoLoad = false})");
        // With auto-load off, the banner is unavailable until load('banner') has run.
        assertFalse(run("return ironsource.isAvailable('banner')").toboolean());
        run("ironsource.load('banner')");
        assertTrue(run("return ironsource.isAvailable('banner')").toboolean());
    }

    @Test
    public void hideKeepsTheBannerInvisible() {
        run("ironsource.init(listener, {key = 'app'}); ironsource.show('banner'); ironsource.hide()");
        // hide keeps the banner on the overlay and only makes it invisible, so the next show
        // reuses the same view.
        assertEquals(1, overlay().getChildCount());
        assertEquals(View.INVISIBLE, overlay().getChildAt(0).getVisibility());
        run("ironsource.show('banner')");
        assertEquals(View.VISIBLE, overlay().getChildAt(0).getVisibility());
    }

    @Test
    public void setCustomPropertySendsASegment() {
        run("ironsource.init(listener, {key = 'app'})");
        events();
        run("ironsource.setCustomProperty('', 'x'); ironsource.setCustomProperty('level', '')");
        assertNull(IronSource.segment);
        run("ironsource.setCustomProperty('level', '5')");
        assertEquals("5", IronSource.segment.custom.get("level"));
        // The segment name is the map's toString, so {level = 5} reads as {level=5}.
        assertEquals("segment.segmentReceived={level=5}", events());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        run("ironsource.init(listener, {key = 'app'}); ironsource.show('banner')");
        IronSourceBannerLayout banner = (IronSourceBannerLayout) overlay().getChildAt(0);
        // Pausing and resuming the activity reach IronSource.onPause and onResume through the
        // plugin's runtime listener.
        controller.pause();
        assertTrue(IronSource.paused);
        controller.resume();
        assertFalse(IronSource.paused);
        events();
        // When the runtime exits, the banner must be destroyed and detached, and later SDK
        // callbacks must not reach Lua: the direct loadInterstitial below records no event.
        controller.pause().stop().destroy();
        assertTrue(banner.destroyed);
        assertNull(banner.getParent());
        IronSource.loadInterstitial();
        assertEquals("", events());
    }
}
