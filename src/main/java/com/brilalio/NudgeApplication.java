/*
 * Keeps process-wide resources for the app: a bitmap cache, a download manager and a map of
 * content managers keyed by type string. onCreate builds the bitmap manager, registers the
 * application as a download listener, then lets subclasses fill the content-manager map.
 * Low-memory and trim callbacks both go through freeMemory, which passes a single aggressiveness
 * flag to every manager. The listener callbacks do nothing here, so subclasses override only the
 * ones they need.
 */
package com.brilalio;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;

import com.brilalio.content.IContentManager;

import java.util.HashMap;

import org.weltalor.bitmap.LRUBitmapManager;
import org.weltalor.download.Download;
import org.weltalor.download.DownloadManager;

public abstract class NudgeApplication extends Application implements DownloadManager.Listener
{
    protected final DownloadManager downloadManager = new DownloadManager();
    /**
     * Filled only by subclasses in initializeContentManagers; each value is looked up by
     * getContentManager and is asked to free resources in freeMemory.
     */
    protected final HashMap<String, IContentManager<?> > contentManagers = new HashMap<String, IContentManager<?> >();
    protected LRUBitmapManager bitmapManager;
    
    public DownloadManager getDownloadManager() { return downloadManager; }
    
    public LRUBitmapManager getBitmapManager() { return bitmapManager; }

    @Override
    public void onCreate()
    {
        super.onCreate();
        
        // Runs before initializeContentManagers, so subclass code there can already reach
        // getBitmapManager.
        initializeBitmapManager();
        downloadManager.addListener(this);
        
        initializeContentManagers();
    }
    
    protected void initializeBitmapManager()
    {
        bitmapManager = new LRUBitmapManager(this, 0.25f);
    }
    
    protected abstract void initializeContentManagers();

    @Override
    public void onDownloadManagerRate(DownloadManager downloadManager, float rate) { }
    
    @Override
    public void onDownloadManagerCompleted(DownloadManager downloadManager) {}

    @Override
    public void onDownloadStartedInManager(Download download, DownloadManager downloadManager) {}

    @Override
    public void onDownloadCompletedInManager(Download download, DownloadManager downloadManager) {}
    
    @Override
    public void onDownloadFailedInManager(Download download, DownloadManager downloadManager) {}
    
    @Override
    public void onDownloadRateInManager(Download download, float rate, DownloadManager downloadManager) { }

    public IContentManager<?> getContentManager(String type) {
        // Returns null for any type that initializeContentManagers did not put in the map.
        return contentManagers.get(type);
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
        // Every level falls to the default branch, so any trim level frees memory in the
        // non-aggressive mode.
        switch(level)
        {
            default:
                freeMemory(false);
                break;
        }
    }

    private static final float BITMAP_FREERATE_LOW = 0.6f;

    /**
     * true (low memory) drops all bitmaps, while false (trim) releases old ones using
     * BITMAP_FREERATE_LOW. The same flag goes to the download manager and every content manager.
     */
    private void freeMemory(boolean aggressive)
    {
        if(aggressive)
            getBitmapManager().releaseAllBitmaps();
        else
            getBitmapManager().releaseOldBitmaps(BITMAP_FREERATE_LOW);
        downloadManager.clearFinished(aggressive);
        for(IContentManager<?> cm : contentManagers.values()) {
            cm.freeResources(aggressive);
        }
    }
}
