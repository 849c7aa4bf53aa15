package com.brilalio.content.ui.activity;

import android.os.Bundle;

import com.brilalio.NudgeActivity;
import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;
import com.brilalio.content.ui.IContentUserInterface;

import java.io.Serializable;

/**
 * Implementation of a content activity, it extends NudgeActivity and implements IContentUserInterface
 *
 * This implementation either:
 *  - directly receives a serialized element, or
 *  - refers to a data source from {@link com.brilalio.content.IContentManager} and looks the
 *    element up in it, by unique identifier or by index
 */
public abstract class ContentActivity<
                    ElementClass extends IContentElement,
                    ManagerClass extends IContentManager<ElementClass>>
        extends NudgeActivity
        implements IContentUserInterface<ElementClass,ManagerClass>
{

    protected String managerKey = null;
    protected ManagerClass manager = null;
    /**
     * -1 means that no index was passed.
     */
    protected int  elementIndex = -1;
    protected Serializable elementUniqueId = null;
    protected ElementClass element = null;

    @Override
    protected void configureActivity(Bundle extras) {
        super.configureActivity(extras);

        if(extras != null) {
            // A serialized element takes precedence: no manager is looked up, so managerKey and
            // manager stay null.
            if(extras.containsKey(EXTRA_KEY_ELEMENT)) {
                this.element = (ElementClass)extras.getSerializable(EXTRA_KEY_ELEMENT);
            } else {
                if(extras.containsKey(EXTRA_KEY_MANAGER_KEY)) {
                    managerKey = extras.getString(EXTRA_KEY_MANAGER_KEY);
                    // Unchecked cast. The manager registered under this key must really be a
                    // ManagerClass.
                    manager = (ManagerClass)(getNudgeApplication().getContentManager(managerKey));
                    // A unique id wins over an index when both are given; elementIndex then stays
                    // -1.
                    if(extras.containsKey(EXTRA_KEY_ELEMENT_UNIQUEID)) {
                        elementUniqueId = extras.getSerializable(EXTRA_KEY_ELEMENT_UNIQUEID);
                        element = manager.getElement(elementUniqueId);
                    } else if(extras.containsKey(EXTRA_KEY_ELEMENT_INDEX)) {
                        elementIndex = extras.getInt(EXTRA_KEY_ELEMENT_INDEX);
                        element = manager.elementAt(elementIndex);
                    }
                }
            }
        }
    }
}
