/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity. The engine is not rebuilt: this is a plain
 * Activity with the onCreateView() that mimikaki2 calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	/**
	 * The engine builds its GL view here; mimikaki2's layout already holds it, so nothing is left to do.
	 */
	public void onCreateView() {
	}
}
