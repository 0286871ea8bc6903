/*
 * Hosts the Cocos2d-x game screen and wires in icon ads, inline and full-screen ads, push
 * notifications, vibration, tweeting and link opening around it. onCreate must run first: it
 * stores the instance in the static me, builds the three hidden icon-cell groups and their
 * loaders, places the inline banner, starts push registration and sends a conversion broadcast.
 * The static methods then act through me, and the icon show/hide methods post onto _mHandler;
 * showing a group sets its flag, which onResume reads to restart loading. The launch intent, new
 * intents and registration broadcasts go through checkMessage, which toasts the event and strips
 * its extra. Destroying the activity kills the process unless _tweetFlag is set, which
 * launchTwitter and launchUrl do and onResume clears.
 */
package jp.co.evvatec.mimikaki2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.evvatec.twitter.TweetActivity;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class mimikaki2 extends Cocos2dxActivity {

	/**
	 * Log tag for the icon-loader setup: the runtime package name of this class.
	 */
	private final String _MRD_LOG_TAG = getClass().getPackage().getName();
	/**
	 * Sent with the tweet screen launch and matched in onActivityResult to pick out its result.
	 */
	private static final int TWEET_ACTIVITY_REQUEST_CODE = 10000;
	
	/** MrdPLUSのメディアコード */
	private static final String _MEDIA_CODE1 = "YOUR_MRD_MEDIA_CODE_A";	
	
	/** MrdPLUSのメディアコード */
	private static final String _MEDIA_CODE2 = "YOUR_MRD_MEDIA_CODE_A";
	
	/** MrdPLUSのメディアコード */
	private static final String _MEDIA_CODE3 = "YOUR_MRD_MEDIA_CODE_B";
	
	/* IconLoader1 (画整外側) */
	private static IconLoader<Integer> _iconLoader1 = null;
	
	/* IconLoader2 (画面外側) */
	private static IconLoader<Integer> _iconLoader2 = null;

	/* IconLoader3 (画面ないとう) */
	private static IconLoader<Integer> _iconLoader3 = null;

	private LinearLayout myAdView;

	/**
	 * Set in onCreate; every static entry point below reaches the activity through it, so calling
	 * them before onCreate would dereference null.
	 */
	private static Activity me = null;
	
	/**
	 * When true, onDestroy leaves the process alive; launchTwitter and launchUrl set it before
	 * leaving for another activity, and onResume clears it on return.
	 */
	private static boolean _tweetFlag = false;

	/**
	 * Each flag is true between a visibleMRDIcon call and the matching invisible call; onResume
	 * restarts loading only for groups whose flag is set.
	 */
	private static boolean _iconLoader1Flag = false;
	private static boolean _iconLoader2Flag = false;
	private static boolean _iconLoader3Flag = false;
	/**
	 * Created with no Looper argument, so it binds to the thread that initializes the class;
	 * runnables posted through it by the static show/hide methods run there rather than on the
	 * caller's thread.
	 */
	private static Handler _mHandler = new Handler();
		

    private static String IMOBILE_PUBLISHER_ID = "YOUR_PUBLISHER_ID";
    private static String IMOBILE_MEDIA_ID = "YOUR_MEDIA_ID";
    public static String IMOBILE_SPOT_ID = "YOUR_SPOT_ID";
    
	// アイモバ画面たて弧のバナー表示位置 = 画面横幅の055 　画面縦位置の915
	private static final float IMOBILE_BANNER_POS_RATIO_X = 0.055f;
	/**
	 * Both ratios multiply the display size in onCreate to place the inline banner.
	 */
	private static final float IMOBILE_BANNER_POS_RATIO_Y = 0.915f;
    
	/**
	 * ネイティブライブラリをロードします
	 */
	static {
		// Runs once at class initialization, so the native game code is loaded before any instance
		// exists.
		System.loadLibrary("game");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		me = this;
        
        // set the layout
        setContentView(R.layout.mimikaki);
        
        onCreateView();
        
        // The GL view comes from the inflated layout, so setContentView must come before this
        // lookup.
        Cocos2dxGLSurfaceView glView = (Cocos2dxGLSurfaceView) findViewById(R.id.mimikaki_frame);
        
        glView.setEGLContextClientVersion(2);
        glView.setCocos2dxRenderer(new Cocos2dxRenderer());
        
        // Volume Settings
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // MrdPLUS初期化
		setUpIconLoader1();
		setUpIconLoader2();
		setUpIconLoader3();
		
		// iMobile インタースティシャル広告　初期化
		ImobileSdkAd.registerSpotFullScreen(this, IMOBILE_PUBLISHER_ID, IMOBILE_MEDIA_ID, IMOBILE_SPOT_ID);
        // Each spot is registered with the publisher and media IDs and then started by its spot
        // ID; the full-screen spot is shown later by oepnImobileAdJava.
        ImobileSdkAd.start(IMOBILE_SPOT_ID);
        
        // iMobile インライン広告　初期化
        ImobileSdkAd.registerSpotInline(this, IMOBILE_PUBLISHER_ID, IMOBILE_MEDIA_ID, "YOUR_INLINE_SPOT_ID");
        ImobileSdkAd.start("YOUR_INLINE_SPOT_ID");
        
    	// 表示位置を決定する(インライン)
        Display disp = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        disp.getSize(point);
        // Example: a 1080 by 1920 display gives bannerPosX = (int)(1080 × 0.055) = 59 and
        // bannerPosY = (int)(1920 × 0.915) = 1756; the casts truncate toward zero.
        int bannerPosX = (int)(point.x * IMOBILE_BANNER_POS_RATIO_X);
        int bannerPosY = (int)(point.y * IMOBILE_BANNER_POS_RATIO_Y);
        
        // インラインスポットを表示します
        ImobileSdkAd.showAd(this, "YOUR_INLINE_SPOT_ID", bannerPosX, bannerPosY, false);

        //
        // プッシュ通知がクリックされたかチェック　
        //
        
        registerReceivers();
        PushManager pushManager = PushManager.getInstance(this);
        
        //Start push manager
        try {
        	// Startup failures are swallowed by the empty catch, so registration below is still
        	// attempted.
        	pushManager.onStartup(this);
        } catch (Exception e) {
		}   
        
        //Register for push!
        pushManager.registerForPushNotifications();
        
        checkMessage(getIntent());  // Handle push notification messages if activity is started by clicking notification
        
        //
        // プッシュ通知のチェック　ここまで
        //        
        
        
        //
        // MrdPLUS コンバージョン通知
        //
        
        // Send Broadcast
		Intent intent = new Intent("jp.maru.mrd.ACTION_CV");
		// The ordered broadcast carries the promotion code, this app's package name and the send
		// time in milliseconds since the epoch; the null second argument means receivers need no
		// permission.
		intent.putExtra("ast-promotion", "YOUR_PROMOTION_CODE");
		intent.putExtra("src-package", getPackageName());
		intent.putExtra("timestamp", System.currentTimeMillis());
		sendOrderedBroadcast(intent, null);

        
        
	}

	@Override
	protected void onResume() {
		super.onResume();
	    // Only groups shown through visibleMRDIcon have their flag set, so hidden groups stay idle
	    // after a resume; receivers dropped in onPause are registered again at the end.
	    Log.d("Cocos2dActivity", "onResume");
	    
	    // ツィートから戻ってきた時のフラグクリア
	    _tweetFlag = false;
	    
	    //Resume MrdPLUS(when iconloader1 is availible)
   		if (_iconLoader1Flag) {
   			// MrdPLUSのアイコン読み込み開始
   			_iconLoader1.startLoading();
   		}
   		
	    //Resume MrdPLUS(when iconloader2 is availible)
   		if (_iconLoader2Flag) {
   			// MrdPLUSのアイコン読み込み開始
   			_iconLoader2.startLoading();
   		}
   		
	    //Resume MrdPLUS(when iconloader3 is availible)
   		if (_iconLoader3Flag) {
   			// MrdPLUSのアイコン読み込み開始
   			_iconLoader3.startLoading();
   		}
 
   		
        //
        // プッシュ通知のレシーバー登録
        //
        
        registerReceivers();        
   		
	}

	@Override
	public void onPause() {
		// Receivers are detached here and reattached in onResume, so push broadcasts are handled
		// only while the activity is in front.
		super.onPause();
    	//Unregister receivers on pause
    	unregisterReceivers();	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Example: leaving through the exit dialog calls finish, arrives here with the flag false
		// and ends the process; after a tweet or URL launch the flag is true and the process
		// survives.
		if (!_tweetFlag) {
			// Globalのstaticメンバなど全てを一旦破棄し、onCreatedからスタートさせる
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void finish() {
		super.finish();
	
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// BACK is consumed by returning true so the default handling, which would finish the
		// activity, does not run; other keys return false as unhandled.
		boolean bRet = false;
		
		switch (keyCode)
		{
		// BACKキーで終了させない
		case KeyEvent.KEYCODE_BACK:
			// Id 0 maps to the exit confirmation built in onCreateDialog.
			showDialog(0);	
			bRet = true;
			break;
		default:
			break;
		}
		
		return bRet;
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		// Only id 0 builds a dialog; any other id returns null.
		Dialog dialog = null;
		switch (id) {

        case 0:
        	// Not cancelable, so the user must pick a button; the positive one finishes the
        	// activity, which ends in onDestroy, and the negative one only closes the dialog.
        	dialog = new AlertDialog.Builder(this)
        	.setMessage("「アプリ」を終了しますか?")
        	.setCancelable(false)
        	.setPositiveButton("終了する", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
        			finish();
        		}
        	})
        	.setNegativeButton("終了しない", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
        		}
        	})
        	.create();
        	break;
		}
		return dialog;
	}
	
	
	
	public static void launchTwitter(String text)
	{
		// Set first so that onDestroy, if this activity is destroyed while the tweet screen is
		// open, leaves the process alive.
		_tweetFlag = true;
		
		Intent intent = new Intent(me, TweetActivity.class);
		
		// Callback scheme and host, consumer key and secret are read from string resources, each
		// under an extra name also taken from resources; the tweet text goes under its own extra.
		intent.putExtra(me.getString(R.string.extra_twitter_callback_scheme), me.getString(R.string.twitter_callback_scheme_sample));
		intent.putExtra(me.getString(R.string.extra_twitter_callback_host),   me.getString(R.string.twitter_callback_host_sample));
		intent.putExtra(me.getString(R.string.extra_twitter_consumer_key),    me.getString(R.string.twitter_consumer_key_sample));
		intent.putExtra(me.getString(R.string.extra_twitter_consumer_secret), me.getString(R.string.twitter_consumer_secret_sample));
		
		intent.putExtra(me.getString(R.string.extra_twitter_text), text);
		
		
		// Started for a result tagged with TWEET_ACTIVITY_REQUEST_CODE, so the outcome arrives in
		// onActivityResult.
		me.startActivityForResult(intent, TWEET_ACTIVITY_REQUEST_CODE);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the tweet request code is handled, and only a RESULT_OK outcome is logged; all
		// other codes and results are ignored.
		switch (requestCode) {

		case TWEET_ACTIVITY_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Log.d("TweetActivity", "OK");
			}
			break;
		}
	}
	
	
	public static void vibration()
	{
		
		// Fetched on each call through me; the vibration lasts 300 milliseconds.
		Vibrator myVib = (Vibrator) me.getSystemService(VIBRATOR_SERVICE);

		// 時間を指定 → ミリ秒単位で指定
		myVib.vibrate(300);
		
	}
	
	public static void launchUrl(String u)
	{
		_tweetFlag = true;

		// Leading and trailing whitespace is trimmed before parsing so it does not end up inside
		// the URI.
		u = u.trim();
		Intent i = new Intent(
								Intent.ACTION_VIEW, 
								Uri.parse(u)
							);
		me.startActivity(i);
	}
	
	public static void launchUrlEncording(String u, String message)
	{
		try {
		// The message is form-encoded as UTF-8 and appended to u, so "a b&c" becomes "a+b%26c"; if
		// encoding fails, u is used unchanged without the message.
		u = u + URLEncoder.encode(message, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Intent i = new Intent(
								Intent.ACTION_VIEW, 
								Uri.parse(u)
							);
		me.startActivity(i);
	}

	protected void setUpIconLoader1() {
		// The null check makes setup run once per process; if anything below throws, the exception
		// is logged and swallowed, and the loader may already be assigned while the layout work is
		// incomplete.
		if (_iconLoader1 == null) {
			try {
				_iconLoader1 = new IconLoader<Integer>(_MEDIA_CODE1, this);
				Log.v(_MRD_LOG_TAG, "_iconLoader: " + _iconLoader1);
				
				// Cocos2DEにより完全に固定用
				
		        ViewGroup vGrp = (ViewGroup) findViewById(R.id.iconCellLayout1);
		        Log.v(_MRD_LOG_TAG, "vGrp: " + vGrp);
		        
		        // 画面サイズを取得
		        WindowManager wm    = (WindowManager)getSystemService(WINDOW_SERVICE);
		        Display       display = wm.getDefaultDisplay();
		        int           nWinWidth = display.getWidth(); 
		        
		        // 画面下にしか表示しない（その位置にあって左右マージンが画面サイズ比で変更する）
		        int nLaySize = (nWinWidth/5) +200;
		        // Example: a 1080-pixel-wide display gives a height of 1080/5 + 200 = 416 pixels
		        // and side margins of 1080/40 = 27 pixels, with integer division throughout.
		        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, nLaySize);	//幅、高さ
		        // A nonzero value turns the rule on, pinning the full-width strip to the parent's
		        // bottom edge.
		        layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);

		        int nLRMargin = nWinWidth/40;
		        layParams.setMargins(nLRMargin, 0, nLRMargin, 0);//左、上、右、下

		        // Same view as vGrp, looked up again by its ID.
		        findViewById(R.id.iconCellLayout1).setLayoutParams(layParams);
		        
		        
		        
		        // Only children that are IconCell are attached to the loader; other children are
		        // skipped.
		        int c = vGrp.getChildCount();
		        for (int i = 0; i < c; ++i) {
		            View view = vGrp.getChildAt(i);
		            Log.v(_MRD_LOG_TAG, "View at " + i + ":" + view);
		            if (view instanceof IconCell) {
		                IconCell iconCell = (IconCell) view;
		                iconCell.addToIconLoader(_iconLoader1);
		            }
		        }
		        
		        //
		        // MrdPLUSアイテムをIDLEモードに設定
		        //
		        
                vGrp.setVisibility(View.GONE);
                // The group starts hidden and disabled; visibleMRDIcon1 later shows it and starts
                // loading.
                vGrp.setEnabled(false);
                
	            // ICON更新間隔の変更は秒単位で指定します
	            _iconLoader1.setRefreshInterval(15);
		        
			} catch (Exception e) {
		    	Log.w(_MRD_LOG_TAG, "Exception in creation");
		        e.printStackTrace();
		    }
		}
	}

	protected void setUpIconLoader2() {
		// Same pattern as setUpIconLoader1, but the group keeps the size and position given by the
		// layout.
		if (_iconLoader2 == null) {
			try {
				_iconLoader2 = new IconLoader<Integer>(_MEDIA_CODE2, this);
				Log.v(_MRD_LOG_TAG, "_iconLoader: " + _iconLoader2);
				
				// Cocos2DEにより完全に固定用
				
		        ViewGroup vGrp = (ViewGroup) findViewById(R.id.iconCellLayout2);
		        Log.v(_MRD_LOG_TAG, "vGrp: " + vGrp);
			        
		        int c = vGrp.getChildCount();
		        for (int i = 0; i < c; ++i) {
		            View view = vGrp.getChildAt(i);
		            Log.v(_MRD_LOG_TAG, "View at " + i + ":" + view);
		            if (view instanceof IconCell) {
		                IconCell iconCell = (IconCell) view;
		                iconCell.addToIconLoader(_iconLoader2);
		            }
		        }
		        
		        //
		        // MrdPLUSアイテムをIDLEモードに設定
		        //
		        
                vGrp.setVisibility(View.GONE);
                vGrp.setEnabled(false);

	            // ICON更新間隔の変更は秒単位で指定します
	            _iconLoader2.setRefreshInterval(15);
		        
			} catch (Exception e) {
		    	Log.w(_MRD_LOG_TAG, "Exception in creation");
		        e.printStackTrace();
		    }
		}
	}
	
	
	protected void setUpIconLoader3() {
		if (_iconLoader3 == null) {
			try {
				// Differs from the first loader in using _MEDIA_CODE3, a square cell placed at the
				// bottom left, and a 5-second refresh interval.
				_iconLoader3 = new IconLoader<Integer>(_MEDIA_CODE3, this);
				Log.v(_MRD_LOG_TAG, "_iconLoader: " + _iconLoader3);
				
				// Cocos2DEにより完全に固定用
				
		        ViewGroup vGrp = (ViewGroup) findViewById(R.id.iconCellLayout3);
		        Log.v(_MRD_LOG_TAG, "vGrp: " + vGrp);
		        
		        // 画面サイズを取得
		        WindowManager wm    = (WindowManager)getSystemService(WINDOW_SERVICE);
		        Display       display = wm.getDefaultDisplay();
		        int           nWinWidth = display.getWidth(); 
		        
		        int nLaySize = nWinWidth/6;
		        // Example: at 1080 pixels wide the square cell is 1080/6 = 180 pixels a side, the
		        // left margin 1080/20 = 54 and the bottom margin 10800/55 = 196 after truncation;
		        // multiplying before dividing keeps 10/55 from truncating to zero.
		        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams( nLaySize, nLaySize);//幅、高さ
		        layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);

		        int nLMargin = nWinWidth/20;
		        int nBMargin = nWinWidth*10/55;
		        layParams.setMargins(nLMargin, 0, 0, nBMargin);//左、上、右、下

		        findViewById(R.id.iconCellLayout3).setLayoutParams(layParams);
		        
		        
		        int c = vGrp.getChildCount();
		        for (int i = 0; i < c; ++i) {
		            View view = vGrp.getChildAt(i);
		            Log.v(_MRD_LOG_TAG, "View at " + i + ":" + view);
		            if (view instanceof IconCell) {
		                IconCell iconCell = (IconCell) view;
		                iconCell.addToIconLoader(_iconLoader3);
		            }
		        }
		        
		        //
		        // MrdPLUSアイテムをIDLEモードに設定
		        //
		        
                vGrp.setVisibility(View.GONE);
                vGrp.setEnabled(false);

	            // ICON更新間隔の変更は秒単位で指定します
	            _iconLoader3.setRefreshInterval(5);

		        
			} catch (Exception e) {
		    	Log.w(_MRD_LOG_TAG, "Exception in creation");
		        e.printStackTrace();
		    }
		}
	}
	
	
	public static void visibleMRDIcon1()
	{
		
		// Posted to _mHandler so the view change runs on the handler's thread whatever thread
		// calls this; the flag is set only after loading starts, and onResume uses it to restart
		// loading.
		_mHandler.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup vGrp = (ViewGroup) me.findViewById(R.id.iconCellLayout1);
				vGrp.setVisibility(View.VISIBLE);
				vGrp.setEnabled(true);				

				// MrdPLUSのアイコン読み込み開始
				_iconLoader1.startLoading();
				_iconLoader1Flag = true;
			}
		});
		
	}
	
