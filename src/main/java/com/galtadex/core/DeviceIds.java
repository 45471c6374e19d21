/*
 * Records the current date, formatted by DateUtils.formatIso, as the installation date in
 * encrypted preferences and reads it back. Each save overwrites the previous value.
 */
package com.galtadex.core;

import com.galtadex.util.DateUtils;

import java.util.Date;

public class DeviceIds {
	private static final String logTag = DeviceIds.class.getSimpleName();
	
    public static void saveInstallationDate(){
        try {
            String prepareDate = DateUtils.formatIso(new Date());
            // A null or blank formatted date is not stored.
            if (prepareDate != null && prepareDate.trim().length() > 0)
                PreferenceStorage.putEncryptedString("InstallationDateStorage_InstallationDate", prepareDate);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String getInstallationDate(){
        return PreferenceStorage.getEncryptedString("InstallationDateStorage_InstallationDate");
    }
}
