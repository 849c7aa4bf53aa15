/*
 * Row view that stacks an optional header above a content view in a vertical layout. It passes
 * each element to the content view and shows or hides the header from a HeaderInfo. Subclasses
 * supply both views through the two abstract factories, which run during construction.
 */
package com.brilalio.content.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brilalio.content.IContentElement;

public abstract class ContentHeaderViewItem<ElementClass extends IContentElement, ContentViewItemClass extends IContentViewItem<ElementClass>>
		extends LinearLayout
		implements IContentViewItem<ElementClass> {

	public static class HeaderInfo {
		public final boolean isVisible;

		public HeaderInfo(boolean hasHeader) {
			this.isVisible = hasHeader;
		}
	}

	protected ContentViewItemClass contentView;
	protected View headerView;

	public ContentHeaderViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		initHeaderAndContentViews(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ContentHeaderViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initHeaderAndContentViews(context);
	}

	protected void initHeaderAndContentViews(Context context) {
		headerView = initializeHeaderView();
		contentView = initializeContentView();

		this.setOrientation(VERTICAL);

		// Only the content view is added here, so the header must already be in this layout, as
		// the text subclass arranges by inflating first, or be null for no header.
		this.addView((View) contentView);
	}

	@Override
	public void configure(int position, ElementClass element) {
		// A null HeaderInfo hides the header.
		configure(position, element, null);
	}

	public void configure(int position, ElementClass element, HeaderInfo headerInfo) {
		contentView.configure(position, element);
		configureHeaderView(position, headerInfo);
	}

	/**
	 * Returns true only when a header exists and is made visible, telling overrides whether to
	 * fill it.
	 */
	protected boolean configureHeaderView(int position, HeaderInfo headerInfo) {
		boolean didSetupHeader = false;

		if (headerView != null) {
			if (headerInfo == null || !headerInfo.isVisible) {
				headerView.setVisibility(View.GONE);
			} else {
				headerView.setVisibility(View.VISIBLE);
				didSetupHeader = true;
			}
		}

		return didSetupHeader;
	}

	public boolean showsHeader() {
		return headerView != null && headerView.getVisibility() == View.VISIBLE;
	}

	protected abstract View initializeHeaderView();
	protected abstract ContentViewItemClass initializeContentView();
}
