package com.brilalio.content;

import android.content.Context;

import org.weltalor.download.DownloadManager;
import org.weltalor.listener.IListenable;

/**
 * The manager receives download callbacks itself, and its listeners are typed to this manager
 * type.
 */
public interface IUpdatableManager <ElementClass extends IContentElement> 
	extends 
		IContentManager<ElementClass>, 
		DownloadManager.Listener, 
		IListenable<IUpdatableManagerListener<IUpdatableManager<ElementClass>>> {
	
	public String getPathForExtraDataFile(String eDataFilepath);
	public Context getContext();
	
	public int getExtraDataLocation();
	
	/**
	 * Loads the main data file from the local device.  
	 * @return true if the data was loaded successfully or 
	 * 		false if some internal error has occurred.
	 */
	public boolean loadLocalData();
	
	/// returns true if it started or was completed 
	public boolean update(boolean forceUpdate);
	
	/// returns true if it started or was already completed 
	public boolean beginExtraDataDownload();
}
