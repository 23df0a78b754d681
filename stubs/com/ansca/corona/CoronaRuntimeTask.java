// Stand-in for the Corona game engine (com.ansca.corona): not the real engine.
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
