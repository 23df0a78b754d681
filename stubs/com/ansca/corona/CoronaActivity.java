// Stand-in for the Corona game engine (com.ansca.corona): not the real engine.
// It shows a FrameLayout overlay, runs one CoronaRuntime and tells the runtime listeners of its
// lifecycle.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class CoronaActivity extends Activity {
    private FrameLayout overlay;
    private CoronaRuntime runtime;

    public interface RuntimeTaskDispatcher {
        void send(CoronaRuntimeTask task);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overlay = new FrameLayout(this);
        setContentView(overlay);
        runtime = new CoronaRuntime();
        CoronaEnvironment.activity = this;
    }

    public FrameLayout getOverlayView() {
        return overlay;
    }

    public CoronaRuntime getRuntime() {
        return runtime;
    }

    public RuntimeTaskDispatcher getRuntimeTaskDispatcher() {
        Handler main = new Handler(Looper.getMainLooper());
        // Tasks run on the main looper here; the real engine runs them on its own Lua thread.
        return task -> main.post(() -> task.executeUsing(runtime));
    }

    public DisplayCutout getDisplayCutout() {
        WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onSuspended(runtime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onResumed(runtime);
        }
    }

    @Override
    protected void onDestroy() {
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onExiting(runtime);
        }
        // The runtime ends with the activity, and its plugins with it.
        CoronaEnvironment.listeners.clear();
        CoronaEnvironment.activity = null;
        super.onDestroy();
    }
}
