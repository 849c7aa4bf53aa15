/*
 * Adapter whose rows are header-capable views, asking getHeaderInfo for each row whether to show a
 * header and what it holds, so sections can be marked above chosen elements.
 */
package com.brilalio.content.ui;

import android.content.Context;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;

public abstract class SectionedContentAdapter<
		ElementClass extends IContentElement,
		ManagerClass extends IContentManager<? extends IContentElement>,
		ItemWithHeaderViewClass extends ContentHeaderViewItem<ElementClass, ? extends IContentViewItem<ElementClass>>
>
		extends ContentAdapter<ElementClass, ManagerClass, ItemWithHeaderViewClass>
		implements IContentAdapter<ElementClass, ManagerClass, ItemWithHeaderViewClass> {

	public SectionedContentAdapter(Context context, ManagerClass manager) {
		super(context, manager);
	}

	@Override
	protected void configureElementView(ItemWithHeaderViewClass item, int position, ElementClass element) {
		ContentHeaderViewItem.HeaderInfo headerInfo = getHeaderInfo(position, element);
		item.configure(position, element, headerInfo);
	}

	/**
	 * Return null or a HeaderInfo whose isVisible is false to hide the row's header; the row view
	 * type decides which HeaderInfo subclass it expects.
	 */
	protected abstract ContentHeaderViewItem.HeaderInfo getHeaderInfo(int position, ElementClass element);
}
