/*
 * Parses the company's main configuration XML into shared appearance settings (color specs and
 * common CSS), the contact, imprint and gallery descriptors, and one feed manager per feed entry.
 * processMainData parses in a fixed order: colors, CSS, descriptors, then feeds. Feed managers are
 * reused by id across updates, loaded from local data and updated with the stored force flag.
 * Extra files such as the CSS are registered for download, and the CSS is read lazily and dropped
 * from the cache when a new copy arrives. The class also picks the splash image and deletes image
 * files the bitmap manager no longer knows.
 */
package com.brilalio.mycompany.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.brilalio.content.ExtraData;
import com.brilalio.content.UpdatableManagerBase;
import com.brilalio.mycompany.R;
import com.brilalio.mycompany.contact.ContactDescriptor;
import com.brilalio.mycompany.gallery.GalleryDescriptor;
import com.brilalio.mycompany.hierarchical.HierarchicalManager;
import com.brilalio.mycompany.imprint.ImprintDescriptor;
import com.brilalio.mycompany.rss.RSSManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.weltalor.bitmap.AbstractBitmapManager;
import org.weltalor.download.DiskDownload;
import org.weltalor.download.Download;
import org.weltalor.download.DownloadManager;
import org.weltalor.util.IOUtils;
import org.weltalor.util.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Company extends UpdatableManagerBase<FeedManager<?>> {
	private static final boolean DEBUG_CSS = false;
	/**
	 * Tried in this order when the bundled splash resource counts as empty.
	 */
	protected static final String[] SPLASH_FILE_NAMES = { "splash.png", "splash.jpg" };
	
	
	// implementation of abstract methods

	protected final HashMap<String, FeedManager<?>> managersMap = new HashMap<String, FeedManager<?>>();
	
	protected int maxImageSize = 0;
	public int getMaxImageSize() { return maxImageSize; }
	public void setMaxImageSize(int maxImageSize) { this.maxImageSize = maxImageSize; }
	
	/**
	 * The |= keeps the loop from stopping early, so every manager is asked to start; the result is
	 * true if at least one began downloading.
	 */
	public boolean beginFeedManagersExtraDataDownload() {
		boolean atLeastOneManagerStarted = false;
		for ( FeedManager<?> manager : allElements() ) {
			atLeastOneManagerStarted |= manager.beginExtraDataDownload();
		}
		return atLeastOneManagerStarted;
	}
	
	/**
	 * Returns null for an id that was absent from the last parsed feed list or whose feed type was
	 * not recognized.
	 */
	public FeedManager<?> getFeedManager(String key) {
		return managersMap.get(key);
	}
	
	@Override
	protected boolean includesDefaultDataInAssets() { return false; }

	
	// fields
	
	protected final AbstractBitmapManager bitmapManager;
	public AbstractBitmapManager getBitmapManager() { return bitmapManager; }

	/**
	 * Chosen once in the constructor from the OS version and whether external storage is mounted,
	 * then used whenever extra data files such as the common CSS are read.
	 */
	protected final int extraDataLocation;
	@Override
	public int getExtraDataLocation() { return extraDataLocation; }
	
	protected String name;
	public String getName() { return name; }
	
	protected String htmlDescription;
	public String getHtmlDescription() { return htmlDescription; }
	
	
	protected ContactDescriptor contactDescriptor;
	public ContactDescriptor getContactDescriptor() { return contactDescriptor; }
	
	protected GalleryDescriptor galleryDescriptor;
	public GalleryDescriptor getGalleryDescriptor() { return galleryDescriptor; }
	
	protected ImprintDescriptor imprintDescriptor;
	public ImprintDescriptor getImprintDescriptor() { return imprintDescriptor; }

	protected ColorSpec backgroundColor;
	public ColorSpec getBackgroundColor() { return backgroundColor; }

	protected ColorSpec cellColor;
	public ColorSpec getCellColor() { return cellColor; }

	protected ColorSpec cellFontColor;
	public ColorSpec getCellFontColor() { return cellFontColor; }

	/**
	 * commonCSS caches the text of the file named by commonCSSFilename; it is null until the first
	 * read and again after each parse or new download.
	 */
	protected String commonCSS, commonCSSFilename;
	
	protected ColorSpec footerColor;
	public ColorSpec getFooterColor() { return footerColor; }

	protected ColorSpec headerColor;
	public ColorSpec getHeaderColor() { return headerColor; }

	protected ColorSpec pagerStripColor;
	public ColorSpec getPagerStripColor() { return pagerStripColor; }

	protected ColorSpec separatorColor;
	public ColorSpec getSeparatorColor() { return separatorColor; }
    
	protected ColorSpec galleryBackgroundColor;
	public ColorSpec getGalleryBackgroundColor() { return galleryBackgroundColor; }
	
	protected ColorSpec galleryTextBackgroundColor;
	public ColorSpec getGalleryTextBackgroundColor() { return galleryTextBackgroundColor; }

	protected ColorSpec companyFeedColor;
	public ColorSpec getCompanyFeedColor() { return companyFeedColor; }

	protected ColorSpec defaultFeedColor;
	public ColorSpec getDefaultFeedColor() { return defaultFeedColor; }
	
	protected ColorSpec peopleFeedColor;
	public ColorSpec getPeopleFeedColor() { return peopleFeedColor;  }
	
	protected ColorSpec dateColor;
	public ColorSpec getDateColor() { return dateColor; }

	public Company(DownloadManager downloadManager, URL updateURL, Context context, String localPath, AbstractBitmapManager bitmapManager) {
		super(downloadManager, updateURL, context, localPath);
		this.bitmapManager = bitmapManager;

		// devices older than Honeycomb use a different location when external storage is mounted
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ||
				!IOUtils.IsExternalStorageMounted() ) {
			this.extraDataLocation = 256;
		} else {

			this.extraDataLocation = 4096;
		}
	}

	// updating
	
	@Override
	protected long minimumUpdateInterval() {
		return super.minimumUpdateInterval();
	}
	
	@Override
	protected synchronized boolean processMainData(InputStream data) {
		SAXBuilder builder = new SAXBuilder();
		// external entities are never resolved
		builder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		try {
			Document doc = builder.build(data);
			Element root = doc.getRootElement();
			
			// This runs only after the document has been built, so input that fails to parse
			// returns false before anything is purged.
			purgeBeforeParsingLocalData();

			// Colors come first because cell descriptors copy the company's cell color when
			// constructed, so the color has to be set before any feed builds cells.
			parseColors(root);
			parseCommonCSS(root);
			
			parseContactSection(root);
			parseImprintSection(root);
			parseGallerySection(root);
			
			// The overall result is whatever parseFeedManagers reports; parse and I/O errors are
			// logged and give false.
			return parseFeedManagers(root);
		} catch (JDOMException e) {
			Logger.except(getClass(), e);
		} catch (IOException e) {
			Logger.except(getClass(), e);
		}
		return false;
	}

	// extra data management
	
	public String getCommonCSS() {
		// The file is read at most once per reset of the cache. If reading fails, commonCSS stays
		// null so the next call tries again, and callers get an empty string rather than null.
		if ( commonCSS == null && commonCSSFilename != null ) {
			InputStream is;
			try {
				is = IOUtils.GetInputStream(getExtraDataLocation(), getPathForExtraDataFile(commonCSSFilename), context);
				commonCSS = IOUtils.InputStreamToString(is);
			} catch (IOException e) {
				Logger.error(getClass(), "CSS file not found: " + commonCSSFilename); 
			}
		}
		return commonCSS == null ? "" : commonCSS;
	}
	
	protected void parseCommonCSS(Element root) {
		commonCSS = null;
		// Each parse clears the cache and fixes the local file name, so the next getCommonCSS
		// reads the newest file.
		commonCSSFilename = "common.css";
		
		String cssUrl = root.getChild("menu").getChild("config").getChildTextTrim("cssHome").replace("http:", "https:");
		ExtraData extraData = createExtraData(cssUrl, commonCSSFilename, !DEBUG_CSS);
		if ( extraData != null ) {
			// The map is keyed by local file path, so registering the same file again replaces the
			// earlier entry.
			managerExtraDatas.put(extraData.filepath, extraData);
		}
	}


	/**
	 * Red, green and blue are parsed as integers, and alpha as a fraction scaled to 0–255, with
	 * "1" mapped straight to 255. For example, alpha "0.5" gives (int)127.5 = 127, so 255/0/0
	 * becomes Color.argb(127, 255, 0, 0). A missing attribute throws.
	 */
	protected final int colorCodeFromAttributes(Element e) {
		int red = Integer.parseInt(e.getAttributeValue("red"));
		int green = Integer.parseInt(e.getAttributeValue("green"));
		int blue = Integer.parseInt(e.getAttributeValue("blue"));
		int alpha;

		String alphaVal = e.getAttributeValue("alpha");
		if(alphaVal.equals("1")) {
			alpha = 255;
		} else {
			alpha = (int) (Float.parseFloat(alphaVal) * 255.f);
		}
		return Color.argb(alpha, red, green, blue);
	}
	

	@Override
	public Map<String, ExtraData> getExtraDatas() {
		// Requires a completed processMainData, since the descriptors are set only there. Later
		// putAll calls overwrite entries with the same key.
		Map<String, ExtraData> ret = super.getExtraDatas();
		ret.putAll( contactDescriptor.getExtraDatas() );
		ret.putAll( imprintDescriptor.getExtraDatas() );
		ret.putAll( galleryDescriptor.getExtraDatas() );
		return ret;
	}

	/**
	 * A missing element yields an empty spec, which draws black. Each uiColor child adds one color
	 * in document order.
	 */
	protected ColorSpec loadColorSpec(Element root) {
		ColorSpec spec = new ColorSpec(); 
		if ( root != null ) {
			List<Element> children = root.getChildren("uiColor");
			for ( Element color : children ) {
				spec.addColor(colorCodeFromAttributes(color));
			}
		}
		
		return spec;
	}

	/**
	 * Unlike the one-argument form, a missing element returns the given default spec object
	 * itself.
	 */
	protected ColorSpec loadColorSpec(Element root, ColorSpec defaultColorSpec) {
		ColorSpec spec;
		if ( root != null ) {
			spec = new ColorSpec();
			
			List<Element> children = root.getChildren("uiColor");
			for ( Element color : children ) {
				spec.addColor(colorCodeFromAttributes(color));
			}
			
		} else {
			spec = defaultColorSpec;
		}
		
		return spec;
	}

	/**
	 * Each call builds its own ColorSpec even when the source element is the same, so the specs
	 * share no state. A missing menu or config element throws.
	 */
	protected void parseColors(Element root) {
		Element config = root.getChild("menu").getChild("config");
		
		backgroundColor = loadColorSpec(config.getChild("bgColor"));
		cellColor = loadColorSpec(config.getChild("cellColor"));
		cellFontColor = loadColorSpec(config.getChild("cellFontColor"));
		headerColor = loadColorSpec(config.getChild("headerColor"));
		footerColor = loadColorSpec(config.getChild("headerColor"));
		separatorColor = loadColorSpec(config.getChild("bgColor"));
		defaultFeedColor = loadColorSpec(config.getChild("sectionColor"));
		peopleFeedColor = loadColorSpec(config.getChild("bgColor"));
		companyFeedColor = loadColorSpec(config.getChild("bgColor"));
		galleryBackgroundColor = loadColorSpec(config.getChild("bgColor"));
		galleryTextBackgroundColor = loadColorSpec(config.getChild("cellFontColor"));
		dateColor = loadColorSpec(config.getChild("cellFontColor"));
	}

	protected void parseContactSection(Element root) {
		Element footer = root.getChild("menu").getChild("footer");
		contactDescriptor = new ContactDescriptor(this, footer);
	}
	
	protected void parseImprintSection(Element root) {
		Element header = root.getChild("menu").getChild("header");
		imprintDescriptor = new ImprintDescriptor(this, header);
	}
	
	protected void parseGallerySection(Element root) {
		Element gallery = root.getChild("menu").getChild("gallery");
		galleryDescriptor = new GalleryDescriptor(this, gallery);
	}
	
	// save locally to force managers update in this update as well
	private boolean forceManagersUpdate = false;
	
	@Override
    public boolean update(boolean force) {
		boolean ret = super.update(force);
		forceManagersUpdate = force;
		return ret;
	}
	
	/**
	 * A feed whose id is already known keeps its existing manager. Each manager is loaded from
	 * local data, updated with the stored force flag, appended and mapped by id. retainAll then
	 * drops map entries whose ids were not in this parse.
	 */
	protected boolean parseFeedManagers(Element root) {
		boolean allFeedManagersLoaded = true;

		List<Element> feedXMLElements = root.getChild("menu").getChild("feeds").getChildren("feed");
		HashSet<String> parsedIds = new HashSet<String>();
		for ( Element e : feedXMLElements ) {
			FeedManager<? extends FeedElement> manager = parseFeedManager(e);
			if ( manager != null ) {
				parsedIds.add( manager.getUniqueId() );
				allFeedManagersLoaded |= manager.loadLocalData();
				manager.update(forceManagersUpdate);
				
				appendElement(manager);
				managersMap.put(manager.getUniqueId(), manager);
			}
		}
		
		// remove unused managers
		managersMap.keySet().retainAll(parsedIds);
		
		return allFeedManagersLoaded;
	}
	
	/**
	 * A known id returns the existing manager without checking its type. Otherwise only "mc"
	 * (hierarchical) and "rss" create a manager, and any other type is logged and gives null so
	 * the feed is skipped. A missing type attribute throws.
	 */
	protected FeedManager<? extends FeedElement> parseFeedManager(Element xmlElement) {
		String idStr = xmlElement.getAttributeValue("id");
		FeedManager<? extends FeedElement> manager = managersMap.get(idStr);

		if ( manager == null ) {
			String typeStr = xmlElement.getAttributeValue("type");
			if ( typeStr.equals("mc") ) {
				manager = new HierarchicalManager(this, downloadManager, xmlElement);
			} else if ( typeStr.equals("rss") ) {
				manager = new RSSManager(this, downloadManager, xmlElement);
			} else {
				Logger.error(getClass(), "Unrecognized feed type: "+typeStr);
			}
		}
		return manager;
	}

	/**
	 * The extension is compared in lower case with a fixed locale so device settings don't change
	 * the result. For example, "Photo.JPG" gives "jpg" and is accepted, while "x.gif" is rejected.
	 */
	protected static boolean IsImageFile(String path) {
		String extension = IOUtils.Extension(path).toLowerCase(Locale.GERMAN);
		return extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png");
	}
	
	// called after the content has been downloaded successfully
	@Override
	protected boolean processExtraDataDownload(Download download) {
		Logger.info(getClass(), "Extra data downloaded: " + download.getLocalFileName());
		
		// Only a download of the CSS file clears the cache, so the next getCommonCSS rereads it.
		// Every download is reported as processed.
		if ( download instanceof DiskDownload ) {
			DiskDownload dd = (DiskDownload)download;
			if ( dd.getLocalFileName().equals(commonCSSFilename) ) {
				commonCSS = null;
			}
		}
		
		return true;
	}
	
	/**
	 * The bundled splash resource counts as empty when its width is not above 1 pixel. In that
	 * case splash.png and then splash.jpg are tried from storage, and the first that opens is
	 * returned; if neither opens, the app icon is used.
	 */
	public static Drawable GetSplashDrawable(Context c) {
		Bitmap b = BitmapFactory.decodeResource(c.getResources(), R.drawable.splash);
		BitmapDrawable d = new BitmapDrawable(c.getResources(), b);
		if ( d.getIntrinsicWidth() > 1 ) {
			return c.getResources().getDrawable(R.drawable.splash);
		} else {
			for ( String filename : SPLASH_FILE_NAMES ) {
				InputStream is;
				try {
					is = IOUtils.GetInputStream(16, filename, c);
					
					BitmapFactory.Options opts = new BitmapFactory.Options();
					b = BitmapFactory.decodeStream(is, null, opts);
					is.close();
					d = new BitmapDrawable(c.getResources(), b);
					
					return d;
				} catch (IOException e) { }
			}
			
			return c.getResources().getDrawable(R.drawable.app_icon);
		}
	}
	
	/**
	 * Deletes each jpg, jpeg or png file in the extra-data folder that the bitmap manager does not
	 * report as existing. If listFiles returns null because the folder can't be read, nothing is
	 * deleted.
	 */
	public void removeUnusedBitmapFiles() {
		File extraDataFolder = getExtraDataFolderFile();
		File[] allImages = extraDataFolder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return Company.IsImageFile(file.getName());
			}
		});
		if ( allImages != null ) {
			for ( File f : allImages ) {
				// The bitmap manager is queried by the prefixed name, not the bare file name.
				String filename = getExtraDataPrefix()+f.getName();
				if ( !bitmapManager.existsBitmapFile(filename) ) {
					f.delete();
				}
			}
		}
	}
}
