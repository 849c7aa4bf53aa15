/*
 * Keeps a locally stored main data file in sync with a remote URL and tracks the extra files it
 * references. update() backs up the local file, queues a download of the URL into the same path
 * and marks DownloadingMainData. The DownloadManager callbacks then parse it through
 * processMainData, restore the backup if parsing fails, and can queue extra data downloads
 * gathered from the manager and its elements. dataStatus and downloadStatus record progress, and
 * the last successful download time persists in default shared preferences. Each stage is reported
 * to weakly held listeners.
 */
package com.brilalio.content;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.weltalor.download.DiskDownload;
import org.weltalor.download.Download;
import org.weltalor.download.DownloadManager;
import org.weltalor.listener.Listenable;
import org.weltalor.util.IOUtils;
import org.weltalor.util.Logger;

/**
 * Manages an updatable set of data, which can include a number of extra data objects
 */
public abstract class AbstractUpdatableManager<ElementClass extends IContentElement> extends Listenable<IUpdatableManagerListener<IUpdatableManager<ElementClass>>> implements IUpdatableManager<ElementClass>, DownloadManager.Listener {
	/**
	 * Empty when nothing is parsed or the last parse failed. Outdated when local data parsed but
	 * an update is recommended. Updated after a downloaded parse or a recent enough local one.
	 */
	public enum DataStatus {
		Empty,
		Outdated,
		Updated
	}
	
	/**
	 * update() starts only from Ready, and the two downloading states decide which DownloadManager
	 * callbacks act.
	 */
	public enum DownloadStatus {
		Ready,
		DownloadingMainData,
		DownloadingExtraData
	}
	
	// immutable
	protected final DownloadManager downloadManager;
	protected final URL		updateURL;
	protected final Context	context;
	/**
	 * Path of the main data file: downloads are written here and loadLocalData reads it.
	 */
	protected final String	localPath;
	/**
	 * Copy taken before each update, so a file that fails to parse can be put back.
	 */
	protected final String	backupPath;
	protected final String  lastUpdateKey;
	
	// mutable
	private Download  mainDataDownload;
	/**
	 * Extra data downloads not yet reported complete. Anything left when the DownloadManager
	 * finishes is treated as completed with errors.
	 */
	protected final Set<Download>  extraDataDownloads = new HashSet<Download>();
	/**
	 * Manager-wide extra data, merged with the elements' entries in getExtraDatas.
	 * containsExtraData looks its keys up as file names.
	 */
	protected final Map<String, ExtraData>	managerExtraDatas = new HashMap<String, ExtraData>();
	protected Date	lastUpdate;

	
	private volatile DataStatus		dataStatus = DataStatus.Empty;
	private volatile DownloadStatus	downloadStatus = DownloadStatus.Ready;

	// CONSTRUCTION
	public AbstractUpdatableManager(DownloadManager aDownloadManager, URL anUpdateURL, Context aContext, String aLocalPath) {
		this.downloadManager = aDownloadManager;
		this.updateURL = anUpdateURL;
		this.context = aContext;
		this.localPath = aLocalPath;
		this.backupPath = this.localPath + ".bak";
		// Varies by subclass name and path hash. For example, a subclass named NewsManager with
		// path news.json gets NewsManager_, the absolute hash of news.json, then _last_update, so
		// managers of different files keep separate timestamps.
		this.lastUpdateKey = getClass().getSimpleName() + "_" + Math.abs(aLocalPath.hashCode())  + "_last_update";
		long lastUpdateInMillis = PreferenceManager.getDefaultSharedPreferences(aContext).getLong(this.lastUpdateKey, 0);
		// 0 is the default for a missing entry and means never updated. lastUpdate then stays
		// null, which makes isUpdateRecommended true.
		if (lastUpdateInMillis != 0) {
			this.lastUpdate = new Date(lastUpdateInMillis);
		}

		// Every download of this DownloadManager is reported here, so the callbacks below compare
		// against mainDataDownload and extraDataDownloads before acting.
		this.downloadManager.addListener(this);
	}

	public AbstractUpdatableManager(URL anUpdateURL, Context aContext, String aLocalPath) {
		this(new DownloadManager(), anUpdateURL, aContext, aLocalPath);
	}
	
	
	// GETTERS
	public URL getUpdateURL() { return this.updateURL; }
	public Context getContext() { return this.context; }
	public String getBackupPath() { return this.backupPath; }
	public String getLocalPath() { return this.localPath; }
	public Date getLastUpdate() { return this.lastUpdate; }
	public Map<String, ExtraData> getManagerExtraDatas() { return this.managerExtraDatas; }
	public DataStatus getDataStatus() { return this.dataStatus; }
	public DownloadStatus getDownloadStatus() { return this.downloadStatus; }
	
	
	// CONTENT AND UPDATES
	protected void purgeBeforeParsingLocalData() {
		this.managerExtraDatas.clear();
		clearAll();
	}
	
