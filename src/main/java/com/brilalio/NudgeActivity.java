package com.brilalio;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.brilalio.utils.R;

import org.weltalor.bitmap.LRUBitmapManager;
import org.weltalor.util.Logger;

/**
 * Version of Activity that makes use of the functionality in Nudge.
 * In special cases, it can be replaced by SherlockFragmentActivity,
 * although it helps to simplify the usual cases.
 *
 */
public abstract class NudgeActivity extends SherlockFragmentActivity implements INudgeUserInterface
{
    // configurable parameters
    private boolean isSecondaryActivity;
    private boolean usesSlideAnimation;
    
    // action bar management
    private String actionBarTitle;
    private int actionBarIconRes = 0;
    
    /** Tag for the fragment currently active in the activity */
    private static final String TAG_CURRENT_FRAGMENT = "nudge.currentFragment";
    private NudgeFragment currentFragment;
    
    /**
     * Volatile so reads from any thread see the latest value. It is true only between onResume and
     * onPause.
     */
    private volatile boolean onTop = false;
    

    /******************************************************* GETTERS/SETTERS */

    public boolean isSecondaryActivity()        { return isSecondaryActivity; }
    public boolean isUsesSlideAnimation()       { return usesSlideAnimation; }
    public boolean isOnTop()                    { return onTop; }
    
    /** implements {@link INudgeUserInterface#getActionBarTitle()} */
    @Override
    public String getActionBarTitle()           { return actionBarTitle; }
    
    /** implements {@link INudgeUserInterface#getActionBarIconRes()} */
    @Override
    public int getActionBarIconRes()            { return actionBarIconRes; }

    /** Returns the current fragment that is being displayed in the activity */
    public NudgeFragment getCurrentFragment()   { return currentFragment; }
    /** Sets the current fragment that is being displayed in the activity */
    public void setCurrentFragment(NudgeFragment fragment)  { currentFragment = fragment; }
    
    //////////////////////////////////////////////////////// INITIALIZE METHODS
    
    /** The keys to retrieve activity parameters from Intent.getExtras */
    private static final String
        EXTRA_KEY_SECONDARY = "nudge.secondary", // whether this activity is secondary in an app
                                                 //  if an activity is secondary, then the <home> action bar button is drawn as an "up" button,
                                                 //  and calling to start activities marks them as secondary as well.
        EXTRA_KEY_SLIDE = "nudge.slide";        // this activity has slide animation
    
    /**
     * Runs the creation phases in a fixed order: layout, Intent configuration, controllers, views,
     * fragment, linking, then the action bar. Each overridable phase must reach its base version,
     * which sets superMethodCalled. The flag is cleared before every phase, so a missing super
     * call throws IllegalStateException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so window features can still be requested here.
        onBeforeLoadLayout();
        
        // With 0 no content view is set here. If a fragment is restored, R.id.container must still
        // exist by then, added by the subclass.
        int layoutRes = getLayoutResource();
        if(layoutRes != 0)
            setContentView(layoutRes); // the special value 0 means "none"
        
        // The same extras feed every phase. They are null when the Intent carries none, which the
        // base phases tolerate.
        Bundle extras = getIntent().getExtras();
        
        superMethodCalled = false;
        // Configuration runs first, so the flags and title are set before any view or controller
        // is created.
        configureActivity(extras);
        if(!superMethodCalled)
            throw new IllegalStateException("super.configureActivity() not called!");
        
        superMethodCalled = false;
        loadViewControllers(extras);
        if(!superMethodCalled)
            throw new IllegalStateException("super.loadViewControllers() not called!");
        
        superMethodCalled = false;
        loadViews(extras);
        if(!superMethodCalled)
            throw new IllegalStateException("super.loadViews() not called!");
        
        superMethodCalled = false;
        // The base version only restores from saved state. On a first launch it returns null
        // unless a subclass supplies a fragment.
        currentFragment = loadInternalFragments(savedInstanceState, extras);
        if(!superMethodCalled)
            throw new IllegalStateException("super.loadInternalFragments() not called!");
        if(currentFragment != null) {
            // The commit is asynchronous, so the fragment is not yet added when configureActionBar
            // runs below. Its title and icon are skipped there and applied later by
            // NudgeFragment.onResume.
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, currentFragment, TAG_CURRENT_FRAGMENT)
            .commit();
        }
        
        superMethodCalled = false;
        linkViewsAndControllers(extras);
        if(!superMethodCalled)
            throw new IllegalStateException("super.linkViewsAndControllers() not called!");

        configureActionBar();
        
        // Forces home and up on for secondary activities, even if actionBarHomeAsUpButton or
        // actionBarHomeEnabled are overridden to return false. A later configureActionBar call
        // applies the overrides again.
        if (isSecondaryActivity)
        {
            ActionBar actionbar = getSupportActionBar();
            if(actionbar != null)
            {
                actionbar.setHomeButtonEnabled(true);
                actionbar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    
    /** 
     * Called in onCreate before the layout resource is set.
     * If a subclass needs to execute code before the layout resource is
     * loaded, this is the place.
     * 
     */
    protected void onBeforeLoadLayout() { }
    
