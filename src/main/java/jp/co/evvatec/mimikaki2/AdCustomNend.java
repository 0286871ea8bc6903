/*
 * Supplies a mediation banner by inflating the ad_nend layout and handing the view to the
 * mediation listener. requestBannerAd logs its inputs and then lets the base store this instance,
 * label and parameter. After that it inflates the layout and delivers the view through
 * onRecivedAd. Any exception during inflation or delivery is logged and turned into
 * onFailedToReceiveAd plus sendStatus(false). The inflated view lives in a static field that all
 * instances share and that stop sets back to null.
 */
package jp.co.evvatec.mimikaki2;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class AdCustomNend 
extends
CustomAd
{

	private final int nendSpot_id = 41799;
	private final String nendApiKey = "YOUR_NEND_API_KEY";
	private static ViewGroup adParentView;

	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity,
			String label,
			String parameter,
			AdSize adSize,
			MediationAdRequest customEventRequest,
			Object customEventExtra) {
		System.out.println("[class]:AdCustomNend");
		System.out.println(String.format("[label]:%s",label));
		System.out.println(String.format("[parameter]:%s",parameter));
		System.out.println(String.format("[customEventExtra]:%s",customEventExtra));
		super.requestBannerAd(listener, activity, label, parameter, adSize, customEventRequest,
				customEventExtra);

		try {
			System.out.println("nend init");
			// The layout is inflated with no parent, and each new request replaces the view held
			// in the shared static field.
			adParentView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.ad_nend, null);
			sendStatus(true);
		} catch (Exception e) {
			System.out.println("nend init Exception");
			listener.onFailedToReceiveAd();
			sendStatus(false);
			return;
		}

		onRecivedAd(listener);
	}

	private void onRecivedAd(CustomEventBannerListener listener){
		try {
			System.out.println("nend onRecivedAd");
			// If the listener throws here, sendStatus is called with false after the true sent on
			// inflation, so status calls can see both values for one request.
			listener.onReceivedAd(adParentView);
			sendStatus(true);
		} catch (Exception e) {
			System.out.println("nend onRecivedAd Exception");
			listener.onFailedToReceiveAd();
			sendStatus(false);
		}
	}

	/**
	 * Called by destroy() in the base. Lets go of the banner view.
	 */
	public void stop() {
		adParentView = null;
	}

	@Override
	public void start() {

	}
}
