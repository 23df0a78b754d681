// Stand-in for the Corona game engine (com.ansca.corona): not the real engine.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

public class CoronaLua {
    public static void newEvent(LuaState L, String name) {
        LuaTable event = new LuaTable();
        event.set("name", name);
        L.push(event);
    }

    public static boolean isListener(LuaState L, int index, String name) {
        LuaValue listener = L.get(index);
        return listener.isfunction() || listener.istable() && listener.get(name).isfunction();
    }

    public static int newRef(LuaState L, int index) {
        int ref = L.registry.length() + 1;
        L.registry.set(ref, L.get(index));
        return ref;
    }

    public static void deleteRef(LuaState L, int ref) {
        L.registry.set(ref, LuaValue.NIL);
    }

    // Pops the event and calls the listener under ref with it.
    public static void dispatchEvent(LuaState L, int ref, int nresults) {
        // This stub ignores nresults and leaves no result on the stack, unlike the engine's call,
        // which leaves nresults results.
        LuaValue event = L.get(-1);
        L.pop(1);
        LuaValue listener = L.registry.get(ref);
        if (listener.isfunction()) {
            listener.call(event);
        } else if (listener.istable()) {
            listener.get(event.get("name")).call(listener, event);
        }
    }
}
