/*
 * Subclass of PinnedHeaderListView that only passes through the XML-inflation constructor.
 */
package com.zalvivio.util.sectionlist;

import android.content.Context;
import android.util.AttributeSet;

public class FlowHeaderListView extends PinnedHeaderListView {
	public FlowHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
