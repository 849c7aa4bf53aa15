/*
 * Holds the shared string keys for passing a manager key, serialized element, element index, path
 * and unique id in Bundles; the pager adapter puts the manager key and index into fragment
 * arguments.
 */
package com.brilalio.content.ui;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;

public interface IContentUserInterface<
  ElementClass extends IContentElement,
  ManagerClass extends IContentManager<ElementClass>
> {
	public static final String EXTRA_KEY_MANAGER_KEY = "nudge.manager";
	public static final String EXTRA_KEY_ELEMENT = "nudge.serializedElement";
	public static final String EXTRA_KEY_ELEMENT_INDEX = "nudge.elementIndex";
	public static final String EXTRA_KEY_ELEMENT_PATH = "nudge.elementPath";
	public static final String EXTRA_KEY_ELEMENT_UNIQUEID = "nudge.elementUniqueId";
}
