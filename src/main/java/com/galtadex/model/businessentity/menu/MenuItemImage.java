/*
 * Represents one menu item image by its image ID, the menu item ID it belongs to and the business
 * entity ID, and builds download URLs from the app's configured image domain. The JSON carries
 * only the two item-level IDs; parseList stamps each image with the business entity ID passed in.
 * Menu.parse attaches a copy to the matching item. loadThumbnail and loadImage fetch the 144 or
 * 624 variant into an ImageView.
 */
package com.galtadex.model.businessentity.menu;

import android.widget.ImageView;

import com.galtadex.core.App;
import com.galtadex.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuItemImage implements Serializable {

    private static final String TAG = MenuItemImage.class.getSimpleName();

    private long id;
    private long businessEntityID;
    private long menuItemID;

    private MenuItemImage() {
    }

    /**
     * Copies all three fields into a new instance; null input gives null.
     */
    public static MenuItemImage copyOf(MenuItemImage menuItemImage) {
        MenuItemImage result = null;
        if (menuItemImage != null) {
            result = new MenuItemImage();
            result.id = menuItemImage.id;
            result.menuItemID = menuItemImage.menuItemID;
            result.businessEntityID = menuItemImage.businessEntityID;
        }
        return result;
    }

    /**
     * A null array gives an empty list, and non-object entries are skipped. The same
     * businessEntityID is applied to every image in the list.
     */
    public static ArrayList<MenuItemImage> parseList(JSONArray jsonArray, long businessEntityID) {
        ArrayList<MenuItemImage> menuItemImageList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                MenuItemImage menuItemImage = parse(jsonArray.optJSONObject(i), businessEntityID);
                if (menuItemImage != null) {
                    menuItemImageList.add(menuItemImage);
                }
            }
        }
        return menuItemImageList;
    }

    private static MenuItemImage parse(JSONObject jsonObject, long businessEntityID) {
        MenuItemImage result = null;
        if (jsonObject != null) {
            MenuItemImage menuItemImage = new MenuItemImage();
            // Missing IDs become -1, and Menu.parse ignores images whose menu item ID is negative.
            menuItemImage.id = jsonObject.optLong("MenuItemImageID", -1);
            menuItemImage.menuItemID = jsonObject.optLong("MenuItemID", -1);
            menuItemImage.businessEntityID = businessEntityID;
            result = menuItemImage;
        }
        return result;
    }

    public long getMenuItemID() {
        return menuItemID;
    }

    /**
     * With domain D, business entity 12 and image 345 the result is "D/12/Menu/345/144.jpg";
     * getImageUrl differs only in the 624 size segment. An exception while reading the settings is
     * printed and yields an empty string.
     */
    public String getThumbnailUrl() {
        String thumbnailUrl = "";
        try {
            thumbnailUrl = String.format(Locale.US, "%s/%d/Menu/%d/144.jpg",
                    App.getInstance().settings.getImageDownloadDomain(), businessEntityID, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbnailUrl;
    }

    public String getImageUrl() {
        String imageUrl = "";
        try {
            imageUrl = String.format(Locale.US, "%s/%d/Menu/%d/624.jpg",
                    App.getInstance().settings.getImageDownloadDomain(), businessEntityID, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageUrl;
    }

    public void loadThumbnail(ImageView imageView) {
        String thumbnailUrl = getThumbnailUrl();
        ImageLoader.load(imageView, thumbnailUrl, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Unlike loadThumbnail, this uses the full-size URL and forwards the caller's callback to
     * ImageLoader.loadWithCallback.
     */
    public void loadImage(ImageView imageView, ImageLoader.LoadCallback callback) {
        String imageUrl = getImageUrl();
        ImageLoader.loadWithCallback(imageView, imageUrl, ImageView.ScaleType.CENTER_CROP, callback);
    }

}
