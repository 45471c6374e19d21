/*
 * Represents one menu item with its sizes and image, and provides the display helpers a menu
 * screen uses. parse fills only the scalar fields from JSON, and sizes and image arrive later
 * through setters. copy deep-copies the sizes through MenuItemSize.copy and the image through
 * MenuItemImage.copyOf. isSameItem uses getCheckedSize and MenuItemSize.getModifierKey to decide
 * whether two items carry the same size and the same modifier selections.
 */
package com.galtadex.model.businessentity.menu;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.galtadex.core.AppStyles;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.JsonUtils;
import com.galtadex.util.PriceFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An item in a menu group.
 */
public class MenuItem2 implements Serializable {

    private static final String TAG = MenuItem2.class.getSimpleName();

    private long menuGroupID;
    private long id;
    private String alias;
    private String name;
    private String description;
    private boolean isSpicy;
    private boolean isDiscountable;
    private boolean isPopular;
    private int recommendationCount;
    private ArrayList<MenuItemSize> menuItemSizeList;
    private MenuItemImage image;

    /**
     * Starts at -1 until setMenuGroupIndex is called, and copy carries it over.
     */
    private int menuGroupIndex = -1;
    /**
     * Caches the result of getPriceToDisplayOnMenuPage. Once computed, it is not recomputed when
     * the size list changes.
     */
    private String priceToDisplayOnMenuPage;

    private MenuItem2() {
    }

    /**
     * The cached price text is copied along with the rest. A clone whose size list is replaced
     * later still returns the old price until the cache is cleared.
     */
    public static MenuItem2 copy(MenuItem2 item) {
        if (item != null) {
            MenuItem2 clone = new MenuItem2();

            clone.id = item.id;
            clone.menuGroupID = item.menuGroupID;
            clone.alias = item.alias;
            clone.name = item.name;
            clone.description = item.description;
            clone.isSpicy = item.isSpicy;
            clone.isDiscountable = item.isDiscountable;
            clone.isPopular = item.isPopular;
            clone.recommendationCount = item.recommendationCount;

            if (item.menuItemSizeList != null) {
                ArrayList<MenuItemSize> sizeList = new ArrayList<MenuItemSize>();
                for (MenuItemSize size : item.menuItemSizeList) {
                    if ((size = MenuItemSize.copy(size)) == null) {
                        continue;
                    }
                    sizeList.add(size);
                }
                clone.menuItemSizeList = sizeList;
            }

            clone.image = MenuItemImage.copyOf(item.image);
            clone.menuGroupIndex = item.menuGroupIndex;
            clone.priceToDisplayOnMenuPage = item.priceToDisplayOnMenuPage;

            return clone;
        }
        return null;
    }

    public static ArrayList<MenuItem2> parseList(JSONArray jsonList) {
        ArrayList<MenuItem2> itemList = new ArrayList<MenuItem2>();
        if (jsonList != null) {
            for (int i = 0; i < jsonList.length(); i++) {
                MenuItem2 item = parse(jsonList.optJSONObject(i));
                if (item != null) {
                    itemList.add(item);
                }
            }
        }
        return itemList;
    }

    /**
     * Boolean flags default to false and the recommendation count defaults to 0 when absent.
     */
    private static MenuItem2 parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            MenuItem2 item = new MenuItem2();

            item.id = jsonObject.optLong("MenuItemID", -1);
            item.menuGroupID = jsonObject.optLong("MenuGroupID", -1);
            item.alias = JsonUtils.getString(jsonObject, "MenuAliasNumber");
            item.name = JsonUtils.getString(jsonObject, "MenuItemName");
            item.description = JsonUtils.getString(jsonObject, "MenuItemDesc");
            item.isSpicy = jsonObject.optBoolean("IsSpicy");
            item.isDiscountable = jsonObject.optBoolean("Discountable");
            item.isPopular = jsonObject.optBoolean("IsPopularItem");
            item.recommendationCount = jsonObject.optInt("RecommendationCount", 0);

