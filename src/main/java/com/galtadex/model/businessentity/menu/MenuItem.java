/*
 * Holds one menu entry built from a JSON object, with its ids, names, flags and recommendation
 * count. The sizes and image are attached afterwards with setters. The size list feeds both the
 * lazily cached price label and getDefaultSize. isSameItem builds on getDefaultSize to decide
 * whether two entries share item id, checked size and modifier key.
 */
package com.galtadex.model.businessentity.menu;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.galtadex.core.AppStyles;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.PriceFormatter;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuItem extends BaseEntity implements Serializable {

	private static final String TAG = MenuItem.class.getSimpleName();

	/**
	 * Defaults to -1 when the JSON lacks MenuItemID, and groupId follows the same rule for
	 * MenuGroupID.
	 */
	private long id;
	private long groupId;
	private String aliasNumber;
	private String name;
	private String description;
	private boolean spicy;
	private boolean discountable;
	private boolean popular;
	private int recommendationCount;
	private ArrayList<MenuItemSize> sizes;
	private ItemImage image;
	/**
	 * Stays -1 until setIndex assigns a value, and copy carries it over unchanged.
	 */
	private int index = -1;
	// Lazily computed by getSizeLabel()
	private String cachedSizeLabel;
	
	private MenuItem() {
		// nothing to do
	}

	/**
	 * Returns null for null input. Otherwise the sizes list is a fresh list of MenuItemSize.copy
	 * results with null copies dropped, so editing the copy's list leaves the source's list alone.
	 * The image comes from ItemImage.copy, and the cached size label is copied as it stands.
	 */
	public static MenuItem copy(MenuItem n) {
		MenuItem mi = null;
		if (n != null) {
			mi = new MenuItem();
			mi.id = n.id;
			mi.groupId = n.groupId;
			mi.aliasNumber = n.aliasNumber;
			mi.name = n.name;
			mi.description = n.description;
			mi.spicy = n.spicy;
			mi.discountable = n.discountable;
			mi.popular = n.popular;
			mi.recommendationCount = n.recommendationCount;
			// Sizes
			if (n.sizes != null) {
				ArrayList<MenuItemSize> sizes = new ArrayList<MenuItemSize>();
				for (MenuItemSize n_size : n.sizes) {
					MenuItemSize s = MenuItemSize.copy(n_size);
					if (s != null) {
						sizes.add(s);
					}
				}
				mi.sizes = sizes;
			}
			// Image
			mi.image = ItemImage.copy(n.image);
			mi.index = n.index;
			mi.cachedSizeLabel = n.cachedSizeLabel;
		}
		return mi;
	}

	/**
	 * Always returns a list, empty for a null array; entries that are not JSON objects come back
	 * null from optJSONObject and are skipped.
	 */
	public static ArrayList<MenuItem> parseList(JSONArray jitems) {
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		if (jitems != null) {
			for (int i = 0; i < jitems.length(); i++) {
				MenuItem mi = parse(jitems.optJSONObject(i));
				if (mi != null) {
					items.add(mi);
				}
			}
		}
		return items;
	}

	/**
	 * Reads only scalar fields, so sizes and image stay null until setSizes and setImage are
	 * called. Missing booleans become false and a missing RecommendationCount becomes 0.
	 */
	private static MenuItem parse(JSONObject jitem) {
		MenuItem mi = null;
		if (jitem != null) {
			mi = new MenuItem();
			mi.id = jitem.optLong("MenuItemID", -1);
			mi.groupId = jitem.optLong("MenuGroupID", -1);
			mi.aliasNumber = JsonUtils.getString(jitem, "MenuAliasNumber");
			mi.name = JsonUtils.getString(jitem, "MenuItemName");
			mi.description = JsonUtils.getString(jitem, "MenuItemDesc");
			mi.spicy = jitem.optBoolean("IsSpicy");
			mi.discountable = jitem.optBoolean("Discountable");
			mi.popular = jitem.optBoolean("IsPopularItem");
			mi.recommendationCount = jitem.optInt("RecommendationCount", 0);
		}
		return mi;
	}

	public long getId() {
		return id;
	}

	public long getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Prefixes the alias only when it has non-blank text; for example alias "12" and name "Soup"
	 * give "12 Soup", while a blank alias returns the bare name.
	 */
	public String getDisplayName() {
		if (aliasNumber != null && aliasNumber.trim().length() > 0) {
			return String.format(Locale.US, "%s %s", aliasNumber, name);
		} else {
			return name;
		}
	}

	public String getDescription() {
		return description;
	}

	public boolean isSpicy() {
		return spicy;
	}

	public boolean isDiscountable() {
		return discountable;
	}

	public boolean isPopular() {
		return popular;
	}

	public int getRecommendationCount() {
		return recommendationCount;
	}

	public ArrayList<MenuItemSize> getSizes() {
		return sizes;
	}

	public void setSizes(ArrayList<MenuItemSize> sizes) {
		this.sizes = sizes;
	}

	public ItemImage getImage() {
		return image;
	}

	public void setImage(ItemImage image) {
		this.image = image;
	}

	/**
	 * Hides the view when the count is zero or less. Otherwise it builds text such as "1 user
	 * recommends" or "3 users recommend", recolouring the number green over a dark grey base. Any
	 * exception is printed and swallowed.
	 */
	public void showRecommendationCount(TextView tvSuggested) {
		try {
			if (recommendationCount > 0) {
				String suggested = String.format(Locale.US, "%d", recommendationCount);
				String suggestions = recommendationCount > 1 ? "users recommend" : "user recommends";
				String fullSuggestions = String.format(Locale.US, "%s %s", suggested, suggestions);
				SpannableString ss = EmailValidator.createStyledText(fullSuggestions, AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREY_DARK);
				EmailValidator.applyStyle(ss, suggested, AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREEN);
				tvSuggested.setText(ss);
				tvSuggested.setVisibility(View.VISIBLE);
			} else {
				tvSuggested.setVisibility(View.GONE);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Computed on first call and then reused, so later changes to sizes do not alter the returned
	 * label. No sizes gives "-" and one size gives its formatted price. Several sizes give the
	 * first size's formatted price, plus "+" when the formatted prices differ: prices 5 and 7 add
	 * "+", two sizes at 5 do not.
	 */
	public String getSizeLabel() {
		if (cachedSizeLabel == null) {
			String sizeLabel = "-";
			if (sizes != null && sizes.size() > 0) {
				if (sizes.size() == 1) {
					sizeLabel = PriceFormatter.formatWithCurrency(sizes.get(0).getPrice());
				} else {
					// Calculate distinct prices
					HashSet<String> distinctPrices = new HashSet<>();
					for (MenuItemSize size : sizes) {
						distinctPrices.add(PriceFormatter.formatWithCurrency(size.getPrice()));
					}
					String lowestPrice = PriceFormatter.formatWithCurrency(sizes.get(0).getPrice());
					String plus = distinctPrices.size() > 1 ? "+" : "";
					sizeLabel = lowestPrice + plus;
				}
			}
			cachedSizeLabel = sizeLabel;
		}
		return cachedSizeLabel;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * A null or blank query matches every item. Otherwise the query, as given, is searched for
	 * inside the trimmed, lower-cased name, and a null name never matches.
	 */
	public boolean matchesName(String str) {
		return (str == null) || (str.trim().length() == 0)
				|| (name != null && name.trim().toLowerCase(Locale.US).contains(str));
	}

	/**
	 * Returns the first size whose isChecked is true, or null when sizes is null or none is
	 * checked.
	 */
	public MenuItemSize getDefaultSize() {
		if (sizes != null) {
			for (MenuItemSize size : sizes) {
				if (size.isChecked()) {
					return size;
				}
			}
		}
		return null;
	}

	/**
	 * A match needs equal ids and a checked size on both sides with the same size id. If both
	 * sizes have a modifier key, the keys must be equal; if either key is null, the match holds
	 * without comparing them.
	 */
	public boolean isSameItem(MenuItem other) {
		boolean isSameItem = false;
		if (other != null && id == other.id) {
			MenuItemSize mySize = getDefaultSize();
			MenuItemSize otherSize = other.getDefaultSize();
			if (mySize != null && otherSize != null && mySize.getId() == otherSize.getId()) {
				String myModifierKey = mySize.getModifierKey();
				String otherModifierKey = otherSize.getModifierKey();
				if (myModifierKey != null && otherModifierKey != null) {
					if (myModifierKey.equals(otherModifierKey)) {
						isSameItem = true;
					}
				} else {
					isSameItem = true;
				}

			}
		}
		return isSameItem;
	}

}
