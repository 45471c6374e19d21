/*
 * Holds the fields of a push notification and builds the broadcast PendingIntents for accepting or
 * dismissing it. Instances come from fromBundle for incoming push data, or from fromValues for
 * notifications made in the app, which are marked manual. Redirect type and payload are set
 * afterward through setters. Each PendingIntent carries the whole object as a Serializable extra,
 * so the receivers get the same fields back.
 */
package com.galtadex.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galtadex.model.BrowserRedirect;

import java.io.Serializable;

public class BMNotification implements Serializable{
    private static final long serialVersionUID = -1519526811717533847L;

    private static final String LOG_TAG = BMNotification.class.getSimpleName();

    /**
     * Shared by all instances and incremented before use, so the first request code is 1001 and
     * each PendingIntent built in the process gets a new code.
     */
    private static int requestCodeCounter = 1000;

    private String title;
    private String message;
    private String deeplinkPath;
    private Object payload;
    private String imageUrl;
    private String channel;
    private BrowserRedirect.RedirectType redirectType;
    private boolean manual;

    private BMNotification(){}

    /**
     * A null bundle gives an instance whose every field is null and whose manual flag is false.
     * The "Path" key is used when "DeeplinkPath" is absent.
     */
    public static BMNotification fromBundle(Bundle bundle) {
        BMNotification bmNotification = new BMNotification();

        if(bundle != null) {
            bmNotification.title = bundle.getString("Title");
            bmNotification.message = bundle.getString("Message");
            bmNotification.deeplinkPath = bundle.getString("DeeplinkPath");
            if(bmNotification.deeplinkPath == null) {
                bmNotification.deeplinkPath = bundle.getString("Path");
            }
            bmNotification.channel = bundle.getString("Channel");
            bmNotification.imageUrl = bundle.getString("ImageUrl");
            bmNotification.manual = false;
        }

        return bmNotification;
    }

    public static BMNotification fromValues(String title, String message, String channel) {
        BMNotification bmNotification = new BMNotification();
        bmNotification.title = title;
        bmNotification.message = message;
        bmNotification.deeplinkPath = null;
        bmNotification.channel = channel;
        bmNotification.imageUrl = null;
        bmNotification.manual = true;

        return bmNotification;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage(){
        return  message;
    }

    public boolean isManual(){
        return manual;
    }

    public BrowserRedirect.RedirectType getRedirectType(){
        return  redirectType;
    }

    public void setRedirectType(BrowserRedirect.RedirectType redirectType) {
        this.redirectType = redirectType;
    }

    public Object getPayload(){
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeeplinkPath() {
        return deeplinkPath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Joins the trimmed title and message with one space and skips blank parts. For example, title
     * " Sale " and message "Today" give "Sale Today". A title with no message loses its trailing
     * space through the final trim.
     */
    public String getDisplayText() {
        StringBuilder title = new StringBuilder();

        if(this.title != null && this.title.trim().length() > 0){
            title.append(this.title.trim()).append(" ");
        }

        if(this.message != null && this.message.trim().length() > 0) {
            title.append(this.message.trim());
        }

        return title.toString().trim();
    }

    private PendingIntent buildPendingIntent(Context context, boolean accepted) {
        Intent intent;

        if(accepted) {
            intent = new Intent(context, PushNotificationAcceptedReceiver.class);
        } else {
            intent = new Intent(context, PushNotificationDismissedReceiver.class);
        }

        intent.putExtra("Notification", this);

        // A distinct request code keeps each PendingIntent separate, so FLAG_UPDATE_CURRENT does
        // not overwrite the extras of an earlier notification's intent.
        return PendingIntent.getBroadcast(context, ++requestCodeCounter, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent getAcceptIntent(Context context) {
        return buildPendingIntent(context, true);
    }

    public PendingIntent getDismissIntent(Context context) {
        return buildPendingIntent(context, false);
    }
}
