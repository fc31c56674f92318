/*
 * A ListView that measures its height in AT_MOST mode with a very large bound, so it reports the
 * full height of all items instead of scrolling within a limited height.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自己定义的ListView
 * 
 */
public class HHAtMostListView extends ListView {

	public HHAtMostListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HHAtMostListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HHAtMostListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 该常量将大小设置为最大可能以保持最大的可能性。
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The shift keeps the size within a MeasureSpec's 30-bit size field, leaving the two mode
		// bits intact. Width is measured as given.
		super.onMeasure(widthMeasureSpec, expandSpec);

	}

}