	/**
	 * Tries to load local data, in this order:
	 * 1º = downloaded and updated data
	 * 2º = local defaults (when included)
	 */
	@Override
	public boolean loadLocalData() {
		boolean successParsingData = false;
		try {
			// First attempt uses location code 256. Processing with isDownloadedContent false sets
			// the status from the age of lastUpdate.
			InputStream is = IOUtils.GetInputStream(256, this.localPath, this.context);
			successParsingData = processMainDataAndUpdateStatus(is, false);
			is.close();
		}
		catch (IOException ioe) {
			Logger.debug(getClass(), "Downloaded local data not available");
		}
		// Second attempt reads the same path under location code 16. It runs only if the subclass
		// ships default data and the first parse failed or the file could not be opened.
		if (!successParsingData && includesDefaultDataInAssets()) {
			try {
				InputStream is = IOUtils.GetInputStream(16, this.localPath, this.context);
				successParsingData = processMainDataAndUpdateStatus(is, false);
				is.close();
			}
			catch (IOException ioe) {
				Logger.error(getClass(), "Error opening assets file: " + this.localPath);
			}
		}
		return successParsingData;
	}
	
	protected long minimumUpdateInterval() {
		return DateUtils.DAY_IN_MILLIS;
	}
	
	public boolean isUpdateRecommended() {
		// The comparison is strict: with the default one-day interval, data from 25 hours ago
		// gives true and exactly 24 hours gives false.
		return this.lastUpdate == null || (System.currentTimeMillis() - this.lastUpdate.getTime() > this.minimumUpdateInterval());
	}
	
	@Override
	public boolean update(boolean force) {
		if (force || isUpdateRecommended()) {
			boolean networkActive;
			boolean canUpdate = false;
			try {
				// A missing network-state permission raises SecurityException, and the code then
				// proceeds as if online.
				networkActive = DownloadManager.IsConnectionActive(this.context);
			}
			catch (SecurityException e) {
				Logger.error(getClass(), "Add permission android.permission.ACCESS_NETWORK_STATE to check internet access");
				Logger.error(getClass(), "Assuming there is an active connection!!!");
				networkActive = true;
			}
			// One update at a time: while main or extra data downloads, the call returns false
			// without queuing.
			if (networkActive && this.downloadStatus == DownloadStatus.Ready) {
				notifyUpdateStart();
				// The backup comes before queuing, so the file about to be overwritten can be
				// restored if the new one fails to parse.
				backupMainData();
				DiskDownload.Request req = new DiskDownload.Request(this.updateURL, this.context,
						                                            256, this.localPath);
				// The returned Download is kept so the completion and failure callbacks can
				// recognize it by identity.
				this.mainDataDownload = this.downloadManager.queueRequest(req, true, true);
				this.downloadManager.resume();
				this.downloadStatus = DownloadStatus.DownloadingMainData;
				canUpdate = true;
			}
			return canUpdate;
		}
		return false;
	}
	
	/**
	 * Returns a map with all extra data needed by this content: the manager's own and that of each element.
	 */
	public Map<String, ExtraData> getExtraDatas() {
		// we will prevent global extra datas (managerExtraDatas) from being modified
		Map<String, ExtraData> all = new HashMap<String, ExtraData>(this.managerExtraDatas);
		for (ElementClass element : allElements()) {
			Map<String, ExtraData> elementExtraData = element.getExtraDatas();
			if (elementExtraData != null) all.putAll(elementExtraData);
		}
		return all;
	}
	
	/**
	 * Generates an extra data object whose filename is a secure version of the URL.
	 * Returns null if the URL is invalid.
	 */
	protected ExtraData createExtraData(String aURLString) {
		return createExtraData(aURLString, ExtraData.SecureFilenameFromURL(aURLString), false);
	}
	
	protected ExtraData createExtraData(String aURLString, String aFileName) {
		return createExtraData(aURLString, aFileName, false);
	}
	
