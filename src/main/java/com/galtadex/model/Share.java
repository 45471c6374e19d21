/*
 * Parses share content from a JSON object into three ShareVariant entries read from the
 * "Facebook", "WeChat" and "Default" keys. parse returns null for a null root, and a variant is
 * null when its key is absent or not an object, since optJSONObject returns null then. Each
 * variant holds four strings read through JsonUtils, and buildShareText joins its title and URL
 * into one text.
 */
package com.galtadex.model;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Share
        implements Serializable {

    private static final String LOG_TAG = Share.class.getSimpleName();

    private ShareVariant facebook;
    private ShareVariant weChat;
    private ShareVariant defaultVariant;

    private Share() {
    }

    /**
     * The only way to build a Share, since the constructor is private; callers must handle a null
     * result.
     */
    public static Share parse(JSONObject jsonRoot) {
        Share share = null;
        if (jsonRoot != null) {
            share = new Share();
            share.facebook = ShareVariant.parse(jsonRoot.optJSONObject("Facebook"));
            share.weChat = ShareVariant.parse(jsonRoot.optJSONObject("WeChat"));
            share.defaultVariant = ShareVariant.parse(jsonRoot.optJSONObject("Default"));
        }
        return share;
    }

    public ShareVariant getFacebook() {
        return facebook;
    }

    public ShareVariant getWeChat() {
        return weChat;
    }

    public ShareVariant getDefaultVariant() {
        return defaultVariant;
    }

    public static class ShareVariant
            implements Serializable {

        private String url;
        private String imageUrl;
        private String title;
        private String message;

        public static ShareVariant parse(JSONObject jsonRoot) {
            ShareVariant shareVariant = null;
            if (jsonRoot != null) {
                shareVariant = new ShareVariant();
                shareVariant.url = JsonUtils.getString(jsonRoot, "Url");
                shareVariant.imageUrl = JsonUtils.getString(jsonRoot, "ImageUrl");
                shareVariant.title = JsonUtils.getString(jsonRoot, "Title");
                shareVariant.message = JsonUtils.getString(jsonRoot, "Message");
            }
            return shareVariant;
        }

        /**
         * Returns the trimmed title and trimmed URL on separate lines, skipping blank parts; with
         * only a title the trailing newline is trimmed away, and with neither the result is empty.
         * The message and image URL are not used.
         */
        public String buildShareText() {
            StringBuilder sb = new StringBuilder();
            if (title != null && title.trim().length() > 0) {
                sb.append(title.trim()).append("\n");
            }
            if (url != null && url.trim().length() > 0) {
                sb.append(url.trim());
            }
            return sb.toString().trim();
        }

        public String getUrl() {
            return url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
}
