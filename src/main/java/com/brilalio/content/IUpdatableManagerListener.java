/*
 * Declares the callbacks a manager sends to its listeners as an update moves through its phases:
 * the start, success or failure of the main data, then the start, progress and completion of the
 * extra-data download batch.
 */
package com.brilalio.content;

import org.weltalor.download.Download;

public interface IUpdatableManagerListener <ManagerClass extends IUpdatableManager<? extends IContentElement>> {
	public void onContentManagerStartsUpdate(ManagerClass manager);
	public void onContentManagerFailedMainData(ManagerClass manager);
	public void onContentManagerCompletedMainData(ManagerClass manager);
	public void onContentManagerExtraDataStarts(ManagerClass manager);
	public void onContentManagerExtraDataReachedRate(ManagerClass manager, float rate);
	public void onContentManagerExtraDataCompleted(ManagerClass manager);
	public void onContentManagerExtraDataCompletedWithErrors(ManagerClass manager);
	/** Called for each finished download of the batch. */ 
	public void onContentManagerExtraDataDownloadFinished(ManagerClass manager, Download download);
}