	protected ExtraData createExtraData(String aURLString, String aFileName, boolean force) {
		ExtraData data;
		try {
			// All whitespace is stripped first, so a URL string broken by spaces or line breaks is
			// joined before parsing. A still malformed URL yields null after logging.
			URL url = new URL(aURLString.replaceAll("\\s", ""));
			data = new ExtraData(url, this, aFileName, force);
		} catch (MalformedURLException e) {
			data = null;
			Logger.error(getClass(), "Invalid extra data url: \"" + aURLString + "\"");
		}
		return data;
	}
	
	public boolean containsExtraData(String aFileName) {
		return getExtraDatas().containsKey(aFileName);
	}
	
	protected boolean queueExtraDataDownloads() {
		Map<String, ExtraData> allExtraDatas = getExtraDatas();
		if (allExtraDatas.size() > 0) {
			int downloadCounter = 0;
			for (ExtraData extraData : allExtraDatas.values()) {
				// Forced entries are always queued; others are queued only when their file is
				// missing.
				if (extraData.forceDownload || !extraData.existsFile()) {
					Download d = this.downloadManager.queueRequest(extraData.getDownloadRequest());
					this.extraDataDownloads.add(d);
					downloadCounter++;
				}
			}
			// If every file already exists, nothing is queued, downloadStatus is untouched and the
			// method returns false.
			if (downloadCounter > 0) {
				this.downloadStatus = DownloadStatus.DownloadingExtraData;
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean beginExtraDataDownload() {
		// Listeners are told and the DownloadManager resumed only when at least one download was
		// queued.
		boolean canQueue = queueExtraDataDownloads();
		if (canQueue) {
			notifyExtraDataStartsDownload();
			this.downloadManager.resume();
		}
		return canQueue;
	}
	
	// DIRECTORY MANAGEMENT
	private String extraDataPrefixCache = null;
	public String getExtraDataPrefix() {
		// Computed once and cached, so later results of getExtraDataLocation or getExtraDataFolder
		// are not reflected.
		if (this.extraDataPrefixCache == null) {
			// With location code 4096, extra files go in a subfolder: folder F turns img.png into
			// F/img.png through getPathForExtraDataFile. Any other code gives an empty prefix.
			if (getExtraDataLocation() == 4096) {
				this.extraDataPrefixCache = this.getExtraDataFolder() + File.separator;
			}
			else {
				this.extraDataPrefixCache = "";
			}
		}
		return this.extraDataPrefixCache;
	}

	/**
	 * Returns the name of the extra data folder; the package name by default
	 */
	protected String getExtraDataFolder() {
		return this.context.getPackageName();
	}
	
	protected File getExtraDataFolderFile() {
		return IOUtils.GetFile(getExtraDataLocation(), this.getExtraDataPrefix(), this.context);
	}
	
	/**
	 * Returns the path of an extra data file, prefixed with the extra data prefix.
	 */
	public String getPathForExtraDataFile(String aFilePath) {
		return this.getExtraDataPrefix() + aFilePath;
	}
		
	// MANAGEMENT
	protected void clearAll() {
		// Forgets the download references so later callbacks for them no longer match.
		this.mainDataDownload = null;
		this.extraDataDownloads.clear();
	}
	
	private void backupMainData() {
		try {
			// Failures are only logged, so update() continues even when no backup could be made.
			IOUtils.CopyFile(256, this.localPath, this.backupPath, this.context);
		}
		catch (IOException ioe) {
			Logger.except(getClass(), ioe);
		}
	}
	
	private void restoreMainDataBackup() {
		try {
			IOUtils.CopyFile(256, this.backupPath, this.localPath, this.context);
		}
		catch (IOException ioe) {
			Logger.except(getClass(), ioe);
		}
	}
	
	/**
	 * Passing 0 clears both the field and the stored preference, so the next isUpdateRecommended
	 * returns true.
	 */
	protected void saveLastUpdateTime(long lastUpdateInMillis) {
		if (lastUpdateInMillis != 0) {
			this.lastUpdate = new Date(lastUpdateInMillis);
			PreferenceManager.getDefaultSharedPreferences(this.context).
				edit().putLong(this.lastUpdateKey, lastUpdateInMillis).commit();
		}
		else {
			this.lastUpdate = null;
			PreferenceManager.getDefaultSharedPreferences(this.context).
			    edit().remove(this.lastUpdateKey).commit();
		}		
	}
	
	private boolean processMainDataAndUpdateStatus(InputStream is, boolean isDownloadedContent) {
		boolean ok = processMainData(is);

		if (ok) {
			// Downloaded content always becomes Updated and stamps the current time.
			if (isDownloadedContent) {
				this.dataStatus = DataStatus.Updated;
				saveLastUpdateTime(System.currentTimeMillis());
			}
			else if (this.dataStatus == DataStatus.Outdated || this.dataStatus == DataStatus.Empty) {
				if (isUpdateRecommended()) {
					this.dataStatus = DataStatus.Outdated;
				}
				else {
					this.dataStatus = DataStatus.Updated;
				}
			}
			this.downloadStatus = DownloadStatus.Ready;
		}
		else {
			// A failed parse sets Empty and copies the backup back over localPath, for downloaded
			// and local content alike.
			this.dataStatus = DataStatus.Empty;
			this.downloadStatus = DownloadStatus.Ready;
			restoreMainDataBackup();
		}
		return ok;
	}
	
	
	@Override
	public void onDownloadCompletedInManager(Download download, DownloadManager manager) {
		if (download == this.mainDataDownload) {
			try {
				InputStream is = download.getInputStream();
				// The parse result is not checked here. notifyMainDataCompleted follows either
				// way, and the outcome is visible through getDataStatus.
				processMainDataAndUpdateStatus(is, true);
				is.close();
				
				this.mainDataDownload = null;
				notifyMainDataCompleted();
				
				if (downloadsExtraDataAutomatically()) {
					beginExtraDataDownload();
				}
			}
			catch (FileNotFoundException e) {
				Logger.error(getClass(), "Corrupt main data file: " + this.localPath);
				this.downloadStatus = DownloadStatus.Ready;
				notifyMainDataFailed();
			}
			catch (IOException ioe) {
				Logger.error(getClass(), "Error closing file: " + this.localPath);
			}
		}
		else if (this.extraDataDownloads.contains(download)) {
			manageExtraDataDownload(download);
		}
	}
	
	/**
	 * Determines what happens after main data is completed
	 * @return True if extra data will be begun automatically
	 *         False if it won't, so beginExtraDataDownload() will have to be called manually
	 */
	public boolean downloadsExtraDataAutomatically() {
		return false;
	}
	
	/**
	 * Manages completion of an extra data download task.
	 * Subclasses should overwrite processExtraDataDownload() instead
	 */
	protected void manageExtraDataDownload(Download d) {
		// Removing first lets the emptiness check below count this download as done, so
		// notifyExtraDataCompleted fires on the last one.
		this.extraDataDownloads.remove(d);
		processExtraDataDownload(d);
		notifyExtraDataDownloadFinished(d);
		if (extraDataDownloads.isEmpty()) {
			notifyExtraDataCompleted();
		}
	}
	
	
	// LISTENING
	protected void notifyUpdateStart() {
		// Entries whose listener was garbage-collected are skipped.
		for (WeakReference<IUpdatableManagerListener<IUpdatableManager<ElementClass>>> lref : this.listeners){
			IUpdatableManagerListener<IUpdatableManager<ElementClass>> l = lref.get();
			if (l != null) {
				l.onContentManagerStartsUpdate(this);
			}
		}
	}
	
	protected void notifyMainDataCompleted() {
		for (WeakReference<IUpdatableManagerListener<IUpdatableManager<ElementClass>>> lref : this.listeners){
			IUpdatableManagerListener<IUpdatableManager<ElementClass>> l = lref.get();
			if (l != null) {
				l.onContentManagerCompletedMainData(this);
			}
		}
	}
	
	protected void notifyMainDataFailed() {
		for (WeakReference<IUpdatableManagerListener<IUpdatableManager<ElementClass>>> lref : this.listeners){
			IUpdatableManagerListener<IUpdatableManager<ElementClass>> l = lref.get();
			if (l != null) {
				l.onContentManagerFailedMainData(this);
			}
		}
	}
	
	protected void notifyExtraDataStartsDownload() {
		for (WeakReference<IUpdatableManagerListener<IUpdatableManager<ElementClass>>> lref : this.listeners){
			IUpdatableManagerListener<IUpdatableManager<ElementClass>> l = lref.get();
			if (l != null) {
				l.onContentManagerExtraDataStarts(this);
			}
		}
	}
	
	protected void notifyExtraDataCompleted() {
		for (WeakReference<IUpdatableManagerListener<IUpdatableManager<ElementClass>>> lref : this.listeners){
			IUpdatableManagerListener<IUpdatableManager<ElementClass>> l = lref.get();
			if (l != null) {
				l.onContentManagerExtraDataCompleted(this);
			}
		}
	}
	
	protected void notifyExtraDataCompletedWithErrors() {
		for (WeakReference<IUpdatableManagerListener<IUpdatableManager<ElementClass>>> lref : this.listeners){
			IUpdatableManagerListener<IUpdatableManager<ElementClass>> l = lref.get();
			if (l != null) {
				l.onContentManagerExtraDataCompletedWithErrors(this);
			}
		}
	}
	
	protected void notifyExtraDataDownloadFinished(Download d) {
		for (WeakReference<IUpdatableManagerListener<IUpdatableManager<ElementClass>>> lref : this.listeners){
			IUpdatableManagerListener<IUpdatableManager<ElementClass>> l = lref.get();
			if (l != null) {
				l.onContentManagerExtraDataDownloadFinished(this, d);
			}
		}
	}

	protected void notifyExtraDataRate(float rate) {
		for (WeakReference<IUpdatableManagerListener<IUpdatableManager<ElementClass>>> lref : this.listeners){
			IUpdatableManagerListener<IUpdatableManager<ElementClass>> l = lref.get();
			if (l != null) {
				l.onContentManagerExtraDataReachedRate(this, rate);
			}
		}
	}
	
	
	// FETCH DATA UTILS
	public boolean hasAlreadyDownloadedExtraData() {
		File extraDataFolder = this.getExtraDataFolderFile();
		// Needs more than one entry in the folder, so an existing folder holding a single file
		// counts as not downloaded.
		return (extraDataFolder.exists() && extraDataFolder.list() != null && extraDataFolder.list().length > 1);
	}
	
	
	// DOWNLOADS
	@Override
	public void onDownloadStartedInManager(Download download,
			DownloadManager manager) {
		// no need to manage now
	}
	
	// extra data completed with errors
	@Override
	public void onDownloadManagerCompleted(DownloadManager manager) {
		// Acts only during extra data. Downloads still in the set never reported completion, so
		// listeners get the with-errors notice, and the DownloadManager queue is cleared.
		if (this.downloadStatus == DownloadStatus.DownloadingExtraData) {
			this.downloadStatus = DownloadStatus.Ready;
			if (!extraDataDownloads.isEmpty()) {
				notifyExtraDataCompletedWithErrors();
			}
			downloadManager.clearAll();
		}
	}

	@Override
	public void onDownloadManagerRate(DownloadManager manager,
			float downloadedPortion) {
		if (this.downloadStatus == DownloadStatus.DownloadingExtraData) {
			notifyExtraDataRate(downloadedPortion);
		}
	}
	
	// main data failed to download
	@Override
	public void onDownloadFailedInManager(Download download,
			DownloadManager manager) {
		Logger.error(getClass(), "Download failed: " + download.getRemoteURL());
		// Only a main data failure changes state. A failed extra download stays in
		// extraDataDownloads and surfaces in onDownloadManagerCompleted.
		if (download == this.mainDataDownload) {
			this.downloadStatus = DownloadStatus.Ready;
			notifyMainDataFailed();
		}
	}

	@Override
	public void onDownloadRateInManager(Download download, float rate,
			DownloadManager manager) {
		// no need to manage now
	}
	
	// DATA UTILS
	public void deleteContentFiles(boolean removeMainData) {
		// Resetting the timestamp makes the next update() proceed without force.
		saveLastUpdateTime(0);
		
		// files.. might not exist if download hasn't succeeded
		if (removeMainData) {
			// Removes the main file, its backup and the whole extra data folder.
			IOUtils.DeleteFile(256, this.localPath, this.context);
			IOUtils.DeleteFile(256, this.backupPath, this.context);
			IOUtils.DeleteFileRecursive(this.getExtraDataLocation(), this.getExtraDataFolder(), this.context);
		}
		else {
			// Keeps the main data and deletes only the extra files listed by getExtraDatas.
			Map<String, ExtraData> allExtraDatas = getExtraDatas();
			for (ExtraData data : allExtraDatas.values()) {
				data.deleteFile();
			}
		}
	}
	
	// ABSTRACT & MUST OVERWRITE METHODS
	protected abstract boolean includesDefaultDataInAssets();
	/**
	 * Parses main data from the stream. Its boolean result decides the data status and whether the
	 * backup is restored.
	 */
	protected abstract boolean processMainData(InputStream aStream);
	/**
	 * Called for each completed extra data download, before listeners are notified of it.
	 */
	protected abstract boolean processExtraDataDownload(Download d);
}
