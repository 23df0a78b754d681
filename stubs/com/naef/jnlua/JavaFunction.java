// Stand-in for the JNLua bridge (com.naef.jnlua) over LuaJ: not the real library.
package com.naef.jnlua;

public interface JavaFunction {
    int invoke(LuaState L);
}
