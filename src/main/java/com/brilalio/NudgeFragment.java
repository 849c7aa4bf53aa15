package com.brilalio;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.Serializable;

import org.weltalor.bitmap.AbstractBitmapManager;

/** Version of Fragment that can be used with Nudge. */
public abstract class NudgeFragment extends SherlockFragment implements INudgeUserInterface
{
    /** Used to build a unique tag, so that multiple instances of the same fragment class can coexist */
    private final long constructionTimeMillis = System.currentTimeMillis();
    
    
    private boolean destroyed = false;
    
    public boolean isDestroyed() {
        return destroyed;
    }
    
    private Application application;
    
    /** Returns the application used to create the fragment. */
    public Application getApplication() {
        return application;
    }

    protected String generateUniqueTag() 
    {
        return "fragment:"+ constructionTimeMillis+":"+getClass().getName();
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Kept so getApplication() still answers after detaching. getNudgeApplication() goes
        // through getActivity() instead, which is null while detached.
        application = activity.getApplication();
    }
    
    private boolean superMethodCalled;
    
    /**
     * Arguments are read before controllers load; views follow later in onCreateView. Each phase
     * must reach its base version, which sets superMethodCalled, or IllegalStateException is
     * thrown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        setHasOptionsMenu(hasOptionsMenu());
        
        superMethodCalled = false;
        configureFromArguments(arguments);
        if(!superMethodCalled)
            throw new IllegalStateException("super.configureFromArguments() not called!");
        
        superMethodCalled = false;
        loadViewControllers(arguments);
        if(!superMethodCalled) {
            throw new IllegalStateException("super.loadViewControllers() not called!");
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public NudgeActivity getNudgeActivity() {
        // A host that is not a NudgeActivity fails this cast with ClassCastException. The result
        // is null while detached.
        return (NudgeActivity)getActivity();
    }
    
    /**
     * By default, returns the bitmap manager of the application.
     * Subclasses may override it in order to have other instances. */
    @Override
    public AbstractBitmapManager getBitmapManager() {
        return getNudgeApplication().getBitmapManager();
    }
    
    /** {@inheritDoc} */
    @Override
    public void onResume()
    {
        super.onResume();
        // update the action bar of the Activity that shows this fragment
        NudgeActivity parentActivity = getNudgeActivity();
        // By now the fragment is added, so configureActionBar uses its title and icon. The
        // activity skipped them when committing the fragment in its onCreate.
        if(parentActivity != null)
            parentActivity.configureActionBar();
    }
    
    //////////////////////////////////////////////////////////// ACTION BAR API
    
    /** Returns the current title for the action bar, if the fragment
     *  is currently being displayed in a {@link NudgeActivity}.
     */
    @Override
    public String getActionBarTitle() { return actionBarTitle; }

    /** Returns the current icon for the action bar, if the fragment
     *  is currently being displayed in a {@link NudgeActivity}.
     */
    @Override
    public int getActionBarIconRes() { return actionBarIconRes; }
    
    /** Returns true if the fragment wants to display the ActionBar Home button as "Up" when being displayed. */
    @Override
    public boolean actionBarHomeAsUpButton() { return false; }
    
    /** Returns true if the activity should make the Home button interactive. */
    @Override
    public boolean actionBarHomeEnabled()    { return false; }
    
    //////////////////////////////////////////////////////////////////////////////////////
    
    /** The equivalent of super.onKeyDown. Takes the event and handles it when coming from the Activity.
     * implementation: <pre>
     * boolean processed = super.onKeyDown(keyCode, event);
     * if(!processed) {
     *     // fragment-specific actions
     * }
     * return processed; </pre>
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }
    
    
    ////////////////////////////////////////////////////////////////// ACTION BAR STATE
    
    private String actionBarTitle;
    private int actionBarIconRes = 0;
    
    
    ////////////////////////////////////////////////////////////////////////////
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View contentView;
        // With layout 0 the superclass view is used, which may be null. loadViews then receives
        // null.
        if(getLayoutResource() != 0)
            contentView = inflater.inflate(getLayoutResource(), null);
        else
            contentView = super.onCreateView(inflater, container, savedInstanceState);

        // Views are loaded and linked with the arguments, not the saved instance state.
        Bundle arguments = getArguments();
        
        superMethodCalled = false;
        loadViews(contentView, arguments);
        if(!superMethodCalled)
            throw new IllegalStateException("super.loadViews() not called!");
        
        superMethodCalled = false;
        linkViewsAndControllers(contentView, arguments);
        if(!superMethodCalled)
            throw new IllegalStateException("super.linkViewsAndControllers() not called!");
        
        return contentView;
    }
    
    
    //////////////////////////////////////////////////////// INITIALIZE METHODS

    /**
     * If a nudge fragment defines a view to be the container for all other
     * views, then this method must return the layout identifictor for the view
     * to be inflated automatically for the fragment. If no layout resource is
     * returned (special value 0), then the fragment can rely on the view
     * created by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} of its superclass.
     */
    @Override
    public int getLayoutResource() { return 0; }
    