    /**
     * <p>
     * Subclasses should return the layout resource to be inflated for this
     * Activity. If no layout resource is returned (special value 0), then the
     * activity can rely on the layout created in {@link #loadViews(Bundle)}
     * method.
     * 
     */
    @Override
    public int getLayoutResource() { return 0; }

    @Override
    public View findViewById(int id)
    {
        return super.findViewById(id);
    }
    
    ////////////////////////////////////////////////////////////////////////////
    
    /** 
     * The equivalent of super.onOptionsItemSelected. Passes the item to the
     * current fragment and then to the activity. If neither of them process it,
     * then the Activity will use its default behaviour. If subclasses override
     * it, implementation of all behaviour starts with:
     * 
     * <pre>
     * boolean processed = super.onOptionsItemSelected(item);
     * if(!processed)
     *     // activity-specific actions
     * return processed;
     * </pre>
     * 
     * Similarly, if one wants to implement the actions in a reverse way:
     * 
     * <pre>
     * boolean processed = someCustomCode(item);
     * if(!processed)
     *     super.onOptionsItemSelected(item);
     * return processed;
     * </pre>
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean processed = false;
        
        if(currentFragment != null)
            processed = currentFragment.onOptionsItemSelected(item);
        
        if(!processed)
        {
            switch (item.getItemId())
            {
                // Home always closes this activity, whether or not it is drawn as up. It is
                // reachable only once enabled through configureActionBarHomeButton or the
                // secondary flag.
                case android.R.id.home:
                    this.finish();
                    processed = true;
                    break;
                    
                default:
                    processed = super.onOptionsItemSelected(item);
                    break;
            }
        }
        
        return processed;
    }
    
    /**
     * Stores a marker value as a workaround for Android bug 19917, and the
     * restore information of the current fragment. */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        
        // Stored under the key loadInternalFragments reads, only for the fragment onCreate added
        // to R.id.container. Otherwise nothing is stored, and the next onCreate restores none.
        if(currentFragment != null && TAG_CURRENT_FRAGMENT.equals(currentFragment.getTag()))
            outState.putSerializable(KEY_CURRENT_FRAGMENT_RESTOREINFO, currentFragment.getRestoreInfo());
        
