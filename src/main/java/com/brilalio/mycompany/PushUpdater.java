/*
 * Push registration that adds the app id as POST parameter "a" to the base request.
 */
package com.brilalio.mycompany;

import android.content.Context;

import com.brilalio.PushServiceUpdater;

import java.net.URL;

import org.weltalor.download.Download;

public class PushUpdater extends PushServiceUpdater
{
    protected final String appId;
    
    public PushUpdater(Context context, URL registerUrl, String appId)
    {
        super(context, registerUrl);
        this.appId = appId;
    }
    
    @Override
    protected void addRequestParameters(Download.Request request)
    {
        super.addRequestParameters(request);
        
        // Runs after super, so the base parameters are added first.
        request.addPostParameter("a", appId);
    }
}
