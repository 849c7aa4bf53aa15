package com.brilalio;

import org.weltalor.bitmap.AbstractBitmapManager;

public interface INudgeUserInterface {
	/**
	 * returns the layout resource to show in the activity/fragment
	 * @return		the layout resource ID
	 */
	public int getLayoutResource();
	/**
	 * If your Java Application extends Application, it can be returned here
	 * @return		your subclass, or null if it is not a valid nudger
	 */
	public NudgeApplication getNudgeApplication();
	/**
	 * Returns the activity to which the Activity/Fragment is attached
	 * @return		the NudgeActivity, or null if there is none
	 */
	public NudgeActivity getNudgeActivity();
	
	public AbstractBitmapManager getBitmapManager();
	
	/**
	 * NavigationFragment treats 0 as no icon and falls back to its own.
	 */
	public int getActionBarIconRes();
	
	/**
	 * NavigationFragment treats null as no title and falls back to its own.
	 */
	public String getActionBarTitle();
	
	public boolean actionBarHomeEnabled();
	public boolean actionBarHomeAsUpButton();
	
	/**
	 * Extra keys under which a title, title resource or icon resource can be passed.
	 */
	static final String EXTRA_KEY_TITLE = "nudge.title";
	static final String EXTRA_KEY_TITLE_RESOURCE = "nudge.titleRes";
	static final String EXTRA_KEY_ICON_RESOURCE = "nudge.iconRes";
}
