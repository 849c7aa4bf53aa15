/*
 * Base for content elements that belong to a category; getCategory returns the stored category
 * reference.
 */
package com.brilalio.content;

/**
 * Abstract element base for categorized managers
 */
public abstract class CategorizedElementBase extends UpdatableContentElement implements ICategorizedContentElement {
	
	private static final long serialVersionUID = 7647421148011867053L;

	/**
	 * Package-private, so only code in com.brilalio.content can assign it; getCategory returns
	 * null until it is set.
	 */
	CategoryBase <? extends CategorizedElementBase> category;
	
	public CategorizedElementBase(AbstractUpdatableManager<?> aContentManager) {
		super(aContentManager);
	}
	
	@Override
	public CategoryBase<? extends ICategorizedContentElement> getCategory() { return this.category; }

}
