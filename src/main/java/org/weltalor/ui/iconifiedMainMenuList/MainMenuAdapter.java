/*
 * Builds each list row in code, a horizontal LinearLayout with an ImageView as child 0 and a
 * TextView as child 1, and fills both from the arrays at the row's position; getView rows get 4 dp
 * of padding, drop-down rows 12 dp.
 */
package org.weltalor.ui.iconifiedMainMenuList;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Rows of an icon and a title, for the action bar's navigation list. */
public class MainMenuAdapter extends BaseAdapter {

	protected final Context context;
	protected final int[] icons;
	protected final CharSequence[] titles;

	/** icons[i] (a drawable resource, 0 for none) goes with titles[i]. */
	public MainMenuAdapter(Context context, int[] icons, CharSequence[] titles) {
		this.context = context;
		this.icons = icons;
		this.titles = titles;
	}

	/**
	 * The count comes from titles, so icons needs at least as many entries.
	 */
	public int getCount() { return titles.length; }
	public Object getItem(int position) { return titles[position]; }
	public long getItemId(int position) { return position; }

	public View getView(int position, View convertView, ViewGroup parent) {
		return row(position, convertView, 4);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return row(position, convertView, 12);
	}

	private View row(int position, View convertView, int padDp) {
		// A recycled view is cast and reused as it was built, keeping the padding it was made
		// with; only a null one is built anew.
		LinearLayout row = (LinearLayout)convertView;
		if (row == null) {
			// Converts dp to pixels, e.g. 12 dp at density 2.0 gives 24 px.
			int pad = (int)(padDp * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.addView(new ImageView(context));
			TextView text = new TextView(context);
			text.setPadding(pad, 0, 0, 0);
			row.addView(text);
		}
		ImageView icon = (ImageView)row.getChildAt(0);
		icon.setImageResource(icons[position]);
		icon.setVisibility(icons[position] != 0 ? View.VISIBLE : View.GONE);
		((TextView)row.getChildAt(1)).setText(titles[position]);
		return row;
	}
}
