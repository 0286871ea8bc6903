/*
 * Stand-in for the MrdPLUS SDK's IconLoader. The ad service is not rebuilt: this keeps its cells
 * and whether it is loading, and logs each start and stop in place of fetching icons.
 */
package jp.maru.mrd;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IconLoader<T> {

	private static final String TAG = "IconLoader";
	private final String mediaCode;
	private final List<IconCell> cells = new ArrayList<IconCell>();
	private int refreshInterval;
	private boolean loading;

	public IconLoader(String mediaCode, Context context) {
		this.mediaCode = mediaCode;
	}

	/** In seconds. */
	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public void startLoading() {
		loading = true;
		Log.i(TAG, "start loading " + this);
	}

	public void stopLoading() {
		loading = false;
		Log.i(TAG, "stop loading " + this);
	}

	void add(IconCell cell) {
		cells.add(cell);
	}

	@Override
	public String toString() {
		return mediaCode + " (" + cells.size() + " cells, every " + refreshInterval + " s, loading: " + loading + ")";
	}
}
