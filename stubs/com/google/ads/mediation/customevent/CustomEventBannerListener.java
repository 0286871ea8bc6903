/*
 * Stand-in for the legacy AdMob SDK's CustomEventBannerListener: how a custom banner event hands
 * its view, or its failure, back to mediation.
 */
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {

	void onReceivedAd(View view);

	void onFailedToReceiveAd();
}
