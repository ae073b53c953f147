/*
 * Stand-in for the Cocos2d-x Lua bridge (the engine and its Lua state can't be had here).
 * Each call into Lua is handed on to whatever plays Lua's part: the start command and the tests.
 */
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {

    /** What plays Lua's part: receives each global function call with its string argument. */
    public interface Lua {
        void call(String function, String argument);
    }

    private static Lua lua;

    public static void setLua(Lua player) {
        lua = player;
    }

    public static int callLuaGlobalFunctionWithString(String function, String argument) {
        if (lua != null) {
            lua.call(function, argument);
        }
        // Always 0 here, while the engine's native method returns the Lua call's result.
        return 0;
    }
}
