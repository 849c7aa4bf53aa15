/*
 * Builds a hierarchical node from an XML element by reading its title and description and turning
 * each dataCollection under the first section into a DataCollectionElement child. When displayed,
 * it passes its navigation path to a list fragment.
 */
package com.brilalio.mycompany.hierarchical;

import android.os.Bundle;

import com.brilalio.content.ui.fragment.ContentFragment;

import java.util.List;

import org.jdom2.Element;

public class TableElement extends HierarchicalElement {
	private static final long serialVersionUID = 134654999525961383L;

	public TableElement(HierarchicalManager manager, HierarchicalElement parent, Element xmlElement) {
		super(manager, parent, xmlElement);
	}

	@Override
	protected boolean needsToParseGallery() {
		return true;
	}

	@Override
	protected void parseXML(Element e) {
		title = e.getChildText("title");
		description = e.getChildText("description");

		// Only the first "section" inside "sections" is read. If either element is missing,
		// getChild returns null and this chain throws a NullPointerException.
		List<Element> dataCollections = e.getChild("sections").getChild("section").getChildren("dataCollection");
		for ( Element dc : dataCollections ) {
			HierarchicalElement element = new DataCollectionElement(getManager(), this, dc);
			children.add(element);
		}
	}
	
	@Override
	public ContentFragment<HierarchicalElement,HierarchicalManager> initializeDisplayFragment(Bundle preparedArguments) {
		preparedArguments.putIntArray(HierarchicalElementFragment.EXTRA_KEY_ELEMENT_PATH, getNavigationPath());
		return new HierarchicalListFragment();
	}

	@Override
	protected boolean hasContent() {
		return true;
	}
}
