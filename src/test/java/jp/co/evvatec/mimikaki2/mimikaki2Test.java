/*
 * Drives the mimikaki2 activity under Robolectric and checks its layout, back-key dialog,
 * vibration, URL launching, icon ad groups, push broadcasts, banner custom events and tweeting.
 * Before each test, launch resets the static icon loaders the activity keeps and then builds a
 * fresh activity. idle runs the work posted to the main looper. await polls a condition while
 * idling, so background threads such as TweetActivity's network calls can finish and post back.
 * Twitter traffic goes to a local HTTP server on a port chosen once for the class, and that
 * address is written into twitter4j's system properties before any test runs.
 */
package jp.co.evvatec.mimikaki2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.mediation.customevent.CustomEventBannerListener;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.evvatec.twitter.TweetActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import twitterapi.TwitterApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class mimikaki2Test {

	/**
	 * Binding port 0 lets the system pick a free port, which is read and then released. It is only
	 * known to be free at that moment.
	 */
	private static final int TWITTER_PORT;
	static {
		try (ServerSocket socket = new ServerSocket(0)) {
			TWITTER_PORT = socket.getLocalPort();
		} catch (Exception e) {
			// A static initializer cannot throw a checked exception, so a failure to bind aborts
			// class loading instead.
			throw new ExceptionInInitializerError(e);
		}
		// This runs before any test, so the properties are already set when twitter4j is first
		// used.
		TwitterApiStandIn.pointTwitter4jAt(TWITTER_PORT);
	}

	private static final int[] ICON_GROUPS = {R.id.iconCellLayout1, R.id.iconCellLayout2, R.id.iconCellLayout3};

	private ActivityController<mimikaki2> controller;
	private mimikaki2 activity;

	/** Each launch is a new process (onDestroy kills it), so the statics it keeps start unset. */
	@Before
	public void launch() {
		// The fields are reset by name through reflection, so renaming them in mimikaki2 breaks
		// the setup of every test here.
		for (String field : new String[] {"_iconLoader1", "_iconLoader2", "_iconLoader3"}) {
			ReflectionHelpers.setStaticField(mimikaki2.class, field, null);
			ReflectionHelpers.setStaticField(mimikaki2.class, field + "Flag", false);
		}
		start(new Intent(Intent.ACTION_MAIN));
	}

	private void start(Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible, so
		// each test starts from a running screen.
		controller = Robolectric.buildActivity(mimikaki2.class, intent).setup();
		activity = controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		boolean finished = false;
		// Up to 500 tries 20 ms apart give about 10 seconds. The assignment keeps the last result,
		// so a timeout fails the assertTrue below. Idling on each pass delivers runOnUiThread
		// posts from the worker threads.
		for (int i = 0; i < 500 && !(finished = done.getAsBoolean()); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(finished);
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private void broadcast(String action, String extra, String value) {
		// The action is prefixed with the package name. For example,
		// ".action.PUSH_MESSAGE_RECEIVE" becomes "<package>.action.PUSH_MESSAGE_RECEIVE", the form
		// the push stubs use. idle lets the receiver run before the caller asserts.
		activity.sendBroadcast(new Intent(activity.getPackageName() + action).putExtra(extra, value));
		idle();
	}

	@Test
	public void startShowsTheGameWithHiddenIconsAdsAndPush() {
		View glView = activity.findViewById(R.id.mimikaki_frame);
		assertTrue(glView instanceof Cocos2dxGLSurfaceView);
		assertTrue(ReflectionHelpers.getField(glView, "mRenderer") instanceof Cocos2dxRenderer);
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());

		for (int id : ICON_GROUPS) {
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
			assertFalse(activity.findViewById(id).isEnabled());
		}
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		int width = size.x;
		RelativeLayout.LayoutParams row = (RelativeLayout.LayoutParams) activity.findViewById(R.id.iconCellLayout1).getLayoutParams();
		// For a 320-pixel width the bottom row is 320/5+200 = 264 high, with side margins of
		// 320/40 = 8.
		assertEquals(width / 5 + 200, row.height);
		assertEquals(width / 40, row.leftMargin);
		assertEquals(width / 40, row.rightMargin);
		assertTrue(row.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
		RelativeLayout.LayoutParams square = (RelativeLayout.LayoutParams) activity.findViewById(R.id.iconCellLayout3).getLayoutParams();
		assertEquals(width / 6, square.width);
		assertEquals(width / 6, square.height);
		assertEquals(width / 20, square.leftMargin);
		// Integer arithmetic with the multiply first: 320*10/55 = 3200/55 = 58. Dividing first
		// would give 320/55*10 = 50, which would not match.
		assertEquals(width * 10 / 55, square.bottomMargin);

		// The inline spot is placed by truncating float products. For a width of 320, 320*0.055f
		// is about 17.6, giving x = 17. The line only appears if the spot was registered and
		// started before it was shown.
		assertTrue(logs("ImobileSdkAd").contains("show YOUR_INLINE_SPOT_ID at (" + (int) (width * 0.055f) + ", "
				+ (int) (size.y * 0.915f) + ")"));
		// The push stub answers registration at once with a REGISTER_EVENT broadcast, and the
		// activity toasts it as "register".
		assertEquals("register", ShadowToast.getTextOfLatestToast());

		Intent cv = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "jp.maru.mrd.ACTION_CV".equals(i.getAction())).findFirst().get();
		assertEquals("YOUR_PROMOTION_CODE", cv.getStringExtra("ast-promotion"));
		assertEquals(activity.getPackageName(), cv.getStringExtra("src-package"));
		assertTrue(cv.getLongExtra("timestamp", 0) > 0);
	}

	@Test
	public void backAsksBeforeExitingAndOtherKeysPass() {
		// Keys other than back return false so they pass on. Back returns true because the
		// activity handles it with the dialog.
		assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog is not cancelable, so only its two buttons close it.
		assertFalse(shadowOf(dialog).isCancelable());

		assertEquals("終了しない", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());

		// Back is pressed again so that exiting is asked a second time after a refusal.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("終了する", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void vibrationVibrates300ms() {
		// These static methods take no activity, yet their effects show on the one built in
		// launch.
		mimikaki2.vibration();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void launchUrlOpensTrimmedAndEncodedUrls() {
		// Spaces and the newline around the URL are trimmed before it is parsed.
		mimikaki2.launchUrl("  http://example.com/game \n");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://example.com/game"), view.getData());

		mimikaki2.launchUrlEncording("http://example.com/share?text=", "耳かき 100点&more");
		// Only the text argument is encoded, in form style: the space becomes "+", "&" becomes
		// "%26", and the Japanese characters become their UTF-8 percent escapes. The prefix is
		// kept as given.
		assertEquals("http://example.com/share?text=%E8%80%B3%E3%81%8B%E3%81%8D+100%E7%82%B9%26more",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void iconGroupsShowAndHideWithTheirLoaders() {
		mimikaki2.visibleMRDIcon1();
		mimikaki2.visibleMRDIcon2();
		mimikaki2.visibleMRDIcon3();
		idle();
		for (int id : ICON_GROUPS) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
			assertTrue(activity.findViewById(id).isEnabled());
		}
		// The first two groups each have their own loader for media code A, with 4 cells
		// refreshing every 15 s. Group 3 has one cell on code B every 5 s. Each visible call
		// starts its group's loader.
		assertEquals(List.of("start loading YOUR_MRD_MEDIA_CODE_A (4 cells, every 15 s, loading: true)",
				"start loading YOUR_MRD_MEDIA_CODE_A (4 cells, every 15 s, loading: true)",
				"start loading YOUR_MRD_MEDIA_CODE_B (1 cells, every 5 s, loading: true)"), logs("IconLoader"));

		mimikaki2.invisibleMRDIcon1();
		mimikaki2.invisibleMRDIcon2();
		idle();
		for (int id : new int[] {R.id.iconCellLayout1, R.id.iconCellLayout2}) {
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
			assertFalse(activity.findViewById(id).isEnabled());
		}
		ShadowLog.clear();
		// After the clear, the only line logged is the resume restarting group 3's loader. So
		// hidden groups are not restarted, and pause logs nothing under IconLoader.
		controller.pause().resume();
		assertEquals(List.of("start loading YOUR_MRD_MEDIA_CODE_B (1 cells, every 5 s, loading: true)"), logs("IconLoader"));

		mimikaki2.invisibleMRDIcon3();
		idle();
		assertEquals(View.GONE, activity.findViewById(R.id.iconCellLayout3).getVisibility());
		// Index 0 is the start logged by the resume, so the stop from hiding group 3 comes second.
		assertEquals("stop loading YOUR_MRD_MEDIA_CODE_B (1 cells, every 5 s, loading: false)", logs("IconLoader").get(1));
	}

	@Test
	public void imobileFullScreenAdShows() {
		mimikaki2.oepnImobileAdJava();
		// The full-screen spot must already have been registered and started, or the ads stub logs
		// nothing for this show.
		assertTrue(logs("ImobileSdkAd").contains("show YOUR_SPOT_ID"));
	}

	@Test
	public void pushMessagesAndEventsToastWhileRunning() {
		broadcast(".action.PUSH_MESSAGE_RECEIVE", "pw_data_json_string", "{\"title\":\"new stage\"}");
		assertEquals("push message is {\"title\":\"new stage\"}", ShadowToast.getTextOfLatestToast());

		String[][] events = {{"UNREGISTER_EVENT", "unregister"}, {"REGISTER_ERROR_EVENT", "register error"},
				{"UNREGISTER_ERROR_EVENT", "unregister error"}};
		// Each registration extra maps to its own toast text, regardless of the extra's value.
		for (String[] event : events) {
			broadcast(".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION", event[0], "x");
			assertEquals(event[1], ShadowToast.getTextOfLatestToast());
		}

		controller.pause();
		int shown = ShadowToast.shownToastCount();
		broadcast(".action.PUSH_MESSAGE_RECEIVE", "pw_data_json_string", "{}");
		// A push message received while paused shows no toast, and one received after resume does
		// again.
		assertEquals(shown, ShadowToast.shownToastCount());
		controller.resume();
		broadcast(".action.PUSH_MESSAGE_RECEIVE", "pw_data_json_string", "{}");
		assertEquals(shown + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void pushExtrasOfALaunchOrNewIntentToastOnce() {
		start(new Intent(Intent.ACTION_MAIN).putExtra("PUSH_RECEIVE_EVENT", "{\"from\":\"launch\"}"));
		assertTrue(ShadowToast.showedToast("push message is {\"from\":\"launch\"}"));
		// The push extra is removed from the intent after it is toasted, which keeps it from
		// toasting again.
		assertFalse(activity.getIntent().hasExtra("PUSH_RECEIVE_EVENT"));

		int shown = ShadowToast.shownToastCount();
		controller.newIntent(new Intent(Intent.ACTION_MAIN).putExtra("UNREGISTER_EVENT", "x"));
		// An event extra in a new intent gives exactly one toast and is removed in the same way.
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals("unregister", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.getIntent().hasExtra("UNREGISTER_EVENT"));
	}

	/** Records what a custom event hands to AdMob mediation; throws from onReceivedAd if asked. */
	private static class Listener implements CustomEventBannerListener {
		final boolean throwing;
		/**
		 * The last view handed over; stays null if no banner was delivered.
		 */
		View received;
		boolean failed;

		Listener(boolean throwing) {
			this.throwing = throwing;
		}

		public void onReceivedAd(View view) {
			received = view;
			if (throwing) {
				throw new IllegalStateException("mediation could not show the banner");
			}
		}

		public void onFailedToReceiveAd() {
			failed = true;
		}
	}

	private int color(View view) {
		// This assumes a ColorDrawable background; any other background throws ClassCastException
		// here.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void customEventsHandTheirBannerToMediation() {
		CustomAd[] ads = {new AdCustomAdlantis(), new AdCustomAmoad(), new AdCustomNend()};
		int[] layouts = {R.layout.ad_adlantis, R.layout.ad_amoad, R.layout.ad_nend};
		for (int i = 0; i < ads.length; i++) {
			Listener listener = new Listener(false);
			// The size, request and extra are passed as null, so these custom events must not read
			// them.
			ads[i].requestBannerAd(listener, activity, "label" + i, "param" + i, null, null, null);
			// The banner is recognised by comparing its background colour with that of a freshly
			// inflated copy of the expected layout.
			assertEquals(color(activity.getLayoutInflater().inflate(layouts[i], null)), color(listener.received));
			assertFalse(listener.failed);
			// getInstance returns the custom event that last requested a banner, and that event
			// keeps the label and server parameter it was given.
			assertSame(ads[i], CustomAd.getInstance());
			assertEquals("label" + i, ads[i].getTAG());
			assertEquals("param" + i, ads[i].getKeyInfo());

			Listener throwing = new Listener(true);
			ads[i].requestBannerAd(throwing, activity, "label", "", null, null, null);
			assertTrue(throwing.failed);
		}
	}

	@Test
	public void adEventBannerTakesItsKeysFromTheParameterOrResources() {
		AdEventBanner ad = new AdEventBanner();
		Listener listener = new Listener(false);
		ad.requestBannerAd(listener, activity, "nend", "key,spot", null, null, null);
		// A parameter "key,spot" is shown as "(key,spot)". The blank parameter below falls back to
		// the values in the resources. A lone "key" with no spot makes the request fail.
		assertEquals("(key,spot)", ad.getKeyInfo());
		assertEquals(color(activity.getLayoutInflater().inflate(R.layout.ad_nend, null)), color(listener.received));

		ad.requestBannerAd(listener, activity, "nend", " ", null, null, null);
		assertEquals("(YOUR_NEND_API_KEY,41799)", ad.getKeyInfo());

		Listener keyOnly = new Listener(false);
		ad.requestBannerAd(keyOnly, activity, "nend", "key", null, null, null);
		assertTrue(keyOnly.failed);

		ad.destroy();
		// Only the last line logged under "nend" is checked.
		assertEquals("support stop", logs("nend").get(logs("nend").size() - 1));
	}

	@Test
	public void tweetSignsInPostsAndReturnsOk() throws Exception {
		// Started before launchTwitter and stopped in finally, so its port is free again for the
		// test that expects no server.
		TwitterApiStandIn twitter = new TwitterApiStandIn(TWITTER_PORT);
		try {
			mimikaki2.launchTwitter("耳かき 100点!");
			IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(10000, started.requestCode);
			// Robolectric only records started activities, so TweetActivity is built here from the
			// recorded intent.
			ActivityController<TweetActivity> tweet = Robolectric.buildActivity(TweetActivity.class, started.intent).setup();

			// The browser: the authorization page sends the user back to the callback.
			Intent[] browser = new Intent[1];
			// The browser intent is posted from a worker thread, so it is awaited. The one-slot
			// array lets the lambda keep what it read.
			await(() -> (browser[0] = shadowOf(tweet.get()).getNextStartedActivity()) != null
					&& Intent.ACTION_VIEW.equals(browser[0].getAction()));
			HttpURLConnection page = (HttpURLConnection) new URL(browser[0].getDataString()).openConnection();
			// Redirects are not followed, so the 302 and its Location header, which is the
			// callback URL with the verifier, can be read.
			page.setInstanceFollowRedirects(false);
			assertEquals(302, page.getResponseCode());
			Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")));
			// The manifest must route the callback's scheme and host to TweetActivity for the
			// browser to return to it.
			assertEquals(TweetActivity.class.getName(),
					activity.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
			tweet.newIntent(callback);

			await(() -> tweet.get().isFinishing());
			assertEquals(List.of("耳かき 100点!"), twitter.statuses);
			assertEquals(Activity.RESULT_OK, shadowOf(tweet.get()).getResultCode());
			// The result is handed back to mimikaki2 by hand, and it logs "OK" under the
			// "TweetActivity" tag.
			shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
			assertEquals(List.of("OK"), logs("TweetActivity"));
		} finally {
			twitter.stop();
		}
	}

	@Test
	public void tweetWithNoServerToastsAndIsNotOk() throws Exception {
		// No server listens on TWITTER_PORT here, so the request-token call fails and
		// TweetActivity goes through fail.
		mimikaki2.launchTwitter("耳かき");
		int shown = ShadowToast.shownToastCount();
		TweetActivity tweet = Robolectric.buildActivity(TweetActivity.class,
				shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
		await(tweet::isFinishing);
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		// fail sets no result, so the caller never sees RESULT_OK.
		assertNotEquals(Activity.RESULT_OK, shadowOf(tweet).getResultCode());
	}
}
