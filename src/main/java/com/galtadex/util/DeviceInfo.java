/*
 * Reads device and app attributes from the Android framework through App.getContext() and bundles
 * them for requests. getDeviceInfoJson gathers them: it takes the mobile device id, the Android ID
 * and the app type, builds a hash from those three, then adds the screen class, OS and app
 * version. Screen metrics and the tablet resource flags feed the numeric type ids. Most lookups
 * report failure through a fallback value (an empty string, -1 or false) instead of throwing, so
 * callers must allow for these values.
 */
package com.galtadex.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.BusinessEntityUtils;
import com.galtadex.core.DebugLog;

import org.json.JSONObject;

import java.util.UUID;

public class DeviceInfo
{
    private static final String TAG = DeviceInfo.class.getSimpleName();

    public static String getAndroidId()
    {
        String androidId = "";

        try
        {
            try
            {
                Context appContext = App.getContext().getApplicationContext();

                // ANDROID_ID may be null. In that case, or after an exception, the starting value
                // is returned.
                String check = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);

                if (check != null)
                    androidId = check;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return androidId;
        }
        catch (Throwable t)
        {
            throw t;
        }
    }


    public static int getDeviceTypeId()
    {
        final int widthPx = DeviceInfo.getWidthPixels();
        final int heightPx = DeviceInfo.getHeightPixels();
        // The longer side is used, so rotation does not change the result. 1080×2340 gives 2340,
        // so 2, and 1080×1920 also gives 2. If both lookups fail, -1 gives 1.
        final int maxPixels = Math.max(widthPx, heightPx);

        return maxPixels < 1920 ? 1 : 2;
    }


    public static int getAppTypeId()
    {
        // Derived from the tablet resource flags: 3 when neither flag is set, 4 otherwise.
        return DeviceInfo.isPhone() ? 3 : 4;
    }


    public static String getDeviceName()
    {
        return "";
    }


    public static String getOsVersion()
    {
        return Build.VERSION.RELEASE;
    }


    public static String getAppVersionName()
    {
        try
        {
            // versionName of the installed package. If the lookup fails, execution falls through
            // to the fallback below.
            return App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).versionName;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }

    public static int getAppVersionCode()
    {
        try
        {
            // versionCode as an int. -1 signals that the package info lookup failed.
            return App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).versionCode;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return -1;
    }


    public static String getDeviceSpec()
    {
        return String.format("", Build.MANUFACTURER, Build.MODEL);
    }


    public static int getWidthPixels()
    {
        try
        {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Context context = App.getContext().getApplicationContext();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // getMetrics reports the display size in the current orientation.
            display.getMetrics(displayMetrics);
            int widthPixels = displayMetrics.widthPixels;

            return widthPixels;
        }
        catch(Exception ignored)
        {
            DebugLog.log(DeviceInfo.TAG, "getWidthPixels()   EXCEPTION: " + ignored.getMessage());
            return -1;
        }
    }


    public static int getHeightPixels()
    {
        try
        {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Context context = App.getContext().getApplicationContext();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            display.getMetrics(displayMetrics);
            int heightPixels = displayMetrics.heightPixels;

            return heightPixels;
        }
        catch(Exception ignored)
        {
            DebugLog.log(DeviceInfo.TAG, "getHeightPixels()   EXCEPTION: " + ignored.getMessage());
            return -1;
        }
    }


    /**
     * @return The display density factor, or -1 on failure.
     */
    public static float getScreenDensity()
    {
        try
        {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            final Context context = App.getContext().getApplicationContext();
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();

            display.getMetrics(displayMetrics);
            final float density = displayMetrics.density;

            return density;
        }
        catch(Exception ignored)
        {
            DebugLog.log(DeviceInfo.TAG, "getScreenDensityFactor()   EXCEPTION: " + ignored.getMessage());
            return -1;
        }
    }


    public static int dpToPx(int dp)
    {
        final float density = DeviceInfo.getScreenDensity();

        if(density > 0)
        {
            // The cast truncates toward zero: 10 dp at density 2.75 is 27.5, so 27 px.
            final int pixelForDensity = (int) (dp * density);

            return pixelForDensity;
        }
        else
        {
            // A failed density lookup returns -1, so dp passes through unchanged as a rough
            // fallback.
            return dp;
        }
    }



    public static JSONObject getDeviceInfoJson()
    {
        final JSONObject json = new JSONObject();
        try
        {
            // The hash is built from these three values, so they must be read first. The JSON also
            // sends the same values next to the hash.
            final int uniqueDeviceId = BusinessEntityUtils.getMobileDeviceId();

            final String androidId = DeviceInfo.getAndroidId();
            final int appType = DeviceInfo.getAppTypeId();

            final String deviceHash = BusinessEntityUtils.buildRequestHash(uniqueDeviceId, androidId, appType);

            json.put("MobileDeviceID", uniqueDeviceId);
            json.put("MobileDeviceHash", deviceHash);
            json.put("UUID", androidId);

            json.put("AppTypeID", appType);
            json.put("DeviceTypeID", DeviceInfo.getDeviceTypeId());
            json.put("DeviceSpec", DeviceInfo.getDeviceSpec());
            json.put("DeviceName", DeviceInfo.getDeviceName());
            json.put("OSVersion", DeviceInfo.getOsVersion());
            json.put("AppVersion", DeviceInfo.getAppVersionName());
        }
        catch(Exception e)
        {
            // Any exception stops the filling, so the returned object holds only the fields put
            // before the failure.
            e.printStackTrace();
        }

        return json;
    }



    public static boolean isTabletSmall()
    {
        try
        {
            // Read from the app's boolean resources, so the result follows whichever resource
            // values the current configuration selects. A missing resource gives false.
            return App.getContext().getResources().getBoolean(R.bool.is_tablet_small);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean isTabletLarge()
    {
        try
        {
            return App.getContext().getResources().getBoolean(R.bool.is_tablet_large);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }


    private static boolean isTabletDevice()
    {
        // A device counts as a tablet if either size flag is set. isPhone, isTablet and
        // isNotTablet all come from this one check.
        return DeviceInfo.isTabletSmall() || DeviceInfo.isTabletLarge();
    }


    private static boolean isPhone()
    {
        return !DeviceInfo.isTabletDevice();
    }


    public static boolean isTablet()
    {
        return DeviceInfo.isTabletDevice();
    }

    public static boolean isNotTablet()
    {
        return !DeviceInfo.isTablet();
    }


    /** The GUID that stands for a business entity id when a link carries only the id. */
    public static String getBusinessEntityGuid(long businessEntityId)
    {
        // Builds a name-based UUID from the bytes of the decimal id text, so the same id always
        // maps to the same GUID. For example, 42 is hashed as the text "42".
        return UUID.nameUUIDFromBytes(String.valueOf(businessEntityId).getBytes()).toString();
    }
}
