/*
 * List adapter that reads rows from a cached element list instead of the manager. It swaps that
 * list between all elements and search results and notifies the list after each swap.
 */
package com.brilalio.content.ui;

import android.content.Context;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;

import java.util.List;

public abstract class SearchableContentAdapter<
		ModelClass extends IContentElement,
		ContentManagerClass extends IContentManager<ModelClass>,
		ViewClass extends IContentViewItem<ModelClass>
>
		extends ContentAdapter<ModelClass, ContentManagerClass, ViewClass> {

	/**
	 * Manager changes after a swap stay unseen until showAllElements reloads; performSearch must
	 * not return null, as getCount calls size().
	 */
	private List<ModelClass> cachedModels;

	public List<ModelClass> getCachedModels() {
		return cachedModels;
	}

	public SearchableContentAdapter(Context context, ContentManagerClass manager) {
		super(context, manager);

		cachedModels = manager.allElements();
	}

	@Override
	public int getCount() {
		return cachedModels.size();
	}

	@Override
	public Object getItem(int position) {
		return cachedModels.get(position);
	}

	public void showAllElements() {
		cachedModels = manager.allElements();
		notifyDataSetChanged();
	}

	public void showSearch(String [] searchTerms) {
		cachedModels = performSearch(searchTerms);
		notifyDataSetChanged();
	}

	protected abstract List<ModelClass> performSearch(String[] searchTerms);
}
