package com.brilalio.content;

import java.util.List;

/**
 * Interface for content managers. 
 */
public interface IContentManager <ElementClass extends IContentElement>
{
	/** Returns the number of elements in the manager. */
	public int count();
	public List<ElementClass> allElements();
	/**
	 * Position follows the same order as allElements.
	 */
	public ElementClass elementAt(int position);
	/**
	 * Looks up by the value of getKeyIdentifier; the implementations shown return null when no
	 * element has the key.
	 */
	public ElementClass getElement(Object key);
	
	/** 
	 * Notifies the manager to release all the resources it's
	 *   using, except for those which can't be cleared: meaning
	 *   that the activity is hidden, not finished.
	 * @param aggressive The method should attempt to free all resources possible, 
	 * 		even though that means future load-content operations will be slower.
	 */
	public void freeResources(boolean aggressive);
}
