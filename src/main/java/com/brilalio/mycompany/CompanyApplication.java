/*
 * Application that builds the shared Company manager from the main data URL and file name,
 * registers it among the content managers, and sets up push registration when a sender id is
 * configured. A source name is looked up among the company's feed managers before the general
 * manager map.
 */
package com.brilalio.mycompany;

import com.google.android.gcm.GCMRegistrar;
import com.brilalio.NudgeApplication;
import com.brilalio.content.IContentManager;
import com.brilalio.mycompany.model.Company;

import java.net.MalformedURLException;
import java.net.URL;

import org.weltalor.bitmap.LRUBitmapManager;
import org.weltalor.util.Logger;

public class CompanyApplication extends NudgeApplication {
	public static final String ADDRESS_PUSH_REGISTER = "https://app-backend.example/lib/push/push_register_android.php";
	public static final String KEY_COMPANY_MANAGER = "__companyManager";
	public static final String MAIN_DATA_FILENAME = "company_main.xml";

	private static String PUSH_SENDER_ID;

	protected Company company;
    protected PushUpdater pushUpdater;

    public Company getCompany() { return company; }

    public PushUpdater getPushUpdater() { return pushUpdater; }

    public static String GetPushSenderId() { return PUSH_SENDER_ID; }
	/**
	 * The sender id is read before super.onCreate, so setup the base class runs during onCreate
	 * and the push service constructor, through GetPushSenderId, both see it.
	 */
	@Override public void onCreate() {
		PUSH_SENDER_ID = getString(R.string.push_sender_id);
		super.onCreate();
	}
    
    @Override protected void initializeBitmapManager() {
    	bitmapManager = new LRUBitmapManager(this, 0.4f); // 40%
    }

	@Override protected void initializeContentManagers() {
		URL companyUrl = getMainDataURL();
        String companyFilename = getMainDataFilename();

        // A null companyUrl, which comes from a malformed main_data_url string, is passed on
        // unchanged.
        company = new Company(downloadManager, companyUrl, this, companyFilename, getBitmapManager());
        contentManagers.put(KEY_COMPANY_MANAGER, company);

        // path type of the bundled arrow image
        bitmapManager.addPath(16, "arrow.png");

        // Any exception here, including the one checkManifest throws when the manifest lacks the
        // push setup, is only logged, and pushUpdater stays null.
        try {
        	GCMRegistrar.checkManifest(this);
        	URL registerUrl = getPushRegisterUrl();

        	// A null or empty sender id skips push setup, so getPushUpdater then returns null.
        	if(PUSH_SENDER_ID != null  &&  PUSH_SENDER_ID.length() > 0){
        		pushUpdater = new PushUpdater(this, registerUrl, getAppId());
        		BaseGCMIntentService.Initialize(this, PUSH_SENDER_ID, pushUpdater);
        	}
        } catch(Exception e) {
        	Logger.info(getClass(),"Permission for push messages not implemented");
        }
	}

        protected URL getPushRegisterUrl(){
            URL url = null;
            try {
    		url = new URL(ADDRESS_PUSH_REGISTER);
            } catch (MalformedURLException e) {
    		Logger.error(getClass(), "Won't happen");
            }
            
            return url;
    	}
    
        protected String getAppId(){
            String appId = getString(R.string.app_id);
            // An empty app_id string stops initialization with an IllegalStateException.
            if(appId == null || appId.length() == 0){
                throw new IllegalStateException("Define app_id in the strings.xml file!!!");
            }
            
            return appId;
        }

	/**
	 * Feed managers come first: the company is asked for a manager with this source name, and only
	 * when it returns null is contentManagers used. This is how KEY_COMPANY_MANAGER returns the
	 * company itself, unless a feed uses that name.
	 */
	public IContentManager<?> getContentManager(String sourceName) {
		IContentManager<?> manager = company.getFeedManager(sourceName);
		
        if(manager == null){
            manager = contentManagers.get(sourceName);
        }
        
        return manager;
	}

//	HOOKS
	public String getMainDataURLString() {
		return getString(R.string.main_data_url);
	}
	
	/**
	 * Returns null, after logging the bad string, when main_data_url is not a valid URL.
	 */
	public URL getMainDataURL() {
		String urlString = getMainDataURLString();
	    URL url = null;
	    try {
	        url = new URL(urlString);
	    } catch (MalformedURLException e) {
	        Logger.error(getClass(),"You have written a wrong main data url: " + urlString);
	    }
		return url;
	}
	
	public String getMainDataFilename() {
		return MAIN_DATA_FILENAME;
	}
}
