// Stand-in for the Cocos2d-x engine's activity (not rebuilt): no engine or GL thread runs here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    // With no GL thread, the task runs on the UI thread.
    @Override
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
