/*
 * Turns taps on a mixed list of elements and categories into navigation. The tapped adapter item
 * decides whether the subclass builds an element fragment or a category fragment, and the result
 * is pushed onto the parent NavigationFragment. The list and adapter setup come from
 * AbstractCategorizedContentDisplayListFragment; this class adds only the click handling and the
 * two factory methods.
 */
package com.brilalio.content.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.brilalio.NavigationFragment;
import com.brilalio.content.ICategorizedContentElement;
import com.brilalio.content.ICategorizedContentManager;
import com.brilalio.content.IContentCategory;
import com.brilalio.content.IContentElement;
import com.brilalio.content.ui.IContentViewItem;

public abstract class AbstractCategorizedContentListFragment<ElementClass extends ICategorizedContentElement,
                            CategoryClass extends IContentCategory<ElementClass>,
                            ManagerClass extends ICategorizedContentManager<CategoryClass,ElementClass>,
                            ElementViewClass extends IContentViewItem<ElementClass>,
                            CategoryViewClass extends IContentViewItem<CategoryClass>,
                            CategoryFragmentClass extends ContentCategoryFragment<ElementClass, CategoryClass, ManagerClass>,
                            ElementFragmentClass extends ContentFragment<ElementClass,ManagerClass>>
    extends AbstractCategorizedContentDisplayListFragment<ElementClass,CategoryClass,ManagerClass,ElementViewClass,CategoryViewClass>
{
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Fragment parentFragment = getParentFragment();
        // Checked on every tap, not at setup, so a wrong parent fails only when the user first
        // taps a row.
        if(parentFragment instanceof NavigationFragment)
        {
            IContentElement element = (IContentElement)listAdapter.getItem(position);
            // The element test runs first, so an item that is both a categorized element and a
            // category opens as an element. An item that is neither does nothing.
            if(element instanceof ICategorizedContentElement)
            {
                ElementFragmentClass elementFragment = getElementFragment((ElementClass)element);
                ((NavigationFragment)parentFragment).pushFragment(elementFragment);
            }
            else if(element instanceof IContentCategory<?>)
            {
                CategoryFragmentClass categoryFragment = getCategoryFragment((CategoryClass)element);
                ((NavigationFragment) parentFragment).pushFragment(categoryFragment);
            }
        }
        else
        {
            throw new IllegalStateException("The parent fragment of a ContentListFragment must be a NavigationFragment");
        }
    }

    /**
     * Both factories receive the tapped adapter item, cast to the type parameter, and their result
     * is pushed as-is onto the navigation stack.
     */
    abstract protected CategoryFragmentClass getCategoryFragment(CategoryClass category);
    abstract protected ElementFragmentClass getElementFragment(ElementClass element);
}
