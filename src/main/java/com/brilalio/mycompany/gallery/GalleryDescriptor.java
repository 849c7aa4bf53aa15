/*
 * Parses a gallery from XML into an ordered list of GalleryElement objects. Each parseImageUrls
 * call starts a new list and delegates to the superclass. The parseImageElement override appends
 * one element for each image whose file path is not null, attaching either its link or its title
 * and description.
 */
package com.brilalio.mycompany.gallery;

import com.brilalio.mycompany.model.Company;
import com.brilalio.mycompany.model.ExtendedDescriptor;

import java.util.ArrayList;

import org.jdom2.Element;

public class GalleryDescriptor extends ExtendedDescriptor
{

    private static final long serialVersionUID = -1992922939756083046L;
    /**
     * Null until parseImageUrls runs; getElements and countElements rely on that call.
     */
    private ArrayList<GalleryElement> elements;

    public ArrayList<GalleryElement> getElements() {
        return elements;
    }

    public GalleryDescriptor(Company company, Element xmlElement)
    {
        super(company, xmlElement);
    }

    @Override
    protected void parseImageUrls(Element root) {
        // Created before delegating so the parseImageElement override has a list to append to; a
        // repeated call discards earlier entries.
        elements = new ArrayList<GalleryElement>();
        super.parseImageUrls(root);
    }

    @Override
    protected String parseImageElement(Element element)
    {
        String filepath = super.parseImageElement(element);

        // A null path from the superclass means no image, so nothing is added for that element.
        if(filepath != null) {
            GalleryElement ge = new GalleryElement(filepath);

            // an image with a link keeps only the link; otherwise it keeps its title and description
            Element links = element.getChild("links");
            if (links != null && links.getChild("link") != null) {
                String link = links.getChildTextTrim("link");
                ge.setLink(link);
            } else {
                String title = element.getChildTextTrim("title");
                String description = element.getChildTextTrim("description");

                ge.setTitle(title);
                ge.setDescription(description);
            }
            elements.add(ge);
        }

        return filepath;
    }

    @Override
    protected String parseTitle(Element xmlElement)
    {
        // A fixed title; no title is read from the XML.
        return "Gallery";
    }

    public int countElements() {
        return this.elements.size();
    }
}
