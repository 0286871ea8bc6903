package jp.co.evvatec.mimikaki2;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

/**
 * Like AdCustomNend, but the key pair comes from the server parameter or from string resources.
 */
public class AdEventBanner
extends
CustomAd
{
	private static ViewGroup adParentView;

	@Override
	public void requestBannerAd(
			CustomEventBannerListener listener,
			Activity activity,
			String label, String parameter,
			AdSize adSize,
			MediationAdRequest customEventRequest,
			Object customEventExtra)
	{
		// Runs before the logging and before KeyInfo is set below, so TAG is the label and KeyInfo
		// ends up formatted rather than raw.
		super.requestBannerAd(listener, activity, label, parameter, adSize, customEventRequest, customEventExtra);

		Log.v(TAG, "[class]:AdEventBanner");
		Log.v(TAG, String.format("[label]:%s", label));
		Log.v(TAG, String.format("[parameter]:%s", parameter));
		Log.v(TAG, String.format("[customEventExtra]:%s", customEventExtra));

		// The server parameter is "apiKey,spotId"; fall back to the bundled resources when it is empty
		String nendApiKey;
		String nendSpotId;
		if( parameter != null &&  ! "".equals( parameter.trim() ) )
		{
			// Only emptiness is checked after trim, and the parts keep any spaces. For example,
			// "abc,123" gives key "abc" and spot "123". Without a spot id no ad is received.
			String[] keys = parameter.split(",");
			if( keys.length < 2 )
			{
				listener.onFailedToReceiveAd();
				sendStatus(false);
				return;
			}
			nendApiKey = keys[0];
			nendSpotId = keys[1];
		}
		else
		{
			nendApiKey = activity.getResources().getString(R.string.nendApiKey);
			nendSpotId = activity.getResources().getString(R.string.nendSpotId);
		}
		// Overwrites the raw parameter stored by the base, for example with "(abc,123)".
		KeyInfo = "(" + nendApiKey + "," + nendSpotId + ")";

		try {
			// A null parent leaves the view free for the listener to attach.
			adParentView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.ad_nend, null);
			sendStatus(true);
		}
		catch (Exception e)
		{
			Log.v(TAG, "init error", e);
			listener.onFailedToReceiveAd();
			sendStatus(false);
			return;
		}

		onRecivedAd(listener);
	}

	/**
	 * A listener exception turns into onFailedToReceiveAd.
	 */
	private void onRecivedAd(CustomEventBannerListener listener){
		try
		{
			listener.onReceivedAd(adParentView);
			Log.v(TAG, "onReceivedAd OK");
			sendStatus(true);
		}
		catch (Exception e)
		{
			Log.v(TAG, "onReceivedAd error", e);
			listener.onFailedToReceiveAd();
			sendStatus(false);
		}
	}

	/**
	 * Called from destroy(). Logs and lets go of the banner view.
	 */
	public void stop()
	{
		Log.v(TAG, "support stop");
		adParentView = null;
	}

	@Override
	public void start()
	{
		Log.v(TAG, "support start");
	}
}
