package jp.co.evvatec.mimikaki2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in Robolectric, its host here, as a launcher does: the activity that the manifest
 * names for the launcher. Prints its screen, toasts and log lines, then requests a banner from each
 * custom event as AdMob mediation does and prints what the listener receives.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		System.out.println("\nScreen of " + launch.getComponent().flattenToShortString() + ":");
		print(activity.findViewById(android.R.id.content), "  ");
		System.out.println("Toasts: " + ShadowToast.shownToastCount() + ", the last: " + ShadowToast.getTextOfLatestToast());

		CustomEventBannerListener listener = new CustomEventBannerListener() {
			public void onReceivedAd(View view) {
				System.out.print("  received: ");
				print(view, "");
			}

			public void onFailedToReceiveAd() {
				System.out.println("  failed to receive an ad");
			}
		};
		for (CustomAd ad : new CustomAd[] {new AdCustomAdlantis(), new AdCustomAmoad(), new AdCustomNend(), new AdEventBanner()}) {
			System.out.println("\nBanner from " + ad.getClass().getSimpleName() + ":");
			ad.requestBannerAd(listener, activity, ad.getClass().getSimpleName(), "", new AdSize(),
					new MediationAdRequest(), null);
		}
	}

	private static void print(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " @" + view.getResources().getResourceEntryName(view.getId());
		String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
		System.out.println(indent + view.getClass().getName() + id + " " + visibility + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
