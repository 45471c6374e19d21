/*
 * Turns a share configuration JSON object into per-channel variants read from the keys "Facebook",
 * "WeChat" and "Default", each holding a url, image url, title and message. A missing or
 * non-object key leaves that variant null, and a null input makes parse return null.
 */
package com.galtadex.model;

import java.io.Serializable;

import com.galtadex.util.JsonUtils;

import org.json.JSONObject;

public class ShareInfo implements Serializable {
    private static final String TAG = ShareInfo.class.getSimpleName();

    private ShareVariant shareVariantFacebook;
    private ShareVariant shareVariantWeChat;
    private ShareVariant shareVariantDefault;

    private ShareInfo() {

    }

    public static ShareInfo parse(JSONObject obj) {
        if (obj != null) {
            final ShareInfo info = new ShareInfo();
            info.shareVariantFacebook = ShareVariant.parse(obj.optJSONObject("Facebook"));
            info.shareVariantWeChat = ShareVariant.parse(obj.optJSONObject("WeChat"));
            info.shareVariantDefault = ShareVariant.parse(obj.optJSONObject("Default"));
            return info;
        }

        return null;
    }

    public ShareVariant getFacebookVariant() {
        return shareVariantFacebook;
    }

    public ShareVariant getDefaultVariant() {
        return shareVariantDefault;
    }

    public static class ShareVariant implements Serializable {
        private String url;
        private String imageUrl;
        private String title;
        private String message;

        public static ShareVariant parse(JSONObject obj) {
            if (obj != null) {
                final ShareVariant info = new ShareVariant();
                info.url = JsonUtils.getString(obj, "Url");
                info.imageUrl = JsonUtils.getString(obj, "ImageUrl");
                info.title = JsonUtils.getString(obj, "Title");
                info.message = JsonUtils.getString(obj, "Message");
                return info;
            }

            return null;
        }

        /**
         * Uses only the title and url. Example: title " Hi " and url "x" give "Hi" and "x" on two
         * lines; with no url, the final trim drops the trailing newline and leaves "Hi".
         */
        public String buildShareText() {
            final StringBuilder buffer = new StringBuilder();

            if (title != null && title.trim().length() > 0) {
                buffer.append(title.trim()).append("\n");
            }

            if (url != null && url.trim().length() > 0) {
                buffer.append(url.trim());
            }

            return buffer.toString().trim();
        }

        public String getUrl() {
            return url;
        }
    }
}
