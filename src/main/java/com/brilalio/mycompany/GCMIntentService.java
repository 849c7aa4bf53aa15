package com.brilalio.mycompany;

/** The app's push service, as the manifest declares it; BaseGCMIntentService does the work. */
public class GCMIntentService extends BaseGCMIntentService {
}
