/*
 * Resolves which manager and element a content screen shows from its arguments and keeps them in
 * protected fields for subclasses. A serialized element in the arguments wins and leaves manager
 * null. Otherwise a manager key looks the manager up through the application, and then a unique
 * id, or failing that an index, picks the element. Without arguments every field keeps its
 * default.
 */
package com.brilalio.content.ui.fragment;

import android.os.Bundle;

import com.brilalio.NudgeFragment;
import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;
import com.brilalio.content.ui.IContentUserInterface;

import java.io.Serializable;

public abstract class ContentFragment<ElementClass extends IContentElement,
                                      ManagerClass extends IContentManager<ElementClass>>
        extends NudgeFragment
        implements IContentUserInterface<ElementClass,ManagerClass>
{
    protected String managerKey = null;
    protected ManagerClass manager = null;
    /**
     * -1 means no index was given; a lookup by unique id also leaves it at -1.
     */
    protected int elementIndex = -1;
    protected Serializable elementUniqueId = null;
    protected ElementClass element = null;

    @Override
    protected void configureFromArguments(Bundle arguments)
    {
        super.configureFromArguments(arguments);

        if(arguments != null)
        {
            if(arguments.containsKey(EXTRA_KEY_ELEMENT))
            {
                element = (ElementClass) arguments.getSerializable(EXTRA_KEY_ELEMENT);
            }
            else if(arguments.containsKey(EXTRA_KEY_MANAGER_KEY))
            {
                managerKey = arguments.getString(EXTRA_KEY_MANAGER_KEY);
                manager = (ManagerClass) getNudgeApplication().getContentManager(managerKey);

                if (arguments.containsKey(EXTRA_KEY_ELEMENT_UNIQUEID))
                {
                    elementUniqueId = arguments.getSerializable(EXTRA_KEY_ELEMENT_UNIQUEID);
                    // The unique id takes precedence over the index when both are present.
                    element = manager.getElement(elementUniqueId);
                } else if (arguments.containsKey(EXTRA_KEY_ELEMENT_INDEX))
                {
                    elementIndex = arguments.getInt(EXTRA_KEY_ELEMENT_INDEX);
                    element = manager.elementAt(elementIndex);
                }
            }
        }
    }
}
