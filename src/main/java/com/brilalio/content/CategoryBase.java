/*
 * Models one node of a category tree that holds both child categories and content elements. Each
 * node stores its depth, its position among its parent's children and a weak link to that parent,
 * and addChild and removeChild keep these consistent so getIndexPath can rebuild a node's location
 * by walking upward. Recursive counts, listings and positional lookup all visit own elements
 * first, then children in list order, so positions agree across them.
 */
package com.brilalio.content;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CategoryBase<ElementClass extends CategorizedElementBase> implements IContentCategory<ElementClass>
{
	/**
	 * Set to null by removeChild; held weakly so a child does not keep its parent reachable, and
	 * get() can also yield null once the parent is collected.
	 */
	protected WeakReference<CategoryBase<ElementClass>> parent;
	protected int depth;
	protected final List<CategoryBase<ElementClass>> children;
	protected final List<ElementClass> elements;
	/**
	 * Starts at -1, is set by addChild and is renumbered after removals from the parent.
	 */
	protected int indexInParent;
	
	public int getIndexInParent() {
		return indexInParent;
	}
	
	private final WeakReference<CategorizedManagerBase<?,?>> managerRef;
	
	public CategorizedManagerBase<?,?> getManager() {
		return managerRef.get();
	}
	
	public CategoryBase(CategorizedManagerBase<?,?> manager) {
		this.parent = new WeakReference<CategoryBase<ElementClass>>(null);
		this.depth = 0;
		this.children = new ArrayList<CategoryBase<ElementClass>>();
		this.elements = new ArrayList<ElementClass>();
		this.indexInParent = -1;
		managerRef = new WeakReference<CategorizedManagerBase<?,?>>(manager);
	}
	
	@Override
	public final boolean isRootCategory() {
		return getParent() == null;
	}
	
	@Override
	public CategoryBase<ElementClass> getParent() {
		// removed children have no parent reference at all
		return parent == null ? null : parent.get();
	}
	
	@Override
	public int getDepth() {
		return depth;
	}
	
	public void clear() {
		children.clear();
		elements.clear();
	}
	
	@Override
	public int[] getIndexPath() {
		// Fills from the deepest level upward: for depth 2, slot 1 gets this node's index and slot
		// 0 its parent's, so a depth-0 node yields an empty array. Correct only while depth
		// matches the real chain of parents.
		int[] path = new int[depth];
		CategoryBase<ElementClass> category = this;
		for(int i=depth-1; i>=0; i--) {
			path[i] = category.indexInParent;
			category = category.getParent();
		}
		return path;
	}
	
	public CategoryBase<ElementClass> getChild(String keyId) {
		for(CategoryBase<ElementClass> c : children) {
			// Compares with equals, so the first child with a matching key wins and a child whose
			// key is null throws.
			if(c.getKeyIdentifier().equals(keyId)) {
				return c;
			}
		}
		return null;
	}
	
	@Override
	public CategoryBase<ElementClass> childrenAt(int index) {
		return children.get(index);
	}
	
	@Override
	public List<CategoryBase<ElementClass>> getChildren() {
		return children;
	}
	
	@Override
	public int countChildren() {
		return children.size();
	}
	
	@Override
	public int countChildrenRecursive() {
		int count = children.size();
		for(CategoryBase<ElementClass> c : children) {
			count += c.countChildrenRecursive();
		}
		return count;
	}
	
	protected void updateChildrenIndices() {
		for(int i=0; i<children.size(); i++) {
			children.get(i).indexInParent = i;
		}
	}
	
	private void updateDepth(int depth) {
		this.depth = depth;
		for(CategoryBase<ElementClass> child : children) {
			child.updateDepth(depth+1);
		}
	}
	
	@Override
	public void addChild(IContentCategory<? extends ElementClass> child) {
		if(child instanceof CategoryBase<?>) {
			@SuppressWarnings("unchecked")
			CategoryBase<ElementClass> childBase = (CategoryBase<ElementClass>)child;
			// Re-adding an existing child does nothing; a child under another parent is detached
			// there first, which renumbers that parent's remaining children.
			if(childBase.getParent() != this) {
				if(childBase.getParent() != null) {
					childBase.getParent().removeChild(childBase);
				}
				childBase.parent = new WeakReference<CategoryBase<ElementClass>>(this);
				childBase.updateDepth(depth+1);
				childBase.indexInParent = children.size();
				children.add(childBase);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void removeChild(IContentCategory<? extends ElementClass> child) {
		// List removal uses equals; the detached subtree then counts depth from 0 again and the
		// remaining siblings are renumbered.
		CategoryBase<ElementClass> childBase = (CategoryBase<ElementClass>)child;
		children.remove(childBase);
		childBase.updateDepth(0);
		childBase.parent = null;
		updateChildrenIndices();
	}
	
	@Override
	public void removeChild(int index) {
		CategoryBase<ElementClass> childBase = children.get(index);
		children.remove(index);
		childBase.updateDepth(0);
		childBase.parent = null;
		updateChildrenIndices();
	}
	
	
	public void removeAllChildren() {
		children.clear();
	}
	
	
	@Override
	public ElementClass elementAt(int index) {
		return elements.get(index);
	}
	
	@Override
	public List<ElementClass> getElements() {
		return elements;
	}
	
	@Override
	public int countElements() {
		return elements.size();
	}
	
	@Override
	public int countElementsRecursive() {
		int count = elements.size();
		for(CategoryBase<ElementClass> c : children) {
			count += c.countElementsRecursive();
		}
		return count;
	}
	
	@Override
	public void addElement(ElementClass element) {
		// An element belongs to at most one category: adding moves it out of its old category's
		// list, and adding it again to the same category changes nothing.
		if(element.category != this) {
			if(element.category != null) {
				// purge from old category
				element.category.elements.remove(element);
			}
			element.category = this;
			elements.add(element);
		}
	}
	
	@Override
	public void removeElement(ElementClass element) {
		if(elements.remove(element)) {
			element.category = null;
		}
	}
	
	@Override
	public void removeElement(int index) {
		// Removes by position and clears the removed element's back-link in one step; an invalid
		// index throws before anything changes.
		elements.remove(index).category = null;
	}
	
	
	public void removeAllElements() {
		elements.clear();
	}
	
	@Override
	public List<ElementClass> getElementsRecursive() {
		// Builds a fresh list, so callers can change it without affecting the tree.
		List<ElementClass> ret = new ArrayList<ElementClass>(elements);
		for(CategoryBase<ElementClass> child : children) {
			ret.addAll(child.getElementsRecursive());
		}
		return ret;
	}
	
	@Override
	public Map<String,ExtraData> getExtraDatas() {
		Map<String,ExtraData> datas = new HashMap<String,ExtraData>();
		// Children are merged before own elements, so on equal keys an own element's entry
		// replaces a child's, and later siblings replace earlier ones; elements without extra data
		// are skipped.
		for(CategoryBase<ElementClass> child : children) {
			datas.putAll(child.getExtraDatas());
		}
		for(ElementClass e : elements) {
			Map<String, ExtraData> elementDatas = e.getExtraDatas();
			if(elementDatas != null) {
				datas.putAll(elementDatas);
			}
		}
		return datas;
	}
	
	@Override
	public void freeResources(boolean aggressive) {
		for(CategoryBase<ElementClass> c : children) {
			c.freeResources(aggressive);
		}
		for(ElementClass e : elements) {
			e.freeResources(aggressive);
		}
	}
	
	@Override
	public void deleteContentFiles() {
		for(CategoryBase<ElementClass> c : children) {
			c.deleteContentFiles();
		}
		for(ElementClass e : elements) {
			e.deleteContentFiles();
		}
	}
	
	/**
	 * Returns the element at index (considering the elements 
	 * as a continuous list) or throws an IndexOutOfBounds exception.
	 */
	@Override
	public ElementClass elementAtPositionRecursive(int index) {
		int ownElementCount = elements.size();
		if(index >= ownElementCount) {
			// Worked example: with 2 own elements and children holding 3 and 4, index 6 becomes 4
			// here; the first child covers 0 to 2, so the loop moves on with 3 counted and
			// resolves to position 1 in the second child. Each step recounts subtrees recursively.
			int i = index-ownElementCount; // index within children
			int currentCount = 0;
			for(CategoryBase<ElementClass> c : children) {
				int childCount = c.countElementsRecursive();
				if(currentCount+childCount > i) {
					return c.elementAtPositionRecursive(i-currentCount);
				} else {
					currentCount += childCount;
				}
			}
			throw new IndexOutOfBoundsException("Index greater than number of elements: "+countElementsRecursive());
		}
		return elements.get(index);
	}
	
	private static final long serialVersionUID = -5337297362359413088L;
}
