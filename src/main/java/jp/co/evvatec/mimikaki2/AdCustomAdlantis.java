/*
 * Supplies a mediation banner by inflating the ad_adlantis layout and passing the resulting view
 * straight to the mediation listener. requestBannerAd first lets the base record this instance,
 * label and parameter. It then inflates the layout and reports success through onRecivedAd; a
 * failure at either step calls onFailedToReceiveAd instead. The view sits in a static field shared
 * by every instance, which stop clears.
 */
package jp.co.evvatec.mimikaki2;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class AdCustomAdlantis extends CustomAd{

	private static ViewGroup adParentView;

	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity, String label, String parameter, AdSize adSize,
			MediationAdRequest customEventRequest, Object customEventExtra) {
		System.out.println("[class]:AdCustomAdlantis");
		System.out.println(String.format("[label]:%s",label));
		System.out.println(String.format("[parameter]:%s",parameter));
		System.out.println(String.format("[customEventExtra]:%s",customEventExtra));
		super.requestBannerAd(listener, activity, label, parameter, adSize, customEventRequest,
				customEventExtra);

		try {
			System.out.println("adlantis init");
			// The layout is inflated with no parent so the listener can attach the view itself,
			// and each request overwrites the shared static view.
			adParentView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.ad_adlantis, null);
			sendStatus(true);
		} catch (Exception e) {
			System.out.println("adlantis out");
			listener.onFailedToReceiveAd();
			sendStatus(false);
			return;
		}
		// This line is reached only when inflation succeeded, because the catch above returns
		// early.
		onRecivedAd(listener);
	}

	private void onRecivedAd(CustomEventBannerListener listener){
		try {
			System.out.println("adlantis onRecivedAd");
			listener.onReceivedAd(adParentView);
			sendStatus(true);
		} catch (Exception e) {
			listener.onFailedToReceiveAd();
			sendStatus(false);
		}
	}

	@Override
	public void stop() {
		adParentView = null;
	}

	@Override
	public void start() {
	}
}
