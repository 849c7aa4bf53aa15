/*
 * A list adapter for a slide menu whose rows are Entry models, each carrying a tag, text, icon and
 * selection flag. configureView casts each row view to ISlideMenuListItemView, so the views that
 * subclasses create in initializeView must implement it. setSelectedView marks one position and
 * redraws, and getEntry looks an entry up by tag.
 */
package com.brilalio.view;

import android.content.Context;
import android.view.View;

import com.brilalio.list.NudgeListAdapter;

import java.util.List;

public abstract class SlideMenuAdapter<ViewClass extends View> extends NudgeListAdapter<SlideMenuAdapter.Entry, ViewClass> {
	public interface ISlideMenuListItemView {
		void configure(Entry entry);
	}
	
	public static class Entry {
		public static final int TAG_INITIAL = 0;
		public static final int TAG_INVALID = Integer.MAX_VALUE;
		
		public Entry(int tag, String text, int iconResource, boolean header) {
			this.tag = tag;
			this.text = text;
			this.iconResource = iconResource;
			this.header = header;
		}
		public Entry(int tag, String text, int iconResource) {
			this(tag, text, iconResource, false);
		}
		public final int tag;
		public String text;
		public int iconResource;
		public boolean selected = false;
		public final boolean header;
	}

	// get section
	protected int selectedView = 0;
	public int getSelectedView() { return selectedView; }

	public SlideMenuAdapter(Context context, List<? extends Entry> entries) {
		super(context, entries);
	}

	@Override
	protected void configureView(ViewClass view, int position, Entry entry) {
		((ISlideMenuListItemView)view).configure(entry);
	}

	///////////////// public api //////////////////

	public void setSelectedView(int index) {
		selectedView = index;
		// header entries keep their selection state
		for (int i = 0; i < models.size(); i++) {
			Entry entry = models.get(i);
			if (!entry.header) {
				// With index 2, position 2 becomes selected and every other non-header entry is
				// cleared; an index out of range clears them all.
				entry.selected = i == index;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Linear search that returns the first entry with this tag, or null if none matches.
	 */
	public Entry getEntry(int tag) {
		for (Entry entry: models) {
			if (entry.tag == tag) {
				return entry;
			}
		}
		return null;
	}

	@Override
	protected abstract ViewClass initializeView(int position);
}
