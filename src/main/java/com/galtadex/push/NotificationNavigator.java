/*
 * Sets up the "default" notification channel, opens system notification settings, and builds and
 * posts notifications for PushMessage objects. show checks that the message has some text, then
 * builds a NotificationCompat notification whose tap and delete actions are PendingIntents built
 * by the PushMessage, adds sound and vibration according to NotificationPrefs, and picks a
 * big-picture or big-text style. notifyNotification posts the notification under a fresh id and
 * increments NotificationCounter. All of these methods print exceptions instead of throwing them.
 */
package com.galtadex.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BitmapLoader;

public class NotificationNavigator {
    private static final String TAG = NotificationNavigator.class.getSimpleName();
    /**
     * Seven entries alternate between waiting and vibrating, 200 ms each, starting with a 200 ms
     * delay; both the channel and the builder use this pattern.
     */
    private static final long[] VIBRATION_PATTERN = {200, 200, 200, 200, 200, 200, 200};
    private static final Uri DEFAULT_SOUND_URI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    //region | Create Channel
    // Android 8 (O) and above
    public static void createChannel(Context context) {
        try {
            // Channels exist only from API 26; on older versions sound and vibration come from the
            // builder flags set in show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // The id "default" must match the channel id used by the builder in show and by
                // openChannelSettings. Creating a channel that already exists does not reset
                // settings the user has changed, so this call can be repeated.
                NotificationChannel channel = new NotificationChannel("default", "Default", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setVibrationPattern(VIBRATION_PATTERN);
                manager.createNotificationChannel(channel);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openAppSettings(Context context) {
        try {
            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package:" URI makes the settings screen open on this app's details page.
            i.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openChannelSettings(Context context) {
        try {
            // Android 8 (O) and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Below API 26 this method does nothing; openAppSettings is the screen available
                // there.
                Intent i = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                i.putExtra(Settings.EXTRA_CHANNEL_ID, "default");
                i.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                context.startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    private static int notificationId = (int) System.currentTimeMillis();

    /**
     * Posts the message either at once or, when an image URL is present, from the BitmapLoader
     * callback, so the notification may appear after this method returns.
     */
    public static void show(Context context, final PushMessage notification) {
        try {
            if (notification == null) {
                Log.d(TAG, "notification is null: return");
                return;
            }

            // A message counts as empty when both title and message are null or whitespace; this
            // also catches the all-null message that fromRemoteMessage builds from a null map.
            if ((notification.getTitle() == null || notification.getTitle().trim().length() == 0) && (notification.getMessage() == null || notification.getMessage().trim().length() == 0)) {
                Log.d(TAG, "notification is empty: return");
                return;
            }

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default")
                    .setSmallIcon((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.drawable.ic_notification : R.mipmap.icon) // ~ icon: small icon is required
                    .setColor(AppStyles.COLOR_GREEN) // ~ color of the small icon on lollipop and up
                    .setContentTitle(notification.getTitle())
                    .setContentText(notification.getMessage())
                    .setAutoCancel(true) // ~ dismissed when clicked
                    .setContentIntent(notification.getAcceptedIntent(context))
                    .setDeleteIntent(notification.getDismissedIntent(context))
                    .setTicker(notification.getMessage());

            // On API 26 and later the channel settings decide sound and vibration, so these two
            // flags only matter on older devices.
            if (NotificationPrefs.isSoundEnabled()) {
                builder
                        .setSound(DEFAULT_SOUND_URI); // ~ sound
            }

            if (NotificationPrefs.isVibrateEnabled()) {
                builder
                        .setVibrate(VIBRATION_PATTERN); // ~ vibration
            }

            if (notification.getImageURL() != null && notification.getImageURL().trim().length() > 0) {
                Log.d(TAG, "#notificationHelper: imageURL exists - let's try to download the image...");
                // The builder is final so the callback can finish it; posting happens only inside
                // the callback, on both the success branch and the failure branch.
                BitmapLoader.loadBitmap(notification.getImageURL().trim(), new BitmapLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        try {
                            if (bitmap != null) {
                                Log.d(TAG, "#notificationHelper: bitmap downloaded - display notification with image");
                                // The summary text restores the message line, which the expanded
                                // picture view would otherwise hide.
                                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(notification.getMessage()));
                                notifyNotification(context, notification, builder);
                            } else {
                                Log.d(TAG, "#notificationHelper: error downloading bitmap - display a normal notification");
                                // If the download fails, the notification falls back to the same
                                // expandable text style as the branch with no image.
                                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getMessage()));
                                notifyNotification(context, notification, builder);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                Log.d(TAG, "#notificationHelper: no imageURL - just display a normal notification");
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getMessage()));
                notifyNotification(context, notification, builder);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each successful notify increments NotificationCounter; if notify throws, the counter is left
     * unchanged.
     */
    private static void notifyNotification(Context context, PushMessage notification, NotificationCompat.Builder builder) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The pre-increment gives each post a new id, starting one above the class-load time
            // in milliseconds truncated to int, so new notifications stack instead of replacing
            // earlier ones.
            manager.notify(++notificationId, builder.build());
            NotificationCounter.increment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
