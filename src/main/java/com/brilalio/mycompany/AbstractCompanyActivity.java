package com.brilalio.mycompany;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.brilalio.NudgeActivity;
import com.brilalio.content.AbstractUpdatableManager;
import com.brilalio.content.IUpdatableManager;
import com.brilalio.content.IUpdatableManagerListener;
import com.brilalio.mycompany.model.ColorSpec;
import com.brilalio.mycompany.model.Company;
import com.brilalio.mycompany.model.FeedManager;

import org.weltalor.dialog.LoadDialogFragment;
import org.weltalor.download.Download;
import org.weltalor.download.DownloadManager;

/**
 * Runs a company update in stages: main data, then the company's extra data, then each feed's
 * extra data through the global download manager. A load dialog is shown meanwhile, and the result
 * goes to the three abstract hooks.
 */
public abstract class AbstractCompanyActivity extends NudgeActivity
    implements IUpdatableManagerListener<IUpdatableManager<FeedManager<?>>>, DownloadManager.Listener
{
//  loadDialog
    protected LoadDialogFragment loadFragment;
    private boolean forcedUpdate;
    protected CompanyApplication getCompanyApplication() { return (CompanyApplication)getApplication(); }
    protected Company getCompany() { return getCompanyApplication().getCompany(); }

//  INTERFACE FOR UPDATE

    public void beginCompanyUpdate(boolean force) {
    	Company company = getCompany();
    	forcedUpdate = force;
        // Called before update, even when update starts nothing.
        onCompanyUpdateBegins();
        // Only a true result registers this activity as listener and shows the dialog. Without it,
        // none of the callbacks below report progress.
        if (company.update(force)) {
            company.addListener(this);

            showLoadDialog();
            // A rate of 0 keeps the percentage hidden until the downloads report progress.
            setLoadDialogRate(0.0f);
        } else {
        	hideLoadDialog();
            // When nothing started, a forced update counts as a failure, while a normal update
            // counts as finished with the existing data.
            if (force) {
                onCompanyUpdateFailed();
            } else {
            	// if it fails, but there's data
                onCompanyUpdateFinished();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    	// Dropping the reference makes later callbacks skip dismissing or updating the dialog once
    	// state is saved or the activity is destroyed.
    	loadFragment = null;
    }
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	loadFragment = null;
    	getCompany().removeListener(this);
    	getNudgeApplication().getDownloadManager().removeListener(this);
    }


//  CONCRETE METHODS FOR WHEN THE DATA IS GOT

    private void showLoadDialog() {
        // build dialog, set custom layout and show
        loadFragment = LoadDialogFragment.newInstance();
        // Customized before show, so the background is already set when the dialog appears.
        customizeLoadDialog(loadFragment);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        loadFragment.show(ft, "LOAD_DIALOG");
    }

    protected void customizeLoadDialog(LoadDialogFragment dialog) {
    	Company company = getCompany();
        if(dialog != null){
        	// The header color is applied only when some company data exists. Otherwise the dialog
        	// keeps its own background.
        	if(company.getDataStatus() != AbstractUpdatableManager.DataStatus.Empty){
		    ColorSpec backgroundColor = company.getHeaderColor();
		    if (backgroundColor != null) {
	                // A multi-color spec supplies its own drawable. A single color is redrawn at
	                // alpha 0xc0 (192/255, about 75% opaque), e.g. 0xFF3366CC becomes 0xC03366CC.
	                if (backgroundColor.count() > 1) {
	                	dialog.setBackground(backgroundColor.getDrawable());
	                } else { int color = backgroundColor.getFirstColor();
		                color = Color.argb(0xc0, Color.red(color), Color.green(color), Color.blue(color));
	                    dialog.setBackground(new ColorDrawable(color));
	                }
		    }
		}
        }
    }
    private void hideLoadDialog() {
        if (loadFragment != null) {
            loadFragment.dismiss();
            loadFragment = null;
        }
    }

    private void setLoadDialogRate(float rate) {
    	if (loadFragment != null) {
            // The rate is displayed only while it is above 0.
            loadFragment.setShowsRate(rate > 0.0f);
    		loadFragment.setProgressRate(rate);
    	}
    }


//	IUPDATABLEMANAGERLISTENER

	public void onContentManagerStartsUpdate(IUpdatableManager<FeedManager<?>> manager) {}
    public void onContentManagerCompletedMainData(IUpdatableManager<FeedManager<?>> manager) {
        // If the company's own extra data does not start, go straight on as when it completes:
        // the feeds' extra data, or the end of the update.
        if (!getCompany().beginExtraDataDownload()) { // download company's logo
        	// start downloading each feed's logo
        	onContentManagerExtraDataCompleted(manager);
        }
    }
    public void onContentManagerFailedMainData(IUpdatableManager<FeedManager<?>> manager) {
        Company company = getCompany();
        hideLoadDialog();
        // As when update starts nothing: a forced update, or one without any data, fails, while a
        // normal update goes on with the earlier data.
        if(forcedUpdate || company.getDataStatus() == AbstractUpdatableManager.DataStatus.Empty){
            onCompanyUpdateFailed();
	} else {
            onCompanyUpdateFinished();
	}
    }
    public void onContentManagerExtraDataStarts(IUpdatableManager<FeedManager<?>> manager) {}
    public void onContentManagerExtraDataDownloadFinished(IUpdatableManager<FeedManager<?>> manager, Download download) {}
    public void onContentManagerExtraDataReachedRate(IUpdatableManager<FeedManager<?>> manager, float rate) {}
    public void onContentManagerExtraDataCompleted(IUpdatableManager<FeedManager<?>> manager) {
    	onContentManagerExtraDataCompleted(manager, false);
    }
    public void onContentManagerExtraDataCompletedWithErrors(IUpdatableManager<FeedManager<?>> manager) {
    	onContentManagerExtraDataCompleted(manager, true);
    }
    /**
     * Runs the same way with or without errors. The finished downloads are cleared before the feed
     * downloads are queued.
     */
    public void onContentManagerExtraDataCompleted(IUpdatableManager<FeedManager<?>> manager, boolean withErrors) {
        // download feed managers' logos
        DownloadManager globalDownloadManager = getNudgeApplication().getDownloadManager();
        globalDownloadManager.clearFinished(true);
    	// This activity listens to the global manager only if feed downloads started. Otherwise
    	// the update ends right here.
    	if (getCompany().beginFeedManagersExtraDataDownload()) {
    		globalDownloadManager.addListener(this);
    	} else {
    		// everything already finished
			getCompany().removeUnusedBitmapFiles();
			hideLoadDialog();
			onCompanyUpdateFinished();
    	}
    }


//	GLOBAL DOWNLOADMANAGER

	public void onDownloadManagerCompleted(DownloadManager manager) {
		// Listened to from onContentManagerExtraDataCompleted for this update only.
		manager.removeListener(this);
        // Unused bitmap files are removed before the finish is reported.
        getCompany().removeUnusedBitmapFiles(); //Clean other bitmaps
		hideLoadDialog();
		onCompanyUpdateFinished();
	}
	public void onDownloadManagerRate(DownloadManager manager, float rate) {
        // The overall download rate drives the dialog's progress.
        setLoadDialogRate(rate);
	}
	public void onDownloadStartedInManager(Download download, DownloadManager manager) {}
	public void onDownloadCompletedInManager(Download download, DownloadManager manager) {}
	public void onDownloadFailedInManager(Download download, DownloadManager manager) {}
	public void onDownloadRateInManager(Download download, float rate, DownloadManager manager) {}


//  PUBLIC METHODS TO OVERRIDE

    // called when update() is called
    protected abstract void onCompanyUpdateBegins();
    // called when a forced update() fails, or one without data
    protected abstract void onCompanyUpdateFailed();
    // called when update() finishes
    protected abstract void onCompanyUpdateFinished();
}
