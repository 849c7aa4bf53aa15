package com.brilalio.content;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class UpdatableContentElement implements IContentElement {
	
	private final Map<String, ExtraData> extraDatas = new HashMap<String, ExtraData>();
	
	/**
	 * Weak, so getManager returns null once the manager is collected, and appendExtraData would
	 * then throw NullPointerException.
	 */
	private final WeakReference<AbstractUpdatableManager<?>> managerRef;
	
	public UpdatableContentElement(AbstractUpdatableManager<?> manager) {
		managerRef = new WeakReference<AbstractUpdatableManager<?>>(manager);
	}
	
	public AbstractUpdatableManager<?> getManager() {
		return managerRef.get();
	}
	
	/**
	 * Creates a new ExtraData object through the manager and, 
	 * if not null, adds it to the object's extra datas.
	 * @return the created ExtraData object, or null.
	 */
	protected ExtraData appendExtraData(String urlString, String filename) {
		ExtraData data = getManager().createExtraData(urlString, filename);
		if(data != null) {
			// Keyed by filepath, so a second ExtraData with the same path replaces the first.
			extraDatas.put(data.filepath, data);
			
		}
		return data;
	}
	
	@Override
	public void freeResources(boolean aggressive) {
		// no local raw data is kept in memory
		
	}
	
	@Override
	public void deleteContentFiles() {
		// Deletes every registered file but keeps the map entries.
		for(ExtraData data : extraDatas.values()) {
			data.deleteFile();
		}
	}
	
	public ExtraData getExtraData(String path) {
		return extraDatas.get(path);
	}
	
	public boolean containsExtraData(String eDataFilepath) {
		return extraDatas.containsKey(eDataFilepath);
	}
	
	@Override
	public Map<String, ExtraData> getExtraDatas() {
		// Returns the live map, not a copy; CategoryBase.getExtraDatas merges it into its result.
		return extraDatas;
	}
	
	@Override
	public String toString() {
		return getSummary();
	}
	
	private static final long serialVersionUID = 3033796708202602416L;
}
