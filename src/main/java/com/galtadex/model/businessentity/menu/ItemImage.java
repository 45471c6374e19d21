/*
 * Builds menu-item image records from JSON and turns each into thumbnail or large image URLs for
 * display. fromJsonArray parses each array element through fromJsonObject and stamps every record
 * with the given business id. getThumbnailUrl and getLargeUrl join the app's image download
 * domain, the business id and the image id. The two load methods pass those URLs to ImageLoader
 * with center-crop scaling. The private constructor means instances come only from copy or JSON
 * parsing.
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

public class ItemImage
    implements Serializable {
  
  private static final String TAG = ItemImage.class.getSimpleName();
  
  private long imageId;
  private long menuItemId;
  private long businessId;
  
  private ItemImage() {}
  
  /**
   * Returns null for null input; otherwise it returns a new object with all three ids copied.
   */
  public static ItemImage copy(ItemImage itemImage) {
    ItemImage copyObj = null;
    if (itemImage != null) {
      copyObj = new ItemImage();
      copyObj.imageId = itemImage.imageId;
      copyObj.menuItemId = itemImage.menuItemId;
      copyObj.businessId = itemImage.businessId;
    }
    return copyObj;
  }
  
  public static ArrayList<ItemImage> fromJsonArray(JSONArray jsonArray,
      long businessId) {
    ArrayList<ItemImage> imageList = new ArrayList<ItemImage>();
    if (jsonArray != null) {
      for (int i = 0; i < jsonArray.length(); i++) {
        ItemImage image =
            ItemImage.fromJsonObject(jsonArray.optJSONObject(i), businessId);
        if (image != null) {
          imageList.add(image);
        }
      }
    }
    return imageList;
  }
  
  private static ItemImage fromJsonObject(JSONObject jsonObject,
      long businessId) {
    ItemImage image = null;
    if (jsonObject != null) {
      image = new ItemImage();
      // Missing keys become -1, which still ends up inside the URLs.
      image.imageId = jsonObject.optLong("MenuItemImageID", -1L);
      image.menuItemId = jsonObject.optLong("MenuItemID", -1L);
      image.businessId = businessId;
    }
    return image;
  }
  
  public long getMenuItemId() {
    return this.menuItemId;
  }
  
  public String getThumbnailUrl() {
    String url = "";
    try {
      // For domain D, business 7 and image 42 this gives "D/7/Menu/42/144.jpg"; on any exception
      // the empty string is returned.
      url = String.format(Locale.US, "%s/%d/Menu/%d/144.jpg", App
          .getInstance().settings.getImageDownloadDomain(), businessId,
          imageId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return url;
  }
  
  public String getLargeUrl() {
    String url = "";
    try {
      // Uses the same path as the thumbnail but with 624.jpg; on failure it returns the empty
      // string.
      url = String.format(Locale.US, "%s/%d/Menu/%d/624.jpg", App
          .getInstance().settings.getImageDownloadDomain(), businessId,
          imageId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return url;
  }
  
  public void loadThumbnail(ImageView imageView) {
    ImageLoader.load(imageView, getThumbnailUrl(),
        ImageView.ScaleType.CENTER_CROP);
  }
  
  public void loadLargeImage(ImageView imageView,
      ImageLoader.LoadCallback callback) {
    ImageLoader.loadWithCallback(imageView, getLargeUrl(), ImageView.ScaleType.CENTER_CROP,
        callback);
  }
}
