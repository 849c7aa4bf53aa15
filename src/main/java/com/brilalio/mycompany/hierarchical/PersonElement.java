/*
 * Represents one person as a leaf element, read from the firstName, name, position, mail, phone
 * and cv child texts and shown in a PersonDetailFragment.
 */
package com.brilalio.mycompany.hierarchical;

import android.os.Bundle;

import org.jdom2.Element;

public class PersonElement extends HierarchicalElement {

    private static final long serialVersionUID = 8743473739081812545L;

    /**
     * These fields have no initializers because parseXML assigns them from the superclass
     * constructor; an initializer would run afterwards and overwrite the parsed values.
     */
    protected String firstName;
    protected String surname;
    protected String position;
    protected String email;
    protected String phone;
    protected String curriculum;

    public String getCurriculum() {
        return curriculum;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPosition() {
        return position;
    }

    public String getSurname() {
        return surname;
    }

    public PersonElement(HierarchicalManager manager, HierarchicalElement parent, Element xmlElement) {
        super(manager, parent, xmlElement);
    }

    @Override
    protected boolean needsToParseGallery() {
        return false;
    }

    @Override
    protected void parseXML(Element e) {
        firstName = e.getChildTextTrim("firstName");
        surname = e.getChildTextTrim("name");
        position = e.getChildTextTrim("position");
        email = e.getChildTextTrim("mail");
        phone = e.getChildTextTrim("phone");
        curriculum = e.getChildTextTrim("cv");
    }

    @Override
    public boolean isLeaf() {
        // Always a leaf, whatever the children list holds.
        return true;
    }

    public String getFullName() {
        return firstName + " " + surname;
    }

    @Override
    public String getSummary() {
        return getFullName();
    }

    @Override public HierarchicalElementFragment initializeDisplayFragment(Bundle arguments) {
        // Stores this element's path so the detail fragment can find it again through the manager.
        arguments.putIntArray(HierarchicalElementFragment.EXTRA_KEY_ELEMENT_PATH, getNavigationPath());
        return new PersonDetailFragment();
    }

    public String getImagePath() {
        // The first image key, or null when the person has no image, in which case the detail
        // fragment shows a placeholder.
        return bitmaps.size() > 0 ? bitmaps.getKeyAt(0) : null;
    }

    @Override
    protected boolean hasContent() {
        return true;
    }
}
