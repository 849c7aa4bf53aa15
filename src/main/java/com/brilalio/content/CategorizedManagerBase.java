/*
 * Serves a content manager's elements from a category tree instead of a flat list. The root is
 * built once by the subclass hook during construction; counting, listing and positional access
 * walk that tree, with each category's own elements before its children's subtrees. Reload and
 * cleanup run the superclass step first, then the same step on the tree.
 */
package com.brilalio.content;

import android.content.Context;

import java.net.URL;
import java.util.List;

import org.weltalor.download.DownloadManager;

public abstract class CategorizedManagerBase<CategoryClass extends CategoryBase<ElementClass>, ElementClass extends CategorizedElementBase>
	extends AbstractUpdatableManager<ElementClass> 
	implements ICategorizedContentManager<CategoryClass, ElementClass>
{
	protected final CategoryClass rootCategory;
	
	public CategorizedManagerBase(DownloadManager downloadManager, URL updateURL, Context context, String localPath) {
		super(downloadManager, updateURL, context, localPath);
		// Runs after the superclass constructor but before any subclass field initializers, so the
		// hook must not depend on subclass fields.
		rootCategory = initializeRootCategory();
	}
	
	protected abstract CategoryClass initializeRootCategory();

	@Override
	public CategoryClass getRootCategory() {
		return rootCategory;
	}
	
	@Override
	public int countRootCategories() {
		return rootCategory.getChildren().size();
	}
	
	@Override
	protected void purgeBeforeParsingLocalData() {
		super.purgeBeforeParsingLocalData();
		rootCategory.removeAllChildren();
		rootCategory.removeAllElements();
	}
	
	@Override
	protected void clearAll() {
		super.clearAll();
		rootCategory.clear();
	}
	
	@Override
	public int count() {
		return rootCategory.countElementsRecursive();
	}
	
	@Override
	public List<ElementClass> allElements() {
		return rootCategory.getElementsRecursive();
	}
	
	@Override
	public ElementClass elementAt(int position) {
		return rootCategory.elementAtPositionRecursive(position);
	}
	
	@SuppressWarnings("unchecked")
	@Override 
	public CategoryClass getCategory(int[] indexPath) {
		// Descends one level per entry, e.g. path {1,0} gives the first child of the root's second
		// child; an empty path returns the root itself.
		CategoryClass category = rootCategory;
		for(int i=0; i<indexPath.length; i++) {
			int index = indexPath[i];
			if(index >= category.children.size()) {
				throw new IndexOutOfBoundsException("Category index exceeds size: "+index+"-"+category.children.size()+"("+indexPath+")");
			}
			category = (CategoryClass) category.children.get(index);
		}
		return category;
	}
	
	@Override
	public void freeResources(boolean aggressive) {
		rootCategory.freeResources(aggressive);
	}
	
	
	@Override
	public void deleteContentFiles(boolean removeMainData) {
		super.deleteContentFiles(removeMainData);
		rootCategory.deleteContentFiles();
	}
}
