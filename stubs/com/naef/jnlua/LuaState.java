// Stand-in for the JNLua bridge (com.naef.jnlua): not the real library. A Lua stack over LuaJ
// values, 1-based, negative indices counting from the top.
package com.naef.jnlua;

import java.util.ArrayList;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

public class LuaState {
    public final Globals globals;
    // Values kept by reference (CoronaLua.newRef), shared by every stack of these globals.
    public final LuaTable registry;
    private final ArrayList<LuaValue> stack = new ArrayList<>();

    public LuaState(Globals globals) {
        this(globals, new LuaTable());
    }

    private LuaState(Globals globals, LuaTable registry) {
        this.globals = globals;
        this.registry = registry;
    }

    public LuaValue get(int index) {
        int i = index < 0 ? stack.size() + index : index - 1;
        return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NIL;
    }

    public void push(LuaValue value) {
        stack.add(value);
    }

    public void pop(int n) {
        for (int i = 0; i < n; i++) {
            stack.remove(stack.size() - 1);
        }
    }

    public String toString(int index) {
        return isString(index) ? get(index).tojstring() : null;
    }

    public boolean isTable(int index) {
        return get(index).istable();
    }

    public boolean isString(int index) {
        return get(index).isstring();
    }

    public boolean isBoolean(int index) {
        return get(index).isboolean();
    }

    public boolean toBoolean(int index) {
        return get(index).toboolean();
    }

    public void getField(int index, String key) {
        push(get(index).get(key));
    }

    public void setField(int index, String key) {
        LuaValue table = get(index);
        table.set(key, get(-1));
        pop(1);
    }

    public void pushString(String s) {
        push(LuaValue.valueOf(s));
    }

    public void pushBoolean(boolean b) {
        push(LuaValue.valueOf(b));
    }

    public String checkString(int index) {
        if (!isString(index)) {
            // A non-string argument raises LuaJ's LuaError in this stub, whereas JNLua's check
            // methods throw LuaRuntimeException.
            throw new LuaError("bad argument #" + index + " (string expected, got " + get(index).typename() + ")");
        }
        return toString(index);
    }

    public void register(String name, NamedJavaFunction[] functions) {
        LuaTable module = new LuaTable();
        for (NamedJavaFunction f : functions) {
            module.set(f.getName(), toFunction(f));
        }
        globals.get("package").get("loaded").set(name, module);
        globals.set(name, module);
        push(module);
    }

    // A Lua function that runs f on a fresh stack holding just its arguments and returns the top n
    // values that f reports.
    public LuaValue toFunction(final JavaFunction f) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                LuaState L = new LuaState(globals, registry);
                for (int i = 1; i <= args.narg(); i++) {
                    L.push(args.arg(i));
                }
                int n = f.invoke(L);
                int top = L.stack.size();
                return LuaValue.varargsOf(L.stack.subList(top - n, top).toArray(new LuaValue[0]));
            }
        };
    }
}
