/*
 * Stand-in for the i-mobile ads SDK's ImobileSdkAd. The ad service is not rebuilt: this keeps the
 * spots registered and started, and logs each show in place of an ad.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class ImobileSdkAd {

	private static final String TAG = "ImobileSdkAd";
	private static final Set<String> registered = new HashSet<String>();
	private static final Set<String> started = new HashSet<String>();

	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
		registered.add(spotId);
	}

	public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
		registered.add(spotId);
	}

	/** A spot that is not registered can't start. */
	public static void start(String spotId) {
		if (registered.contains(spotId)) {
			started.add(spotId);
		}
	}

	public static void showAd(Activity activity, String spotId) {
		if (started.contains(spotId)) {
			Log.i(TAG, "show " + spotId);
		}
	}

	public static void showAd(Activity activity, String spotId, int x, int y, boolean sizeAdjust) {
		if (started.contains(spotId)) {
			Log.i(TAG, "show " + spotId + " at (" + x + ", " + y + ")");
		}
	}
}
