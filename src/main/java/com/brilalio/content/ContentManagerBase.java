/*
 * Answers count, positional and keyed queries from two parallel collections that only clearAll
 * empties here; subclasses filling them must keep the list and the map in step, or count and
 * getElement will disagree.
 */
package com.brilalio.content;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for content managers that keep their 
 * elements in a list and in a map by key.
 */
public abstract class ContentManagerBase <ElementClass extends IContentElement>
	implements IContentManager<ElementClass>
{
	protected final List<ElementClass> elements = new ArrayList<ElementClass>();
	protected final Map<Object,ElementClass> elementsMap = new LinkedHashMap<Object,ElementClass>();
	protected final Context context;
	
	public ContentManagerBase(Context context) {
		this.context = context;
	}
	
	@Override
	public int count() {
		return elements.size();
	}
	
	@Override
	public List<ElementClass> allElements() {
		// Returns the live list, so changes made by callers alter the manager's contents.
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
	
	protected void clearAll() {
		elements.clear();
		elementsMap.clear();
	}
}
