package com.brilalio.content;

/**
 * The root acts as a container. Its direct children are the root categories, which
 * countRootCategories counts and getCategory indexes from.
 */
public interface ICategorizedContentManager <CategoryClass extends IContentCategory<ElementClass>, ElementClass extends ICategorizedContentElement> 
extends IContentManager<ElementClass> {
	/**
	 * Returns the root category of the object.
	 */
	public CategoryClass getRootCategory();
	
	/**
	 * Returns the number of root categories.
	 */
	public int countRootCategories();
	
	/**
	 * Retrieves a category from the arborescence, 
	 * given the indexes from root categories to the one 
	 * to retrieve.
	 */
	public CategoryClass getCategory(int[] indexPath);

}
