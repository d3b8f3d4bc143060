// Stand-in for the Cocos2d-x engine's JavaScript bridge, which is not part of this project. There
// is no script engine here: each script it is given is written to the log under TAG, where the
// start and the tests read what the game's script would receive.
package org.cocos2dx.lib;

import android.util.Log;

public final class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJS";

    private Cocos2dxJavascriptJavaBridge() {
    }

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
