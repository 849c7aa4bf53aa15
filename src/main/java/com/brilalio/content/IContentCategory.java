package com.brilalio.content;

import java.util.List;

/**
 * A category is itself a content element, so it has a key, a summary and extra data.
 */
public interface IContentCategory <ElementClass extends ICategorizedContentElement> extends IContentElement {
	// category management
	public boolean isRootCategory();
	/** Returns the category's parent, or null. */
	public IContentCategory<? extends ElementClass> getParent();
	/**
	 * The root is depth 0 and each level adds one; getIndexPath returns this many indices.
	 */
	public int getDepth();
	/** Returns the index path to the category from the root category. 
	 * The root category has an empty index path. */
	public int[] getIndexPath();
	
	// category children management
	public List<? extends IContentCategory<? extends ElementClass>> getChildren();
	public IContentCategory<ElementClass> childrenAt(int index);
	public int countChildren();
	public int countChildrenRecursive();
	/** If the category doesn't contain the argument as a child, 
	 * it will be added. */
	public void addChild(IContentCategory<? extends ElementClass> category);
	public void removeChild(IContentCategory<? extends ElementClass> category);
	public void removeChild(int index);
	
	// category element management
	public List<ElementClass> getElements();
	public int countElements();
	public int countElementsRecursive();
	public void addElement(ElementClass element);
	public void removeElement(ElementClass element);
	public void removeElement(int index);
	public ElementClass elementAt(int index);
	
	/**
	 * Index into the flattened order returned by getElementsRecursive.
	 */
	public ElementClass elementAtPositionRecursive(int index);
	
	public List<ElementClass> getElementsRecursive();
}
