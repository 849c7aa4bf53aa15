package com.brilalio.content;

/** 
 * Categorized Content element. Must be able to return 
 * the category it belongs to.
 */
public interface ICategorizedContentElement extends IContentElement 
{
	public IContentCategory<? extends ICategorizedContentElement> getCategory();
}
