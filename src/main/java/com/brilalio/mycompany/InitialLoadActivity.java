/*
 * Splash screen that makes sure company data exists before handing over to MainCompanyActivity. On
 * each resume it either moves on at once, when data is already present, or reads stored data on a
 * background task and then starts an update. That update gets true only when nothing could be
 * loaded. The update hooks hide or show the error row with its retry button. A finished update
 * replaces this activity with the main screen.
 */
package com.brilalio.mycompany;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brilalio.INudgeUserInterface;
import com.brilalio.content.AbstractUpdatableManager;
import com.brilalio.mycompany.model.Company;

import org.weltalor.bitmap.AbstractBitmapManager;
import org.weltalor.dialog.LoadDialogFragment;
import org.weltalor.download.DownloadManager;

/**
 * Loads the company data before showing the main activity.
 * A "Try again" button appears if updating fails.
 */
public class InitialLoadActivity extends AbstractCompanyActivity
{
    /**
     * Casts the application object, so the app must run with CompanyApplication as its application
     * class; any other class makes this throw ClassCastException.
     */
    protected CompanyApplication getCompanyApplication()
    {
        return (CompanyApplication) getApplication();
    }
    
    protected Company getCompany()
    {
        return getCompanyApplication().getCompany();
    }
    
    @Override
    public int getLayoutResource()
    {
        return R.layout.activity_initial_load;
    }
        
    @Override
    protected void onBeforeLoadLayout()
    {
        super.onBeforeLoadLayout();
        
        // Both sizes use 95% of the display. A 1080×1920 screen gives w=1026 and h=1824, so 1824
        // becomes the company's maximum image size and the bitmap manager scales fast to fit
        // 1026×1824.
        Display display = getWindowManager().getDefaultDisplay();
        int w = (int)(0.95f * display.getWidth());
        int h = (int)(0.95f * display.getHeight());
        
        int maxSize = Math.max(w, h);
        getCompany().setMaxImageSize(maxSize);
        getBitmapManager().setAutomaticScale(AbstractBitmapManager.ScaleMode.Fast, w, h);
    }
    
    protected ViewGroup rootView;
    protected ViewGroup errorLayout;
    protected Button tryAgainButton;
    protected ImageView background;
    
    protected ProgressBar horizontalProgressBar;
    
    public void loadViews(Bundle extras)
    {
        super.loadViews(extras);
        rootView = (ViewGroup) findViewById(R.id.root);
        rootView.setBackgroundColor(getResources().getColor(R.color.load_background));
        
        errorLayout = (ViewGroup) findViewById(R.id.errorLayout);
        // Stays hidden until an update fails; the button then starts a new update, passing true.
        errorLayout.setVisibility(View.GONE);
        tryAgainButton = (Button) findViewById(R.id.tryAgainButton);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                beginCompanyUpdate(true);
            }
        });
        
        background = (ImageView) findViewById(R.id.background);
        
        // A splash drawable is scaled to fit the view. Without one, the app icon is centred and
        // only shrunk if it is larger than the view.
        Drawable splashDrawable = Company.GetSplashDrawable(this);
        if(splashDrawable != null)
        {
            background.setImageDrawable(splashDrawable);
            background.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            background.setImageResource(R.drawable.app_icon);
            background.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }
    
    public void onPostResume()
    {
        super.onPostResume();
        
        // With empty data the stored copy is read off the main thread. Otherwise this activity is
        // replaced at once, so an already loaded app skips the splash.
        if(getCompany().getDataStatus() == AbstractUpdatableManager.DataStatus.Empty)
        {
            LoadLocalDataTask task = new LoadLocalDataTask();
            task.execute();
        } else {
            showMainActivity();
        }
    }
    
    @Override
    protected void onCompanyUpdateBegins()
    {
        // Hides the error row left from a failed attempt while the retry runs.
        errorLayout.setVisibility(View.GONE);
        
    }
    
    /**
     * doInBackground reads stored data off the main thread. onPostExecute runs on the main thread
     * and starts an update, passing true when loading returned false and false when it succeeded.
     */
    protected class LoadLocalDataTask extends AsyncTask<Void, Void, Boolean>
    {
        protected Boolean doInBackground(Void... voids)
        {
            return getCompany().loadLocalData();
        }
        protected void onPostExecute(Boolean loaded)
        {
            beginCompanyUpdate(!loaded);
        }
    }
    
    @Override
    protected void onCompanyUpdateFinished()
    {
        showMainActivity();
    }
    
    @Override
    protected void onCompanyUpdateFailed()
    {
        Toast.makeText(this, R.string.update_failed, Toast.LENGTH_SHORT).show();
        // Leaves the splash in place and shows the row with the retry button.
        errorLayout.setVisibility(View.VISIBLE);
        
    }
    
    protected void customizeLoadDialog(LoadDialogFragment dialog)
    {
        super.customizeLoadDialog(dialog);
        // Puts the load dialog at the bottom centre without dimming the splash, on a black
        // backdrop at alpha 128 of 255, about half transparent.
        dialog.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.setDimsBackground(false);
        dialog.setBackground(new ColorDrawable(Color.argb(128, 0, 0, 0)));
    }
    
    protected void showMainActivity()
    {
        // Stops download callbacks to this activity before it is replaced, then opens the main
        // activity with the app name as its title and a fade.
        DownloadManager downloadManager = getNudgeApplication().getDownloadManager();
        downloadManager.removeListener(this);
        
        Intent mainActivityIntent = new Intent(this, MainCompanyActivity.class);
        mainActivityIntent.putExtra(INudgeUserInterface.EXTRA_KEY_TITLE_RESOURCE, R.string.app_name);
        replaceActivity(mainActivityIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
