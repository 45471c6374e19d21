/*
 * Fetches the Google Play install referrer through InstallReferrerClient and hands it to the
 * caller's callback. Callers can then pull single query parameters out of the referrer string with
 * getReferrerParam. fetchInstallReferrer reports details only when setup returns OK and the read
 * succeeds; every other outcome reports null.
 */
package com.galtadex.core;

import android.content.Context;
import android.net.Uri;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import org.apache.commons.lang3.StringEscapeUtils;

import java.net.URLDecoder;

public class InstallReferrerHelper 
{
    private final static String logTag = InstallReferrerHelper.class.getSimpleName();

    /**
     * Private, so the class is used only through its static methods.
     */
    private InstallReferrerHelper() {
    }


    public interface ReferrerCallback 
    {
        public void onReferrerReceived(ReferrerDetails referrerDetails);
    }


    public static void fetchInstallReferrer(Context context, final ReferrerCallback callback)
    {
        try 
        {
            InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
            // The setup result arrives asynchronously on this listener. The callback can be called
            // again with null if the service disconnects after setup.
            referrerClient.startConnection(new InstallReferrerStateListener()
            {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) 
                {
                    ReferrerDetails referrerDetails = null;

                    // Response codes other than OK fall through with null details.
                    switch (responseCode) 
                    {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                        {
                            try 
                            {
                                referrerDetails = referrerClient.getInstallReferrer();
                                referrerClient.endConnection();
                            }
                            catch (Exception e) 
                            {
                                e.printStackTrace();
                            }
                            
                            break;
                        }
                    }

                    notifyReferrerCallback(referrerDetails, callback);
                }

                @Override
                public void onInstallReferrerServiceDisconnected() 
                {
                    notifyReferrerCallback(null, callback);
                }
            });
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            notifyReferrerCallback(null, callback);
        }
    }


    private static void notifyReferrerCallback(ReferrerDetails referrerDetails, final ReferrerCallback callback)
    {
        if (callback != null)
            callback.onReferrerReceived(referrerDetails);
    }


    /**
     * Returns one parameter's value from the referrer string. It returns null when either argument
     * is null, the key is absent, or decoding fails. The string is URL-decoded, JSON-unescaped and
     * prefixed with ?, so Uri parses it as a query. Example: utm_source=a&utm_campaign=b with key
     * utm_campaign gives b.
     */
    public static String getReferrerParam(ReferrerDetails referrerDetails, String paramKey) 
    {
        if (referrerDetails != null && paramKey != null) {
            try 
            {
                String url = referrerDetails.getInstallReferrer();
                String unescapedUrl = URLDecoder.decode(url, "UTF-8");
                String unescapedjsonUrl = StringEscapeUtils.unescapeJson(unescapedUrl);
                String fakeUri = "?" + unescapedjsonUrl;
                Uri uri = Uri.parse(fakeUri);
                return uri.getQueryParameter(paramKey);
            }
            catch (Exception e) 
            {
                e.printStackTrace();
                return null;
            }
        }
        
        return null;
    }
    
}
