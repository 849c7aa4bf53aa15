package org.weltalor.util;

import android.content.Context;

public class OpenFileHandlerFactory {

	/** A handler that opens files in a viewer of this MIME type. */
	public static OpenFileHandler HandlerForMIMEType(Context context, String mimeType) {
		return new OpenFileHandler(context, mimeType);
	}
}
