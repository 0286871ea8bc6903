/*
 * Stores the given activity and layout and, during construction, runs adInit, which only prints a
 * line.
 */
package jp.co.evvatec.mimikaki2;

import android.app.Activity;
import android.widget.LinearLayout;

public class MyAds {

	private final String myAdID = "YOUR_ADMOB_ID";

	private LinearLayout mLayout;
	private Activity mActivity;

	public MyAds(Activity act,LinearLayout layout){
		mActivity = act;
		mLayout = layout;
		adInit();
	}

	private void adInit(){
		System.out.println("adinit");
	}
}
