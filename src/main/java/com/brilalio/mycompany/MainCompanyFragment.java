/*
 * Home page of the company app, showing a grid of feed cells and a gallery slideshow, coloured
 * from company data. updateInterface rebuilds the header, background, grid adapter and gallery
 * from the Company. It hands one shared PeriodicAnimator to the cell adapter and adds the gallery
 * to it; the animator runs only while the fragment is shown. Grid taps and menu items push pages
 * onto the parent NavigationFragment, open the gallery, contact dialog or a map, or start a
 * company update on the activity.
 */
package com.brilalio.mycompany;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.brilalio.NavigationFragment;
import com.brilalio.NudgeFragment;
import com.brilalio.animation.PeriodicAnimator;
import com.brilalio.content.AbstractUpdatableManager;
import com.brilalio.mycompany.contact.ContactDescriptor;
import com.brilalio.mycompany.contact.ContactFragment;
import com.brilalio.mycompany.gallery.GalleryActivity;
import com.brilalio.mycompany.gallery.GalleryImageView;
import com.brilalio.mycompany.imprint.ImprintFragment;
import com.brilalio.mycompany.model.CellDescriptor;
import com.brilalio.mycompany.model.Company;
import com.brilalio.mycompany.model.FeedManager;
import com.brilalio.mycompany.view.cell.CellAdapter;

import org.weltalor.download.Download;
import org.weltalor.util.FrequentIntents;
import org.weltalor.view.ViewUtils;

public class MainCompanyFragment extends AbstractCompanyFragment
{
    protected ViewGroup rootLayout;
    protected ScrollView contentScroll;
    protected GalleryImageView galleryView;
    protected GridView grid;
    
    /**
     * Shared by the gallery and the grid cells. Each updateInterface clears it and fills it again,
     * and onDestroyView clears it.
     */
    protected final PeriodicAnimator periodicAnimator = new PeriodicAnimator(100L);
    
    
    
    @Override
    protected void loadViews(View rootView, Bundle arguments)
    {
        super.loadViews(rootView, arguments);
        this.rootLayout = (ViewGroup) rootView.findViewById(R.id.root_view);
        contentScroll = (ScrollView) rootView.findViewById(R.id.scrollView);
        
        galleryView = (GalleryImageView) rootView.findViewById(R.id.galleryImage);
        grid = (GridView) rootView.findViewById(R.id.grid);
        
        periodicAnimator.setSingleActionPerInterval(true);
        
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }
    
    @Override
    protected void linkViewsAndControllers(View rootView, Bundle arguments)
    {
        super.linkViewsAndControllers(rootView, arguments);
        
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
            {
                // The adapter leaves out feeds without a cell yet, so the position is its own.
                FeedManager<?> manager = ((CellDescriptor) parent.getItemAtPosition(position)).getManager();
                // A feed with no data first tries its stored copy and starts an update only when
                // that fails; its page is pushed either way.
                if(manager.getDataStatus() == AbstractUpdatableManager.DataStatus.Empty)
                {
                    if(!manager.loadLocalData())
                        manager.update(true);
                }
                NudgeFragment feedFragment = manager.getMainActivityFragment();
                
                // Relies on the parent being a NavigationFragment, as MainCompanyActivity sets up.
                getNavigationFragment().pushFragment(feedFragment);
            }
        });
        
        // A tap on the slideshow opens the company's gallery at the image shown.
        galleryView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                getNudgeActivity().slideActivity(GalleryActivity.GetStartIntent(getNudgeActivity(),
                        getCompany().getGalleryDescriptor(), galleryView.getCurrentBitmapIndex()));
            }
        });
    }
    
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // No menu while no application is available or the company has no data. updateInterface
        // invalidates the menu, so it is rebuilt once data is present.
        if(getApplication() != null && getCompany().getDataStatus() != AbstractUpdatableManager.DataStatus.Empty)
        {
            inflater.inflate(R.menu.company_main, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }
    
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        boolean ret = false;
        
        if(itemId == R.id.menu_imprint)
        {
            ImprintFragment imprintFragment = ImprintFragment.NewInstance();
            getNavigationFragment().pushFragment(imprintFragment);
            ret = true;
        } else if(itemId == R.id.menu_update)
        {
            // Starts the update on the hosting activity, so that activity's hooks report the
            // result.
            getCompanyActivity().beginCompanyUpdate(true);
            ret = true;
            
        } else if(itemId == R.id.menu_contact)
        {
            ContactFragment fragment = new ContactFragment();
            fragment.show(getChildFragmentManager(), "Contacto con tacto");
            ret = true;
            
        } else if(itemId == R.id.menu_location)
        {
            ContactDescriptor descriptor = getCompany().getContactDescriptor();
            // Opens a map at the contact's coordinates with an empty label.
            FrequentIntents.ShowMapCoordinates(getActivity(), descriptor.getLatitude(), descriptor.getLongitude(), "");
            ret = true;
        }
        
        // Items not handled above go to the base class.
        if(!ret)
            ret = super.onOptionsItemSelected(item);
        return ret;
    }
    
    Download.Listener listener;
    
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        
        // Pauses animation while hidden. A page that comes back into view is rebuilt from the
        // current company data.
        periodicAnimator.setRunning(!hidden);
        if(!hidden) updateInterface();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Builds the content first, then starts the animator.
        updateInterface();
        periodicAnimator.setRunning(true);
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stops the animation and lets go of the destroyed gallery and cells; onViewCreated
        // starts it again.
        periodicAnimator.clear();
    }
    
    protected void updateInterface()
    {
        ActionBar actionBar = getNudgeActivity().getSupportActionBar();
        Company company = getCompany();
        actionBar.setBackgroundDrawable(company.getHeaderColor().getDrawable());
        
        getNudgeActivity().supportInvalidateOptionsMenu();
        
        ViewUtils.SetBackgroundDrawable(rootLayout, company.getBackgroundColor().getDrawable());
        
        
        // Clearing first drops the tasks of the previous gallery and cells, so repeated calls do
        // not stack them.
        periodicAnimator.clear();
        
        // The adapter gets the animator for its cells, and the gallery is added after it. Running
        // restarts here only when the fragment is visible, so a hidden fragment stays paused.
        cellAdapter = new CellAdapter(getActivity(), company.allElements(), periodicAnimator);
        grid.setAdapter(cellAdapter);
        
        galleryView.configure(company.getGalleryDescriptor());
        periodicAnimator.addTask(galleryView);
        
        if(isVisible())
            periodicAnimator.setRunning(true);
    }
    
    protected CellAdapter cellAdapter;
    
    @Override
    public int getLayoutResource()
    {
        return R.layout.activity_main;
    }
    
    protected NavigationFragment getNavigationFragment()
    {
        // A parent of another type makes this throw ClassCastException; with no parent it returns
        // null.
        return (NavigationFragment)getParentFragment();
    }
}
