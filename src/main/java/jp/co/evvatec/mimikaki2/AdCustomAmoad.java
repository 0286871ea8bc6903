/*
 * Supplies a mediation banner by inflating the ad_amoad layout and passing the view to the
 * mediation listener. The base call records this instance, label and parameter before anything
 * else. Inflation and delivery each report success or failure through sendStatus. A failed
 * inflation returns before delivery, so the listener gets only onFailedToReceiveAd. The view is
 * held in a static field shared across instances until stop clears it.
 */
package jp.co.evvatec.mimikaki2;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class AdCustomAmoad 
extends
CustomAd
{
	private static String AmoAd_Sid = "YOUR_AMOAD_SID";
	private static ViewGroup adParentView;

	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity,
			String label,
			String parameter,
			AdSize adSize,
			MediationAdRequest customEventRequest,
			Object customEventExtra) {
		System.out.println("[class]:AdCustomAmoad");
		System.out.println(String.format("[label]:%s",label));
		System.out.println(String.format("[parameter]:%s",parameter));
		System.out.println(String.format("[customEventExtra]:%s",customEventExtra));
		super.requestBannerAd(listener, activity, label, parameter, adSize, customEventRequest,
				customEventExtra);

		try {
			System.out.println("amoad init");
			// The view is inflated without a parent, so whoever receives it through onReceivedAd
			// decides where it is attached.
			adParentView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.ad_amoad, null);
			sendStatus(true);
		} catch (Exception e) {
			listener.onFailedToReceiveAd();
			sendStatus(false);
			return;
		}
		// Delivery runs only after a successful inflation, since the catch above returns first.
		onRecivedAd(listener);
	}

	private void onRecivedAd(CustomEventBannerListener listener){
		try {
			System.out.println("amoad onRecivedAd");
			listener.onReceivedAd(adParentView);
			sendStatus(true);
		} catch (Exception e) {
			listener.onFailedToReceiveAd();
			sendStatus(false);
		}
	}
	/**
	 * Lets go of the banner view. The base destroy() calls this.
	 */
	public void stop() {
		adParentView = null;
	}

	@Override
	public void start() {

	}
}
