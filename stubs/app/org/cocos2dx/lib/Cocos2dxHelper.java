// Stand-in for the Cocos2d-x engine's helper (not rebuilt): keeps the activity that runs tasks on the GL thread.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    private static Cocos2dxHelperListener sListener;

    public interface Cocos2dxHelperListener {
        void runOnGLThread(Runnable runnable);
    }

    public static void init(Cocos2dxHelperListener listener) {
        sListener = listener;
    }

    public static Cocos2dxHelperListener getHelperListener() {
        return sListener;
    }
}
