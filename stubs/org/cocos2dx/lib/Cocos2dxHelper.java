// Stand-in for the Cocos2d-x engine's helper, which is not part of this project. There is no GL
// thread here, so a task for it runs at once on the calling thread.
package org.cocos2dx.lib;

public final class Cocos2dxHelper {

    private Cocos2dxHelper() {
    }

    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
