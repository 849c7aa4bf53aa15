package com.brilalio.mycompany.gallery;

import java.io.Serializable;

/**
 * One gallery image with its optional link, title and description. The image is found in the
 * bitmap manager under its file path, the key its descriptor registered it with.
 */
public class GalleryElement implements Serializable {
	private static final long serialVersionUID = 4739196083375162317L;

	protected final String filepath;
	protected String link;
	protected String title;
	protected String description;

	public GalleryElement(String filepath) {
		this.filepath = filepath;
	}

	public void setLink(String link) { this.link = link; }
	public void setTitle(String title) { this.title = title; }
	public void setDescription(String description) { this.description = description; }
	public String getTitle() { return title; }
	public String getDescription() { return description; }

	/** True when there is a non-empty title or description to show. */
	public boolean hasText() {
		return (title != null && title.length() > 0) || (description != null && description.length() > 0);
	}

	public String getImageKey() { return filepath; }
}
