/*
 * A download request for a feed URL that also carries a name; FeedManager keys these requests by
 * their remote URL and hands the request to each Feed it builds.
 */
package com.brilalio.RSS;

import java.net.URL;

import org.weltalor.download.MemoryDownload;

/**
 * It's just a {@link org.weltalor.download.MemoryDownload.Request} with a name. 
 */
public class FeedRequest extends MemoryDownload.Request {

	private static final long serialVersionUID = 6931436505319254603L;
	private final String name;

	public String getName() {
		return this.name;
	}

	public FeedRequest(URL remoteUrl, String name) {
		super(remoteUrl);
		this.name = name;
	}
}
