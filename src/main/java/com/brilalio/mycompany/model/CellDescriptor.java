/*
 * Describes one cell of a feed's grid: its layout, the animation used to swap images, its title,
 * its image files and its background color. The constructor fixes the layout, the image store and
 * the color, which is copied from the company's cell color. It then calls configure, which reads
 * the title, animation, flipping mode and image URLs and can be called again to refresh them. Each
 * image URL is registered as extra data to download, and its local path is added to the image
 * store.
 */
package com.brilalio.mycompany.model;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brilalio.content.ExtraData;
import com.brilalio.content.UpdatableContentElement;
import com.brilalio.mycompany.R;

import java.util.List;

import org.weltalor.bitmap.IndexedBitmaps;
import org.jdom2.Element;

public class CellDescriptor extends UpdatableContentElement {
	private static final long serialVersionUID = 6955164683942479337L;
	
	
	@Override
	public FeedManager<?> getManager() { return (FeedManager<?>)super.getManager(); }
	
	public enum CellType {
		Single,
		Multiple2x2;
		
		public static CellType fromString(String s) {
			// Only "eFourImageGrid", compared ignoring case, gives Multiple2x2. For example,
			// "EFOURIMAGEGRID" gives Multiple2x2, while null or "grid" gives Single.
			return s == null ? Single :
					( s.equalsIgnoreCase("eFourImageGrid")  ? Multiple2x2 : Single );
		}
	}
	
	public CellType getCellType() { return cellType; }
	protected final CellType cellType;
	
	
	public enum AnimationType {
		VerticalFlip,
		HorizontalFlip,
		VerticalFade,
		HorizontalFade;
		
		public static AnimationType fromString(String s) {
			// The argument is not read, so every input maps to VerticalFlip.
			return AnimationType.VerticalFlip;
		}
		
		public Animation getHideAnimation(Context context) {
			Animation anim;
			switch(this) {
			// The default label shares the VerticalFlip branch, so any value without its own case
			// loads the vertical shrink animation; VerticalFade loads that same resource.
			default:
			case VerticalFlip:  anim = AnimationUtils.loadAnimation(context, R.anim.cell_shrink_vertical);	break;
			case HorizontalFlip:anim = AnimationUtils.loadAnimation(context, R.anim.shrink_horizontal);		break;
			case VerticalFade:  anim = AnimationUtils.loadAnimation(context, R.anim.cell_shrink_vertical);	break;
			case HorizontalFade:anim = AnimationUtils.loadAnimation(context, R.anim.gallery_out); 			break;
			}
			return anim;
		}
		public Animation getShowAnimation(Context context) {
			Animation anim;
			switch(this) {
			// As in getHideAnimation, the default case and VerticalFade both load the vertical
			// expand animation.
			default:
			case VerticalFlip:  anim = AnimationUtils.loadAnimation(context, R.anim.cell_expand_vertical);	break;
			case HorizontalFlip:anim = AnimationUtils.loadAnimation(context, R.anim.expand_horizontal);		break;
			case VerticalFade:  anim = AnimationUtils.loadAnimation(context, R.anim.cell_expand_vertical);	break;
			case HorizontalFade:anim = AnimationUtils.loadAnimation(context, R.anim.gallery_in); 			break;
			}
			return anim;
		}
	}
	protected AnimationType animation;
	public AnimationType getAnimation() { return this.animation; }
	
	public enum FlippingMode {
		Image;
		public static FlippingMode fromString(String s) {
			// Returns Image whatever the string is.
			return FlippingMode.Image;
		}
	}
	protected FlippingMode flippingMode;
	public FlippingMode getFlippingMode() { return this.flippingMode; }
	
	protected final IndexedBitmaps images;
	public IndexedBitmaps getImages() { return images; }
	
	protected final ColorSpec backgroundColor;
	public ColorSpec getBackgroundColor() { return backgroundColor; }
	
	@Override
	public Object getKeyIdentifier() { return null; }
	
	@Override
	public String getSummary() { return null; }
	
	protected String title = null;
	public String getTitle() { return title; }
	
	public CellDescriptor(FeedManager<?> feedManager, Element xmlElement) {
		super(feedManager);
		this.cellType = CellType.fromString(xmlElement.getAttributeValue("flippingGrid"));
		// The image store is created once and kept for the life of the descriptor; configure only
		// clears and refills it.
		this.images = new IndexedBitmaps(feedManager.getBitmapManager(), feedManager.getExtraDataLocation());
		this.backgroundColor = feedManager.getCompany().getCellColor();
		this.configure(xmlElement);
	}

	public void configure(Element xmlElement) {
		this.title = xmlElement.getChildText("title");

		this.animation = AnimationType.fromString( xmlElement.getAttributeValue("animationStyle") );
		this.flippingMode = FlippingMode.fromString( xmlElement.getAttributeValue("flippingMode") );
		
		// Clearing first makes a repeated configure replace the previous image list instead of
		// appending to it.
		images.clear();
		Element imagesNode = xmlElement.getChild("images");
		if ( imagesNode != null ) {
			List<Element> imageNodes = imagesNode.getChildren("image");
			for( Element elem : imageNodes ) {
				// Every "http:" in the URL becomes "https:" before the URL is used as the key and
				// to derive the file name. A missing url child makes getChildText return null and
				// this line throw.
				String url = elem.getChildText("url").replace("http:", "https:");
				ExtraData imgData = appendExtraData(url, ExtraData.SecureFilenameFromURL(url));
				// Images whose extra data could not be registered are skipped, so the store can
				// hold fewer paths than there are image nodes.
				if ( imgData != null ) {
					images.addPath(imgData.filepath);
				}
			}
		}
	}
}
