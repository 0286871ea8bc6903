/*
 * Base for the mediation banner events. It keeps the last requesting instance, its label and its
 * server parameter in static fields shared by every subclass, and it routes destroy to the
 * subclass stop.
 */
package jp.co.evvatec.mimikaki2;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public abstract class CustomAd implements CustomEventBanner{

	public abstract void stop();
	public abstract void start();

	protected static String TAG = "Ad";
	protected static String KeyInfo = null;

	public void sendStatus(boolean trueOrFalse){
		return;
	}

	private static CustomAd instance = null;


	@Override
	public void destroy() {
		stop();
	}

	@Override
	public void requestBannerAd(CustomEventBannerListener listener, Activity activity,
			String label, String serverParameter, AdSize adSize, MediationAdRequest request,
			Object customEventExtra)
	{
		// Every request replaces these statics, so getInstance, getTAG and getKeyInfo reflect only
		// the most recent request made by any subclass.
		instance = this;
		TAG = label;
		KeyInfo = serverParameter;
	}

	public static CustomAd getInstance(){
		return instance;
	}

	public String getTAG()
	{
		return TAG;
	}

	public String getKeyInfo()
	{
		return KeyInfo;
	}
}
