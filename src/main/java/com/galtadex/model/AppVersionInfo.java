/*
 * Turns a version-check JSON object into a read-only record of the version string, a
 * forced-upgrade flag and a download link. The constructor is private, so callers must go through
 * parse and then read the flag and link through the two getters.
 */
package com.galtadex.model;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class AppVersionInfo implements Serializable
{
    private static final String TAG = AppVersionInfo.class.getSimpleName();
    
    private String version;
    
    private boolean isUpgradeRequired;
    
    private String downloadURL;
    
    
    
    private AppVersionInfo()
    {
    }
    
    
    
    public static AppVersionInfo parse(JSONObject json)
    {
        if (json != null)
        {
            AppVersionInfo appVersionInfo = new AppVersionInfo();
            
            appVersionInfo.version = JsonUtils.getString(json, "Version");
            // A missing UpgradeRequired key reads as false, so a response without it never demands
            // an upgrade.
            appVersionInfo.isUpgradeRequired = json.optBoolean("UpgradeRequired", false);
            appVersionInfo.downloadURL = JsonUtils.getString(json, "DownloadURL");
            
            return appVersionInfo;
        }
        else
        {
            return null;
        }
    }
    
    
    
    public boolean isUpgradeRequired()
    {
        return this.isUpgradeRequired;
    }
    
    public String getDownloadURL()
    {
        return this.downloadURL;
    }
}
