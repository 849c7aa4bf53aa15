// Stand-in for the IndexableListView widget, which can't be had here: the searchable list's
// ListView (the fast scroll the fragment turns on is ListView's own).
package com.woozzu.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class IndexableListView extends ListView {
	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
