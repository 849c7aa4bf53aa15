package com.brilalio.content.ui.activity;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;

/**
 * Instances of this class represent detail activities:
 * they will have the action bar's home button with Up Navigation enabled
 *
 *  Examples of this entities might be:
 *   ContentListActivity / AbstractContentListActivity + ContentDetailActivity = Master-Detail
 */
public abstract class ContentDetailActivity<
        ElementClass extends IContentElement,
        ManagerClass extends IContentManager<ElementClass>>
        extends ContentActivity<ElementClass, ManagerClass>
{

    @Override
    public boolean actionBarHomeAsUpButton() {
        // Always enables Up navigation in the action bar, which gives detail screens their way
        // back to the list.
        return true;
    }
}
