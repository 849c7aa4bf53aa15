/*
 * Gives an updatable manager a flat element store: a list for order and position plus a hash map
 * for lookup by key, both filled only through appendElement. Clearing and file deletion run the
 * superclass step first, then act on these elements.
 */
package com.brilalio.content;

import android.content.Context;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.weltalor.download.DownloadManager;

public abstract class UpdatableManagerBase<ElementClass extends IContentElement> 
	extends AbstractUpdatableManager<ElementClass>
{
	private final List<ElementClass> elements = new ArrayList<ElementClass>();
	private final Map<Object,ElementClass> elementsMap = new HashMap<Object,ElementClass>();
	
	public UpdatableManagerBase(URL updateURL, Context context, String localPath) {
		super(updateURL, context, localPath);
	}
	
	public UpdatableManagerBase(DownloadManager downloadManager, URL updateURL, Context context, String localPath) {
		super(downloadManager, updateURL, context, localPath);
	}
	
	@Override
	public int count() {
		return elements.size();
	}
	
	@Override
	public List<ElementClass> allElements() {
		// The live list is returned, not a copy.
		return elements;
	}
	
	@Override
	public ElementClass elementAt(int position) {
		return elements.get(position);
	}
	
	@Override
	public ElementClass getElement(Object key) {
		return elementsMap.get(key);
	}
	
	/**
	 * Adds an element to the internal list of elements. 
	 * Note that it doesn't check whether it already exists.
	 */
	protected void appendElement(ElementClass element) {
		// A duplicate key stays twice in the list but the map keeps only the newest element, so
		// count and allElements include both while getElement returns the later one.
		elements.add(element);
		elementsMap.put(element.getKeyIdentifier(), element);
	}
	
	@Override
	protected void clearAll() {
		super.clearAll();
		elements.clear();
		elementsMap.clear();
	}
	
	@Override
	public void freeResources(boolean aggressive) {
		for(ElementClass e : elements) {
			e.freeResources(aggressive);
		}
	}
	
	@Override
	public void deleteContentFiles(boolean removeMainData) {
		super.deleteContentFiles(removeMainData);
		for(ElementClass e : elements) {
			e.deleteContentFiles();
		}
	}
}
