// Stand-in for the Corona game engine (com.ansca.corona): not the real engine.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class CoronaRuntime {
    /**
     * Lua runs here as LuaJ standard globals; the real engine runs native Lua through JNLua.
     */
    private final LuaState luaState = new LuaState(JsePlatform.standardGlobals());

    CoronaRuntime() {
        // require "plugin.NAME" loads the Java class plugin.NAME.LuaLoader and calls its invoke.
        LuaTable searchers = luaState.globals.get("package").get("searchers").checktable();
        searchers.set(searchers.length() + 1, new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue name) {
                try {
                    Class<?> loader = Class.forName(name.checkjstring() + ".LuaLoader");
                    return luaState.toFunction((JavaFunction) loader.getConstructor().newInstance());
                } catch (ReflectiveOperationException ex) {
                    return valueOf("\n\tno plugin class '" + name + ".LuaLoader'");
                }
            }
        });
    }

    public LuaState getLuaState() {
        return luaState;
    }
}
