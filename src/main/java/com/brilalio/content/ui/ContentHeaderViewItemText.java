/*
 * Header row whose header is a TextView from an inflated layout, showing the text carried by its
 * own HeaderInfo.
 */
package com.brilalio.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brilalio.content.IContentElement;
import com.brilalio.utils.R;

public abstract class ContentHeaderViewItemText<ElementClass extends IContentElement, ContentViewItemClass extends IContentViewItem<ElementClass>>
		extends ContentHeaderViewItem<ElementClass, ContentViewItemClass> {

	public static class HeaderInfo extends ContentHeaderViewItem.HeaderInfo {
		public final String text;

		/**
		 * The header is visible exactly when text is non-null: "A" shows, null hides.
		 */
		public HeaderInfo(String text) {
			super(text != null);

			this.text = text;
		}

		public HeaderInfo(boolean hasHeader, String text) {
			super(hasHeader);

			this.text = text;
		}
	}

	public ContentHeaderViewItemText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentHeaderViewItemText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initHeaderAndContentViews(Context context) {
		// Inflating must come before the super call, because its initializeHeaderView looks up the
		// header id among the inflated children.
		LayoutInflater.from(context).inflate(getLayoutResource(), this);

		super.initHeaderAndContentViews(context);
	}

	/**
	 * Subclasses may return another layout, which must still contain a TextView with the header
	 * id.
	 */
	public int getLayoutResource() {
		return R.layout.list_item_view_header_text;
	}

	@Override
	protected final View initializeHeaderView() {
		return findViewById(R.id.header);
	}

	@Override
	protected boolean configureHeaderView(int position, ContentHeaderViewItem.HeaderInfo headerInfo) {
		boolean didSetupHeader = false;

		// Text is set only when the base made the header visible; a visible HeaderInfo must then
		// be this subclass's type, since it is cast.
		if (super.configureHeaderView(position, headerInfo)) {
			HeaderInfo textHeaderInfo = (HeaderInfo) headerInfo;

			TextView headerTextView = (TextView) headerView;
			headerTextView.setText(textHeaderInfo.text);

			didSetupHeader = true;
		}

		return didSetupHeader;
	}
}
