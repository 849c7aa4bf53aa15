/*
 * Main screen that hosts a NavigationFragment whose first page is MainCompanyFragment, and reports
 * finished or failed company updates with toasts. It also lets the action bar title wrap onto a
 * second line.
 */
package com.brilalio.mycompany;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Window;
import com.brilalio.NavigationFragment;
import com.brilalio.NudgeFragment;

public class MainCompanyActivity extends AbstractCompanyActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // indeterminate progress feature
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Android only accepts window feature requests before the content is set, so the progress
        // request comes before super.onCreate.
        super.onCreate(savedInstanceState);
        
        // getIdentifier returns 0 when the platform has no action_bar_title id, and then the
        // ActionBarSherlock title id is used; if neither view exists, the title is left as it is.
        int id = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if(id == 0) id = R.id.abs__action_bar_title;
        TextView actionBarText = (TextView) findViewById(id);
        if(actionBarText != null)
        {
            actionBarText.setSingleLine(false);
            actionBarText.setMaxLines(2);
        }
    }
    
    @Override
    public int getLayoutResource()
    {
        return R.layout.activity_full_fragment;
    }
    
    @Override
    protected NudgeFragment loadInternalFragments(Bundle savedState, Bundle extras)
    {
        NudgeFragment mainFragment = super.loadInternalFragments(savedState, extras);
        // Null means the base class supplied no fragment, so a navigation stack is built with
        // MainCompanyFragment as its first page.
        if(mainFragment == null)
        {
            NavigationFragment navigationFragment = new NavigationFragment();
            MainCompanyFragment mainCompanyFragment = new MainCompanyFragment();
            navigationFragment.setInitialFragment(mainCompanyFragment);
            mainFragment = navigationFragment;
        }
        return mainFragment;
    }
    
    @Override
    protected void onCompanyUpdateBegins()
    {
        
    }
    
    @Override
    protected void onCompanyUpdateFinished()
    {
        Toast.makeText(this, R.string.update_finished, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    protected void onCompanyUpdateFailed()
    {
        Toast.makeText(this, R.string.update_failed, Toast.LENGTH_SHORT).show();
    }
}