    /**
     * Extracts default parameters from the Fragment Arguments. See
     * {@link NudgeActivity#configureActivity(Bundle)}
     */
    protected void configureFromArguments(Bundle params)
    {
        superMethodCalled = true;
        // Same rules as NudgeActivity.configureActivity. With no arguments the title stays null
        // and the activity title shows. With arguments but no title it becomes the empty string,
        // which still overrides the activity title.
        if(params != null)
        {
            int titleResource = params.getInt(EXTRA_KEY_TITLE_RESOURCE, 0);
            if(titleResource != 0) {
                actionBarTitle = getString(titleResource);
            }
            else {
                actionBarTitle = params.getString(EXTRA_KEY_TITLE);
                if(actionBarTitle == null) actionBarTitle = "";
            }
            actionBarIconRes = params.getInt(EXTRA_KEY_ICON_RESOURCE);
        }
    }
    
    /** The fragment version of {@link NudgeActivity#loadViews(Bundle)}. */
    protected void loadViews(View view, Bundle arguments) { 
        superMethodCalled = true;
    }

    protected void linkViewsAndControllers(View view, Bundle arguments) { 
        superMethodCalled = true;
    }
    
    /** The fragment version of {@link NudgeActivity#loadViewControllers(Bundle)}. */
    protected void loadViewControllers(Bundle arguments) {
        superMethodCalled = true;
    }
    
    //////////////////////////////////////////////////////// I/O, GETTERS, ETC.
    
    /** {@inheritDoc} */
    @Override
    public NudgeApplication getNudgeApplication() {
        return (NudgeApplication)getActivity().getApplication();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before unloadViewControllers, so the hook already sees isDestroyed() as true.
        destroyed = true;
        superMethodCalled = false;
        unloadViewControllers();
        if(!superMethodCalled)
            throw new IllegalStateException("super.unloadViewControllers() not called!");
    }
    
    /** There should be a counterpart for any call to {@link #loadViewControllers(Bundle)}. */
    protected void unloadViewControllers() {
        superMethodCalled = true;
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        freeMemory(true);
    }
    
    /**
     * Hook for subclasses; true comes from onLowMemory. The base version does nothing.
     */
    protected void freeMemory(boolean aggressive) { }
    
    //////////////////////////////////////////////////////// REUSE API
    
    /**
     * Returns the information required to restore this fragment: its class,
     * arguments and tag. {@link NudgeActivity} stores it for the current
     * fragment it added itself when saving its instance state.
     */
    public RestoreInfo getRestoreInfo()
    {
        // A fragment added by NudgeActivity carries the activity's fixed fragment tag. initialize
        // then finds it in the fragment manager instead of building a new one.
        RestoreInfo r = new RestoreInfo();
        r.fragmentClass = getClass();
        r.fragmentArguments = getArguments();
        r.tag = getTag();
        return r;
    }
    
    protected static final class RestoreInfo implements Serializable
    {
        private static final long serialVersionUID = -5778121448691446770L;
        Class<? extends NudgeFragment> fragmentClass;
        /** Not serialized, as a Bundle is not Serializable; a tagged fragment keeps its own. */
        transient Bundle fragmentArguments;
        String tag;
        
        /**
         * With a tag the fragment is looked up in the fragment manager, which restored it with its
         * own arguments; a missing one gives null. Without a tag a new instance is built, which
         * needs a public no-argument constructor and otherwise throws the declared exceptions, and
         * the arguments are applied to it unless the info went through serialization.
         */
        public NudgeFragment initialize(NudgeActivity parentActivity)
            throws IllegalAccessException,
                   java.lang.InstantiationException
        {
            NudgeFragment f;
            if(tag != null) {
                f = (NudgeFragment)parentActivity.getSupportFragmentManager().findFragmentByTag(tag);
            } else {
                f = fragmentClass.newInstance();
            }
            if(tag == null && fragmentArguments != null) {
                f.setArguments(fragmentArguments);
            }
            return f;
        }
    }
}
