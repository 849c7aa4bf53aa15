/*
 * Row view contract: fill the view from an element and its position.
 */
package com.brilalio.content.ui;

import com.brilalio.content.IContentElement;

public interface IContentViewItem<ElementClass extends IContentElement> {
	public void configure(int position, ElementClass element);
}
