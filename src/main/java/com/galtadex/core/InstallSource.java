/*
 * Blank values are never saved. Reads return the stored value trimmed, or none when the value is
 * missing, blank or unreadable.
 */
package com.galtadex.core;

/**
* Saves and retrieves the source of installation for the App.
*/
public class InstallSource 
{
	private final static String logTag = InstallSource.class.getSimpleName();
	
    public static void saveInstallationSource(String installationSource)
    {
        try
        {
            // The value is stored untrimmed; trimming happens only on read.
            if (installationSource != null && installationSource.trim().length() > 0)
                PreferenceStorage.putEncryptedString("InstallationSourceStorage_InstallationSource", installationSource);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public static String getInstallationSource()
    {
        try
        {
            String installSource = PreferenceStorage.getEncryptedString("InstallationSourceStorage_InstallationSource");
            if (installSource != null && installSource.trim().length() > 0)
            return installSource.trim();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return "none";
    }
}
