/*
 * Base list adapter that shows a content manager's elements by position. It creates a row view
 * through initializeElementView only when the list offers no recycled view, then fills it through
 * configureElementView.
 */
package com.brilalio.content.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;

public abstract class ContentAdapter<
  ElementClass extends IContentElement,
  ManagerClass extends IContentManager<? extends IContentElement>,
  ViewClass extends IContentViewItem<ElementClass>
>
  extends BaseAdapter
  implements IContentAdapter<ElementClass, ManagerClass, ViewClass> {
	protected final Context context;
	protected final ManagerClass manager;

	public ContentAdapter(Context context, ManagerClass manager) {
		super();

		this.context = context;
		this.manager = manager;
	}

	public int getCount() {
		return manager.count();
	}

	public Object getItem(int position) {
		return manager.elementAt(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Does nothing here; subclasses may override it to release held resources.
	 */
	public void freeMemory() {}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewClass item = (ViewClass)convertView;
		if (item == null) {
			item = initializeElementView(position);
		}

		configureElementView(item, position, (ElementClass)getItem(position));
		return (View) item;
	}

	/**
	 * Subclasses override this to pass extra data; the default lets the view fill itself.
	 */
	protected void configureElementView(ViewClass item, int position, ElementClass element) {
		item.configure(position, element);
	}

	protected abstract ViewClass initializeElementView(int position);
}
