/*
 * Stand-in for the MrdPLUS SDK's IconCell: a view in the layout that an IconLoader fills with an
 * icon. The layout gives it a solid colour in place of the icon.
 */
package jp.maru.mrd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IconCell extends View {

	public IconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addToIconLoader(IconLoader<?> loader) {
		loader.add(this);
	}
}
