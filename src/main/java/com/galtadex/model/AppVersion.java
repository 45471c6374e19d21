/*
 * Holds an update record read from a JSON object and decides whether its version is newer than the
 * name returned by DeviceInfo.getAppVersionName. fromJson fills the three fields, and
 * isUpdateAvailable passes both version strings through splitVersion and parseVersionPart, which
 * signal unusable input as null or -1.
 */
package com.galtadex.model;

import com.galtadex.util.DeviceInfo;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AppVersion implements Serializable {

    private static final String TAG = AppVersion.class.getSimpleName();

    /**
     * Remote version in "major.minor" form, e.g. "95.0"
     */
    private String version;

    /**
     * True if the server requires the user to upgrade.
     */
    private boolean upgradeRequired;

    /**
     * URL to download app update
     */
    private String downloadUrl;

    private AppVersion() {
    }

    /**
     * Returns null for a null object; a missing UpgradeRequired key reads as false.
     */
    public static AppVersion fromJson(JSONObject object) {
        AppVersion result = null;
        if (object != null) {
            result = new AppVersion();
            result.version = JsonUtils.getString(object, "Version");
            result.upgradeRequired = object.optBoolean("UpgradeRequired", false);
            result.downloadUrl = JsonUtils.getString(object, "DownloadURL");
        }
        return result;
    }

    public boolean isUpdateAvailable() {
        return isNewerVersion(DeviceInfo.getAppVersionName(), version);
    }

    /**
     * Returns true only when both strings split into exactly two non-negative integer parts and
     * the new one is larger. Example: old "94.3" and new "95.0" is true on the major; old "95.3"
     * and new "95.10" compares minors 3 and 10, giving true; equal versions or a lower major give
     * false.
     */
    private static boolean isNewerVersion(String oldVersion, String newVersion) {
        boolean isNewVersion = false;

        String[] oldVersionParts = splitVersion(oldVersion);
        String[] newVersionParts = splitVersion(newVersion);

        if (oldVersionParts != null && oldVersionParts.length == 2 && newVersionParts != null && newVersionParts.length == 2) {
            int oldVersionMajor = parseVersionPart(oldVersionParts[0]);
            int newVersionMajor = parseVersionPart(newVersionParts[0]);
            if (oldVersionMajor >= 0 && newVersionMajor >= 0 && newVersionMajor >= oldVersionMajor) {
                if (newVersionMajor > oldVersionMajor) {
                    isNewVersion = true;
                } else {
                    // Compare minors
                    int oldVersionMinor = parseVersionPart(oldVersionParts[1]);
                    int newVersionMinor = parseVersionPart(newVersionParts[1]);
                    if (oldVersionMinor >= 0 && newVersionMinor >= 0 && newVersionMinor > oldVersionMinor) {
                        isNewVersion = true;
                    }
                }
            }
        }

        return isNewVersion;
    }

    public boolean isUpgradeRequired() {
        return upgradeRequired;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Splits on a dot if there is one, else on a comma, so "95,0" also works. Returns null for
     * null, for no separator, or for any count other than two, e.g. "1.2.3".
     */
    private static String[] splitVersion(String version) {
        try {
            if (version != null) {
                String dot = null;
                if (version.contains(".")) {
                    dot = ".";
                } else if (version.contains(",")) {
                    dot = ",";
                }
                if (dot != null) {
                    String[] parts = version.trim().split(Pattern.quote(dot));
                    if (parts.length == 2) {
                        return parts;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Yields -1 for text that is not an integer, which isNewerVersion rejects like any negative
     * value.
     */
    private static int parseVersionPart(String part) {
        int result = -1;
        try {
            result = Integer.parseInt(part);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
