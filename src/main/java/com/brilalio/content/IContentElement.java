package com.brilalio.content;

import java.io.Serializable;
import java.util.Map;

/**
 * Interface for content objects, identified by a unique key. 
 * They must be Serializable.
 */
public interface IContentElement extends Serializable
{
	/** Should return a static object that represents (and is unique for) the content object. */
	public Object getKeyIdentifier();
	
	/** Returns a short summary of the object. */
	public String getSummary();
	
	
	
	/** 
	 * Clears the element's content (unload it).
	 * @param aggressive The method should attempt to free all resources possible, 
	 * 		even though that means future load-content operations will be slower.
	 */
	public void freeResources(boolean aggressive);
	
	// other methods
	public Map<String,ExtraData> getExtraDatas();
	/**
	 * Removes the element's stored files, whereas freeResources only unloads content from memory.
	 */
	public void deleteContentFiles();
}