        super.onSaveInstanceState(outState);
    }
    
    /** The equivalent of super.onKeyDown. Passes the item to the current
     * fragment and then to the activity. If neither of them process it, then
     * the Activity will use its default behaviour. If subclasses override it,
     * implementation of all behaviour starts with: 
     * <pre>
     * boolean processed = super.onKeyDown(keyCode, event);
     * if(!processed)
     *     // activity-specific actions
     * return processed;
     * </pre>
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean processed = false;
        
        if(currentFragment != null)
            processed = currentFragment.onKeyDown(keyCode, event);
        
        if(!processed)
            processed = super.onKeyDown(keyCode, event);
        
        return processed;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        onTop = true;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        onTop = false;
    }
    
    /**
     * <p>This method takes most information of the activity from the Intent extras;
     * it is called before the forms are created, so it can be used to configure
     * the way in which forms are created and displayed. The implementation in
     * {@link NudgeActivity} leaves the received params unused except
     * with the following purpose:<p>
     * 
     * <ul>
     * <li>if the intent has the extra {@code nudge.secondary} set to true,
     *   then the activity is marked as secondary, which will show the launcher
     *   button on screen as an "up" button which calls finish().
     * 
     * <li>if the intent has the extra {@code nudge.slide} set to true,
     *   then the activity uses a slide animation when finishing.
     *   
     * <li>if the intent has the extra {@code nudge.titleRes} with an R.string resource,
     *   its ActionBar will display that string by default.
     * 
     * <li>if the intent has the extra {@code nudge.title} without the previous one,
     *   its ActionBar will display its value by default; otherwise an empty title is used.
     * 
     * <li>if the intent has the extra {@code nudge.iconRes} with an R.drawable resource,
     *   its ActionBar will display that icon by default.
     * </ul>
     */
    private boolean superMethodCalled;
    /**
     * With null params every field keeps its default: not secondary, no slide, null title and icon
     * 0. The action bar title and icon are then left untouched.
     */
    protected void configureActivity(Bundle params)
    {
        superMethodCalled = true;
        
        if(params != null) {
            // Missing flags read as false.
            isSecondaryActivity = params.getBoolean(EXTRA_KEY_SECONDARY);
            usesSlideAnimation  = params.getBoolean(EXTRA_KEY_SLIDE);
            
            // A string resource id wins over a literal title. 0 means none, so nudge.title is
            // consulted instead.
            int titleResource = params.getInt(EXTRA_KEY_TITLE_RESOURCE, 0);
            if(titleResource != 0) {
                actionBarTitle = getString(titleResource);
            }
            else {
                actionBarTitle = params.getString(EXTRA_KEY_TITLE);
                // Once extras exist the title is never null. An empty string still replaces the
                // window title.
                if(actionBarTitle == null) actionBarTitle = "";
            }
            // A missing icon reads as 0, which configureActionBarIcon treats as no icon.
            actionBarIconRes = params.getInt(EXTRA_KEY_ICON_RESOURCE);
        }
    }
    
    /**
     * Sets the default appearance of the action bar.
     */
    public void configureActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        // The helpers below call getSupportActionBar without their own null check. From here they
        // run only past this return.
        if (actionBar == null) return;
        
        actionBar.setDisplayShowTitleEnabled(actionBarTitleEnabled());
        configureActionBarHomeButton();
        configureActionBarTitle();
        configureActionBarIcon();
    }
        
    /**
     * A fragment can only switch home or up on. A false from the fragment falls back to the
     * activity's answer, which defaults to isSecondaryActivity.
     */
    protected void configureActionBarHomeButton()
    {
        boolean displayHomeAsUp = false, homeEnabled = false;
        
        if(currentFragment != null) {
            displayHomeAsUp = currentFragment.actionBarHomeAsUpButton();
            homeEnabled     = currentFragment.actionBarHomeEnabled();
        }
        
        if(!displayHomeAsUp) displayHomeAsUp = actionBarHomeAsUpButton();
        if(!homeEnabled)     homeEnabled     = actionBarHomeEnabled();
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(displayHomeAsUp);
        getSupportActionBar().setHomeButtonEnabled(homeEnabled);
    }
    
    protected boolean actionBarTitleEnabled() { return true; }
    
    protected void configureActionBarTitle()
    {
        final String title;
        // we read the title in this order: fragment, activity
        String title_frag = null;
        // A fragment not yet added, as right after the commit in onCreate, is skipped, so the
        // activity title is used.
        if(currentFragment != null && currentFragment.isAdded())
            title_frag = currentFragment.getActionBarTitle();
        
        // Any non-null fragment title wins, including the empty string a fragment gets from
        // arguments without a title.
        if(title_frag != null) title = title_frag;
        else                   title = getActionBarTitle();
        
        // A null title leaves the window title unchanged.
        if(title != null)
            setTitle(title);
    }
    
    protected void configureActionBarIcon()
    {    
        int icon_frag = 0;
        if(currentFragment != null && currentFragment.isAdded())
            icon_frag = currentFragment.getActionBarIconRes();
        
        final int icon;
        // Resource id 0 means no icon at either level. A non-zero fragment icon wins.
        if(icon_frag != 0) icon = icon_frag;
        else               icon = getActionBarIconRes();
        
        if(icon != 0)
            setIcon(icon);
    }
    
    /** Returns true if the activity should show the Home button as "Up". By default, returns isSecondaryActivity(). */
    @Override
    public boolean actionBarHomeAsUpButton() { return isSecondaryActivity; }
    
    /** Returns true if the activity should make the Home button interactive. By default, returns isSecondaryActivity(). */
    @Override
    public boolean actionBarHomeEnabled() { return isSecondaryActivity; }
    
    /** Sets the icon resource for the action bar. */
    public void setIcon(int resid)
    {
        if(resid != 0) getSupportActionBar().setIcon(resid);
    }
    
    
    
    //////////////////////////////////////////////////////// I/O, GETTERS, ETC
    
    /** Returns this activity as it is defined in Nudge. */
    @Override
    public NudgeActivity getNudgeActivity() { return this; }
    
    /** Returns the application of this activity */
    @Override
    public NudgeApplication getNudgeApplication() { return (NudgeApplication)getApplication(); }
    
    /** Returns the bitmap manager of the application */
    @Override
    public LRUBitmapManager getBitmapManager() { return getNudgeApplication().getBitmapManager(); }

    /**
     * The method {@link #onCreate(Bundle)} does several things, which include
     * configuring the state of the activity and loading all the views.
     * Here the execution of these phases is split in different methods:
     * 
     * <ul>
     * <li>{@code loadViewControllers()}: loads the view controllers.
     * <li>{@code loadViews()}: only the views that are used in the form.
     * <li>{@code loadInternalFragments()}: restores the current fragment, if any.
     * <li>{@code linkViewsAndControllers()}: as the name implies.
     * </ul>
     * 
     * Overriding methods must call the super implementation, otherwise
     * onCreate throws an IllegalStateException, following the pattern:
     * 
     * <pre>
     *         superMethodCalled = false;
     *         loadViewControllers(extras);
     *         if(!superMethodCalled)
     *             throw new IllegalStateException("super.loadViewControllers() not called!");
     * </pre>
     * 
     */
    protected void loadViewControllers(Bundle params) { superMethodCalled = true; }
    protected void loadViews(Bundle params) { superMethodCalled = true; }
    protected void linkViewsAndControllers(Bundle params) { superMethodCalled = true; }
    
    private static final String KEY_CURRENT_FRAGMENT_RESTOREINFO = "nudge.currentFragmentInfo";
    /** The implementation in {@link NudgeActivity} will restore a fragment if
     * it finds {@code KEY_CURRENT_FRAGMENT_RESTOREINFO} in the Bundle. This should
     * match the value returned by the fragment's method {@link NudgeFragment#getRestoreInfo()}.
     */
    protected NudgeFragment loadInternalFragments(Bundle savedInstanceState, Bundle extras)
    {
        superMethodCalled = true;
        
        NudgeFragment initialFragment = null;
        if(savedInstanceState != null)
        {
            // A missing key gives null, so a saved state without a current fragment restores
            // nothing.
            NudgeFragment.RestoreInfo r = (NudgeFragment.RestoreInfo) savedInstanceState.getSerializable(KEY_CURRENT_FRAGMENT_RESTOREINFO);
            if(r != null) {
                // Failures are logged and give null, so onCreate adds no fragment instead of
                // failing.
                try {
                    initialFragment = r.initialize(this);
                } catch (IllegalAccessException e) {
                    Logger.except(getClass(), e);
                } catch (java.lang.InstantiationException e) {
                    Logger.except(getClass(), e);
                }
            }
        }
        
        return initialFragment;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases everything, as on low memory. The destroyed flag backs isDestroyed before API
        // 17.
        freeMemory(true);
        currentFragment = null;
        destroyed = true;
    }
    
    private boolean destroyed = false;
    
    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from JELLY_BEAN_MR1. Older versions use the flag set in
        // onDestroy.
        return (Build.VERSION.SDK_INT< Build.VERSION_CODES.JELLY_BEAN_MR1) ? destroyed : super.isDestroyed();
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        freeMemory(true);
    }
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Every trim level takes the partial path. Only onLowMemory and onDestroy pass true.
        switch(level)
        {
            default:
                freeMemory(false);
                break;
        }
    }

    /**
     * Hook for subclasses: true asks for a full release, false for a partial one. The base version
     * only logs.
     */
    protected void freeMemory(boolean aggressive) {
        Logger.info(getClass(), "freeMemory");
    }
    
    ////////////////////////////////////////////////////////////////////////////
    
    // switches the content of the activity with a new Intent
    public void replaceActivity(Intent intent)
    {
        // CLEAR_TOP closes activities stacked above an existing instance of the target.
        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        );
        
        // The new activity inherits this one's secondary flag, not the forced true the
        // startActivity overrides add.
        intent.putExtra(EXTRA_KEY_SECONDARY, isSecondaryActivity());
        // Calling super skips this class's override, which would overwrite the flag with true.
        // Request code -1 asks for no result.
        super.startActivityForResult(intent, -1);
        this.finish();
    }
    
    /** Replaces the content of the activity with a new activity specified by the class.
     * A new Intent object is created only with the context and class information. */
    public void replaceActivity(Class<? extends NudgeActivity> activityClass)
    {
        Intent intent = new Intent(this, activityClass);
        this.replaceActivity(intent);
    }

    /** Replaces the content of the activity with a new activity 
     * specified by the intent, also with a custom animation for the transition.
     */
    public void replaceActivityWithAnimation(Intent intent, int enterRes, int exitRes) {
        replaceActivity(intent);
        // Called after replaceActivity, so this pair replaces any slide-back queued by its
        // finish().
        overridePendingTransition(enterRes, exitRes);
    }
    
    /** {@inheritDoc} */
    @Override
    public void startActivity(Intent intent) {
        // mark intents as "secondary"
        intent.putExtra(EXTRA_KEY_SECONDARY, true);
        // Every intent gets the extra, including ones for other apps. A started NudgeActivity
        // reads it in configureActivity to show the up button.
        super.startActivity(intent);
    }

    /** {@inheritDoc} */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // mark intents as "secondary"
        intent.putExtra(EXTRA_KEY_SECONDARY, true);
        super.startActivityForResult(intent, requestCode);
    }

    /** Convenience: starts a new activity of the specified class. */
    public void startActivity(Class<? extends NudgeActivity> activityClass)
    {
        Intent intent = new Intent(this, activityClass);
        this.startActivity(intent);
    }

    /** Convenience: as {@link #startActivity(Class)}, but with a request code */
    public void startActivityForResult(Class<? extends NudgeActivity> activityClass, int requestCode)
    {
        Intent intent = new Intent(this, activityClass);
        this.startActivityForResult(intent, requestCode);
    }
    
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * Version of the {@link #startActivity(Intent)} method that
     * initializes the activity with a "slide" animation.
     * 
     * It calls {@link #startActivityWithCustomAnimation(Intent, int, int)}, which
     * sets the extra "nudge.slide" to "true", with the slide animations in Nudge.
     */
    public void slideActivity(Intent intent) {
        // The started activity mirrors this with slide_in_left and slide_out_right in its
        // finish().
        this.startActivityWithCustomAnimation(intent, R.anim.slide_in_right, R.anim.slide_out_left);
    }
    /** Convenience: as {@link #slideActivity(Intent)}, but takes activity class param instead of intent */
    public void slideActivity(Class<? extends NudgeActivity> activityClass)
    {
        Intent intent = new Intent(this, activityClass);
        slideActivity(intent);
    }
    
    public void slideActivityForResult(Intent intent, int requestCode) {
        this.startActivityForResultWithAnimation(intent, requestCode, R.anim.slide_in_right, R.anim.slide_out_left);
    }
    /** Convenience: as {@link #slideActivityForResult(Intent, int)}, but takes activity class param instead of intent */
    public void slideActivityForResult(Class<? extends NudgeActivity> activityClass, int requestCode)
    {
        startActivityForResultWithAnimation(activityClass, requestCode, R.anim.slide_in_right, R.anim.slide_out_left);
    }
    
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * Convenience: as startActivity(Intent), but also
     * with a custom transition animation.
     */
    public void startActivityWithCustomAnimation(Intent intent, int enterRes, int exitRes)
    {
        // mark intents as "slide"
        intent.putExtra(EXTRA_KEY_SLIDE,     true);
        
        // overridePendingTransition takes effect only right after startActivity or finish, so this
        // order matters. The slide extra is set for any animation pair, so the started activity
        // slides back on finish.
        startActivity(intent);
        overridePendingTransition(enterRes, exitRes);
    }

    public void startActivityForResultWithAnimation(Intent intent, int requestCode, int enterRes, int exitRes)
    {
        // mark intents as "slide"
        intent.putExtra(EXTRA_KEY_SLIDE,     true);
        
        startActivityForResult(intent, requestCode);
        overridePendingTransition(enterRes, exitRes);
    }
    
    ////////////////////////////////////////////////////////////////////////////
    
    /** Convenience: as {@link #startActivityForResultWithAnimation(Intent, int, int, int)}, but takes activity class param instead of intent */
    public void startActivityForResultWithAnimation(Class<? extends NudgeActivity> activityClass, int requestCode, int enterRes, int exitRes)
    {
        Intent intent = new Intent(this, activityClass);
        startActivityForResultWithAnimation(intent, requestCode, enterRes, exitRes);
    }
    
    ////////////////////////////////////////////////////////////////////////////
    
    /** Custom exiting animation, using animation if this is a secondary
     *  activity and if it uses the slide effect */ 
    @Override
    public void finish()
    {
        super.finish();
        // Both flags come from this activity's Intent extras. The slide-back pair follows
        // super.finish(), as the platform requires.
        if(isSecondaryActivity && usesSlideAnimation)
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
