package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's activity. The engine itself (GL view, renderer, native
 * loop) is not rebuilt here; the game's Java side only needs a plain Activity to extend.
 */
public abstract class Cocos2dxActivity extends Activity {
}
