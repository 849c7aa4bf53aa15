/*
 * An element that groups data entries read from XML; the first child of each data node decides
 * whether a TableElement, PersonElement or HTMLElement child is built. When displayed, a
 * collection with exactly one child hands off to that child's own fragment, and otherwise shows a
 * pager over all its children. It reports content only when parsing produced at least one child.
 */
package com.brilalio.mycompany.hierarchical;

import android.os.Bundle;

import com.brilalio.content.ui.fragment.ContentFragment;

import java.util.List;

import org.weltalor.util.Logger;
import org.jdom2.Element;

public class DataCollectionElement extends HierarchicalElement
{
	private static final long serialVersionUID = -4692102489596973052L;

	protected String subtitle;
	public String getSubtitle() { return subtitle; }
	
	public DataCollectionElement(HierarchicalManager manager, HierarchicalElement parent, Element xmlElement)
	{
		super(manager, parent, xmlElement);
	}
	
	/**
	 * Collections skip gallery parsing, while their HTMLElement children return true here.
	 */
	@Override
	protected boolean needsToParseGallery()
	{
		return false;
	}
	
	@Override
	protected void parseXML(Element e)
	{
		title = e.getChildText("title");
		subtitle = e.getChildText("subtitle");
		description = e.getChildText("description");
		
		List<Element> datas = e.getChildren("data");
		for(Element data : datas){
			// Only the first child element of each data node is read, and any further siblings are
			// ignored.
			Element dataChild = data.getChildren().get(0);
			String dataChildName = dataChild.getName();
			HierarchicalElement element = null;
			if(dataChildName.equals("table")){
				element = new TableElement(getManager(), this, dataChild);
			} else if(dataChildName.equals("dataDetails")){
				// The type defaults to html, and a dataDetails node that has a cv child becomes a
				// person, so a node containing a cv element yields a PersonElement.
				String dataChildType = "html";
				if(dataChild.getChild("cv")!=null){
					dataChildType= "people"; 
				}
				if(dataChildType.equals("people")){
					element = new PersonElement(getManager(), this, dataChild);
				} else if(dataChildType.equals("html")){
					element = new HTMLElement(getManager(), this, dataChild);
				} else{
					Logger.error(getClass(), "Unrecognized data detail type: "+dataChildType);
				}
			}
			// A child named anything other than table or dataDetails leaves element null, so that
			// data node adds nothing.
			if(element!=null){
				children.add(element);
			}
		}
	}
	
	public ContentFragment<HierarchicalElement, HierarchicalManager> initializeDisplayFragment(Bundle preparedArguments) 
	{
		List<HierarchicalElement> children = getChildren();
		HierarchicalElement element;
		ContentFragment<HierarchicalElement, HierarchicalManager> fragment;
		// With one child, such as a single table, the collection screen is skipped and the child
		// builds its own fragment, so the path written below is the child's.
		if(children.size()==1){
			element = children.get(0);
			fragment = element.initializeDisplayFragment(preparedArguments);
		} else{
			element = this;
			fragment = new HierarchicalDetailFragment();
		}
		// This line runs after the child's initializeDisplayFragment, so the path chosen here is
		// the one left under this key.
		preparedArguments.putIntArray(HierarchicalElementFragment.EXTRA_KEY_ELEMENT_PATH, element.getNavigationPath());
		return fragment;
	}
	
	@Override
	protected boolean hasContent() 
	{
		return children.size()>0;
	}
}
