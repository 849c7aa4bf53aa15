/*
 * Base for detail screens opened from AbstractContentListFragment taps; it only makes
 * actionBarHomeAsUpButton return true.
 */
package com.brilalio.content.ui.fragment;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;

public abstract class ContentDetailFragment<ElementClass extends IContentElement,
                                            ManagerClass extends IContentManager<ElementClass>>
        extends ContentFragment<ElementClass,ManagerClass>
{
    public boolean actionBarHomeAsUpButton()
    {
        return true;
    }
}
