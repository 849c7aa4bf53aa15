/*
 * Lists a root category's child categories followed, optionally, by its own elements, as two row
 * kinds in one list. A position is split at the child count: lower positions map to child
 * categories, and the rest map to elements offset by that count. getItem, getItemId,
 * getItemViewType and getView all use this split. Category rows are built by
 * initializeCategoryView and filled by configureCategoryView, while element rows reuse the base
 * class's initialize and configure hooks.
 */
package com.brilalio.content.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brilalio.content.ICategorizedContentElement;
import com.brilalio.content.ICategorizedContentManager;
import com.brilalio.content.IContentCategory;

public abstract class CategorizedContentAdapter<
 ElementClass extends ICategorizedContentElement,
 CategoryClass extends IContentCategory<ElementClass>,
 ContentManagerClass extends ICategorizedContentManager<CategoryClass, ElementClass>,
 ElementViewClass extends IContentViewItem<ElementClass>,
 CategoryViewClass extends IContentViewItem<CategoryClass>
>
		extends ContentAdapter<ElementClass, ContentManagerClass, ElementViewClass> {

	public boolean isShowElements() {
		return showElements;
	}

	protected final CategoryClass rootCategory;
	/**
	 * When false, getCount leaves out the root's elements, so only child-category positions are
	 * requested.
	 */
	protected final boolean showElements;

	public CategorizedContentAdapter(Context context, ContentManagerClass manager, CategoryClass rootCategory) {
		this(context, manager, rootCategory, true);
	}

	public CategorizedContentAdapter(Context context, ContentManagerClass manager, CategoryClass rootCategory,
			boolean showElements) {
		super(context, manager);

		this.rootCategory = rootCategory;
		this.showElements = showElements;
	}

	@Override
	public int getCount() {
		// Example: 3 children and 5 elements give 8 rows with elements shown and 3 without;
		// position 4 then maps to element index 1.
		int elementCount = showElements ? rootCategory.countElements() : 0;
		return rootCategory.countChildren() + elementCount;
	}

	@Override
	public Object getItem(int position) {
		int numChildren = rootCategory.getChildren().size();

		// Child categories come first, followed by the root category's elements
		return position < numChildren
				?
				rootCategory.getChildren().get(position)
				:
				rootCategory.getElements().get(position - numChildren);
	}

	@Override
	public long getItemId(int position) {
		int numChildren = rootCategory.getChildren().size();

		// The id doubles as the view type, 0 for category rows and 1 for element rows, matching
		// the two types declared below.
		return position < numChildren ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Category rows and element rows use different views, so each is only recycled as its own
		// kind, told apart as getItemId does.
		return (int) getItemId(position);
	}

	@Override
	public View getView(
		int position,
		View convertView,
		ViewGroup parent
	) {
		int numChildren = rootCategory.getChildren().size();

		View view;
		// Uses the same split as getItem and getItemViewType, so a supplied convertView is of this
		// row's kind.
		if (position < numChildren) {
			CategoryViewClass categoryItem = (CategoryViewClass)convertView;

			if (categoryItem == null) {
				categoryItem = initializeCategoryView(position);
			}

			configureCategoryView(categoryItem, position, (CategoryClass)getItem(position));

			view = (View) categoryItem;
		} else {
			ElementViewClass elementItem = (ElementViewClass) convertView;

			if (elementItem == null) {
				elementItem = initializeElementView(position);
			}

			configureElementView(elementItem, position, (ElementClass) getItem(position));

			view = (View) elementItem;
		}

		return view;
	}

	/**
	 * Hook for subclasses; by default the category view fills itself from its position and
	 * category.
	 */
	protected void configureCategoryView(CategoryViewClass categoryItem, int position, CategoryClass category) {
		categoryItem.configure(position, category);
	}

	protected abstract CategoryViewClass initializeCategoryView(int position);
}
