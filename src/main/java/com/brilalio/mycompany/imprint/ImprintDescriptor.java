/*
 * Adds the trimmed text of the divdescription child to the fields the base descriptor reads from
 * the same XML element.
 */
package com.brilalio.mycompany.imprint;

import com.brilalio.mycompany.model.Company;
import com.brilalio.mycompany.model.ExtendedDescriptor;

import org.jdom2.Element;

public class ImprintDescriptor extends ExtendedDescriptor {
	private static final long serialVersionUID = 3378561861746268338L;
	protected final String description;
	
	public String getDescription() {
		return description;
	}

	public ImprintDescriptor(Company company, Element xmlElement) {
		super(company, xmlElement);
		
		// getChildTextTrim returns null when divdescription is absent, so getDescription can
		// return null.
		description = xmlElement.getChildTextTrim("divdescription");
	}
}