            return item;
        }
        return null;
    }

    public long getId() {
        return this.id;
    }

    public long getMenuGroupID() {
        return this.menuGroupID;
    }

    public String getName() {
        return this.name;
    }

    public String getDisplayName() {
        // A blank alias is ignored. For example, alias "12" with name "Soup" gives "12 Soup".
        if (this.alias != null && this.alias.trim().length() > 0) {
            return String.format(Locale.US, "%s %s", this.alias, this.name);
        }
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isSpicy() {
        return this.isSpicy;
    }

    public boolean isDiscountable() {
        return this.isDiscountable;
    }

    public boolean isPopular() {
        return this.isPopular;
    }

    public int getRecommendationCount() {
        return this.recommendationCount;
    }


    public ArrayList<MenuItemSize> getMenuItemSizeList() {
        return this.menuItemSizeList;
    }

    public void setMenuItemSizeList(ArrayList<MenuItemSize> menuItemSizeList) {
        this.menuItemSizeList = menuItemSizeList;
    }

    public MenuItemImage getImage() {
        return this.image;
    }

    public void setImage(MenuItemImage image) {
        this.image = image;
    }

    // 显示推荐数
    public void showRecommendationCount(TextView recommendationCountTextView) {
        // A count of 1 reads "1 user recommends" and a count of 3 reads "3 users recommend". Only
        // the number part is styled green on top of the dark grey base text.
        try {
            if (this.recommendationCount > 0) {
                String recommends = String.format(Locale.US, "%d", this.recommendationCount);
                String users = (this.recommendationCount > 1) ? "users recommend" : "user recommends";
                String str = String.format(Locale.US, "%s %s", recommends, users);

                SpannableString spanString = EmailValidator.createStyledText(str, AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREY_DARK);

                EmailValidator.applyStyle(spanString, recommends, AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREEN);
                recommendationCountTextView.setText(spanString);
                recommendationCountTextView.setVisibility(View.VISIBLE);

            } else {
                // A zero or negative count hides the view.
                recommendationCountTextView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Errors, including a null TextView, are logged and leave the view unchanged.
            e.printStackTrace();
        }
    }

    public String getPriceToDisplayOnMenuPage() {
        // The text is computed once and then cached. With no sizes it is "-".
        if (this.priceToDisplayOnMenuPage == null) {
            String price = "-";
            if (this.menuItemSizeList != null && this.menuItemSizeList.size() > 0) {
                if (this.menuItemSizeList.size() == 1) {
                    price = PriceFormatter.formatWithCurrency(this.menuItemSizeList.get(0).getPrice());
                } else {
                    // Prices are compared by their formatted text, so two prices that format the
                    // same count as equal. For example, sizes at 5.00 and 7.50 give the first
                    // size's price followed by "+", while two sizes that both format to the same
                    // price give that price with no plus sign.
                    HashSet<String> priceSet = new HashSet<String>();
                    for (MenuItemSize size : this.menuItemSizeList) {
                        priceSet.add(PriceFormatter.formatWithCurrency(size.getPrice()));
                    }

                    String plus = (priceSet.size() > 1) ? "+" : "";
                    price = PriceFormatter.formatWithCurrency(this.menuItemSizeList.get(0).getPrice()) + plus;
                }
            }
            this.priceToDisplayOnMenuPage = price;
        }
        return this.priceToDisplayOnMenuPage;
    }

    public void setMenuGroupIndex(int menuGroupIndex) {
        this.menuGroupIndex = menuGroupIndex;
    }

    //menuitem的名字，是不是包含用户输入的值
    public boolean matchesSearch(String filter) {
        // return true if filter is empty or null
        if (filter == null || filter.trim().length() == 0) return true;

        // return false if name is null
        if (name == null) return false;

        // Only the name is trimmed and lowercased, so matching ignores case only when the caller
        // passes the filter already in lower case.
        String name = this.name.trim().toLowerCase(Locale.US);
        return name.contains(filter);
    }

//    当前选中的size
    public MenuItemSize getCheckedSize() {

        // Returns the first checked size in list order, or null when there is no list or nothing
        // is checked.
        if (menuItemSizeList != null) {
            for (MenuItemSize size : this.menuItemSizeList) {
                if (size.isChecked()) {
                    return size;
                }
            }
        }
        return null;
    }

    // 检查是不是双份一样的菜，通过id以及当前选中的选项来判断
    public boolean isSameItem(MenuItem2 item) {
        if (item == null) {
            return false;
        }

//        id不等,说明不是同一份菜
        if (this.id != item.id) {
            return false;
        }

//        获取选中的项目
        MenuItemSize thisSize = this.getCheckedSize();
        MenuItemSize otherSize = item.getCheckedSize();

//       选中的项目为空
        if (thisSize == null || otherSize == null) {
            return false;
        }

//        检查尺寸
        if (thisSize.getId() != otherSize.getId()) {
            return false;
        }

//        检查修改器
        String thisKey = thisSize.getModifierKey();
        String otherKey = otherSize.getModifierKey();
        // If either key is null, the items are treated as the same.
        return thisKey == null || otherKey == null || thisKey.equals(otherKey);
    }

}