public static void visibleMRDIcon2()
	{
		
		// Same steps as visibleMRDIcon1, applied to iconCellLayout2 and _iconLoader2.
		_mHandler.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup vGrp = (ViewGroup) me.findViewById(R.id.iconCellLayout2);
				vGrp.setVisibility(View.VISIBLE);
				vGrp.setEnabled(true);				

				// MrdPLUSのアイコン読み込み開始
				_iconLoader2.startLoading();
				_iconLoader2Flag = true;
				
			}
		});
		
	}

public static void visibleMRDIcon3()
{
	
	_mHandler.post(new Runnable() {
		@Override
		public void run() {
			ViewGroup vGrp = (ViewGroup) me.findViewById(R.id.iconCellLayout3);
			vGrp.setVisibility(View.VISIBLE);
			vGrp.setEnabled(true);				

			// MrdPLUSのアイコン読み込み開始
			_iconLoader3.startLoading();
			_iconLoader3Flag = true;
			
		}
	});
	
}
	
	public static void invisibleMRDIcon1()
	{
		// Reverses visibleMRDIcon1: hides and disables the group, stops loading and clears the
		// flag so onResume will not restart it.
		_mHandler.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup vGrp = (ViewGroup) me.findViewById(R.id.iconCellLayout1);
				vGrp.setVisibility(View.GONE);
				vGrp.setEnabled(false);
				
				// MrdPLUSのアイコン読み込み停止
				_iconLoader1.stopLoading();
				_iconLoader1Flag = false;
				
			}
		});

	}
	
	public static void invisibleMRDIcon2()
	{
		_mHandler.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup vGrp = (ViewGroup) me.findViewById(R.id.iconCellLayout2);
				vGrp.setVisibility(View.GONE);
				vGrp.setEnabled(false);
				
				// MrdPLUSのアイコン読み込み停止
				_iconLoader2.stopLoading();
				_iconLoader2Flag = false;
				
			}
		});

	}

	public static void invisibleMRDIcon3()
	{
		// Same steps as invisibleMRDIcon1, applied to iconCellLayout3 and _iconLoader3.
		_mHandler.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup vGrp = (ViewGroup) me.findViewById(R.id.iconCellLayout3);
				vGrp.setVisibility(View.GONE);
				vGrp.setEnabled(false);
				
				// MrdPLUSのアイコン読み込み停止
				_iconLoader3.stopLoading();
				_iconLoader3Flag = false;
				
			}
		});

	}
	
	public static void visibleWallAd1()
	{
		_mHandler.post(new Runnable() {
			@Override
			public void run() {
				
			}
		});
	
	}
	
	public static void oepnImobileAdJava()
	{
		// アイモバ広告を表示します
		me.runOnUiThread(new Runnable() {
			public void run() {
				// Shows the full-screen spot registered in onCreate; runOnUiThread runs it at once
				// when already on the UI thread and queues it otherwise.
				ImobileSdkAd.showAd(me, IMOBILE_SPOT_ID);
			}
		});
		
	}


  	/**
  	 * Listens for the push message action with mReceiver and the registration action with
  	 * mBroadcastReceiver; both action names are built from this package name.
  	 */
  	public void registerReceivers() {
  		
  		//Registration receiver
  		IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
  		// アプリ実行中のpush通知に対応する
  		registerReceiver(mReceiver, intentFilter);
 
  		//Registration of the receiver
  		IntentFilter intentFilter1 = new IntentFilter(getPackageName() + "." + "com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION");
  		registerReceiver(mBroadcastReceiver, intentFilter1);  
  	}
 
  	public void unregisterReceivers() {
  		//Unregister receivers on pause
  		try {
  			// Unregistering a receiver that is not registered throws IllegalArgumentException, so
  			// each call is wrapped separately and a failure on the first does not skip the second.
  			unregisterReceiver(mReceiver);
  		} catch (Exception e) {
  			// pass.
  		}
 
  		try {
  			unregisterReceiver(mBroadcastReceiver);
  		} catch (Exception e) {
  			//pass through
  		}
  	}
 
  	//Registration of the receivers
  	BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver() {
  		@Override
  		public void onRegisterActionReceive(Context context, Intent intent) {
  			// Registration outcomes arrive as broadcasts and go through the same checkMessage path
  			// as launch intents.
  			checkMessage(intent);
  		}	
  	};
 
  	//Handle push notification message& Registration and unregistration.
  	private BroadcastReceiver mReceiver = new BasePushMessageReceiver() {
  		@Override
  		protected void onMessageReceive(Intent intent) {
  			//pw_data_json_string contains JSON payload of push notification.
  			showMessage("push message is " + intent.getExtras().getString("pw_data_json_string"));
  		}
  	};
 
  	//Handle push notification messages if activity is started by clicking notification
  	private void checkMessage(Intent intent) {
  		// Extras are tested in a fixed order and only the first present one produces a toast;
  		// after any non-null intent, resetIntentValues clears one event extra from the activity's
  		// current intent.
  		if (null != intent) {
  			if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
  				showMessage("push message is " + intent.getExtras().getString(
  						"PUSH_RECEIVE_EVENT"));
  			} else if (intent.hasExtra("REGISTER_EVENT")) {
  				showMessage("register");
  			} else if (intent.hasExtra("UNREGISTER_EVENT")) {
  				showMessage("unregister");
  			} else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
  				showMessage("register error");
  			} else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
  				showMessage("unregister error");
  			}
 
  			resetIntentValues();
  		}
  	}
 
  	/**
  	 * Will check main Activity intent and if it contains any PushWoosh data, will clear it
  	 */
  	private void resetIntentValues() {
  		// The else-if chain removes at most one extra, the first found in the same order
  		// checkMessage uses.
  		Intent mainAppIntent = getIntent();
 
  		if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {
  			mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
  		} else if (mainAppIntent.hasExtra("REGISTER_EVENT")) {
  			mainAppIntent.removeExtra("REGISTER_EVENT");
  		} else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) {
  			mainAppIntent.removeExtra("UNREGISTER_EVENT");
  		} else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {
  			mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
  		} else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {
  			mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
  		}
 
  		// Stores the edited intent back as the activity's intent.
  		setIntent(mainAppIntent);
  	}
 
  	private void showMessage(String message) {
  		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  	}
 
  	@Override
  	protected void onNewIntent(Intent intent) {
  		super.onNewIntent(intent);
		// Set first because resetIntentValues, run inside checkMessage, edits getIntent();
		// afterwards an empty Intent replaces it so the event is not handled again.
		setIntent(intent);

  		//Handler for push messages
  		checkMessage(intent);
		setIntent(new Intent());
  	}   
}
