package com.brilalio.content.ui;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;
import com.brilalio.content.News;

import java.util.ArrayList;
import java.util.List;

/** A caller's list row and adapter: the row shows the element's summary. Also reads and pulls lists for the tests. */
public class Row<E extends IContentElement> extends TextView implements IContentViewItem<E> {
	public Row(Context context) {
		super(context);
	}

	@Override public void configure(int position, E element) {
		setText(element.getSummary());
	}

	public static <M extends IContentManager<News.Item>> ContentAdapter<News.Item, M, Row<News.Item>> adapter(Context c, M manager) {
		return new ContentAdapter<News.Item, M, Row<News.Item>>(c, manager) {
			@Override protected Row<News.Item> initializeElementView(int position) { return new Row<News.Item>(context); }
		};
	}

	/** The texts of the rows the list shows. */
	public static String texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof Row) texts.add(((Row<?>) list.getChildAt(i)).getText().toString());
		}
		return texts.toString();
	}

	/** Clicks the row at position (counting header rows). */
	public static void click(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, 0);
	}

	/** Pulls the list down from its top far enough to refresh it. */
	public static void pull(ListView list) {
		float y = 400 * list.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			list.onTouchEvent(MotionEvent.obtain(t, t, action, 20, action == MotionEvent.ACTION_DOWN ? 5 : y, 0));
		}
	}
}
