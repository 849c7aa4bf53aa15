/*
 * Holds one file attached to a hierarchical element: its remote id, its local file path and its
 * display texts, plus a weak link back to the owning element. Extra data for the file is looked up
 * through that parent, keyed by the file path.
 */
package com.brilalio.mycompany.hierarchical;

import com.brilalio.content.ExtraData;

import java.lang.ref.WeakReference;

public class Attachment 
{
	protected final String filepath;
	public String getFilepath() 
	{
		return filepath;
	}
	
	protected final String remoteId;
	public String getRemoteId() 
	{
		return remoteId;
	}
	
	protected String description;
	public String getDescription() 
	{
		return description;
	}
	
	protected String divdescription;
	public String getDivdescription() 
	{
		return divdescription;
	}
	
	protected String title;
	public String getTitle() 
	{
		return title;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public void setDivdescription(String divdescription) {
		this.divdescription = divdescription;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Attachment(HierarchicalElement element, String remoteId, String filepath)
	{
		if(element==null){
			throw new IllegalArgumentException("Element can't be null");
		}
		// A weak reference does not keep the element from being garbage-collected, so once the
		// element is gone getParentElement returns null.
		this.elementRef = new WeakReference<HierarchicalElement>(element);
		this.remoteId = remoteId;
		this.filepath = filepath;
	}
	
	protected final WeakReference<HierarchicalElement> elementRef;
	public HierarchicalElement getParentElement()
	{
		return elementRef.get();
	}
	
	public ExtraData getExtraData()
	{
		// The result comes from the parent's entry for this attachment's filepath, so the parent
		// must still be reachable when this is called.
		return getParentElement().getExtraData(filepath);
	}
}
