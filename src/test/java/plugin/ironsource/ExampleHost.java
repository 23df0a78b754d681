package plugin.ironsource;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ansca.corona.CoronaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the engine's part for a game script, not a test: starts the CoronaActivity stand-in, runs
 * the Lua script named by -Dscript (example/main.lua by default) in its runtime, lets the queued
 * runtime tasks run, then pauses, resumes and finishes the activity.
 * Run: mvn -q test -Dtest=ExampleHost [-Dscript=path/to/game.lua]
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        ActivityController<CoronaActivity> controller = Robolectric.buildActivity(CoronaActivity.class).setup();
        try {
            controller.get().getRuntime().getLuaState().globals.loadfile(System.getProperty("script", "example/main.lua")).call();
        } catch (LuaError e) {
            System.out.println("Lua error: " + e.getMessage());
            throw e;
        }
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
