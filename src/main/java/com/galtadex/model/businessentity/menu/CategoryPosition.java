/*
 * Describes where one category sits in a row of categories, by zero-based index and total count.
 * The edge checks use <= and >=, so out-of-range indexes count as edges, and a lone category
 * (index 0 of 1) has no adjacent one.
 */
package com.galtadex.model.businessentity.menu;

import java.io.Serializable;

public class CategoryPosition implements Serializable {

    private static final String TAG = CategoryPosition.class.getSimpleName();

    private int categoryIndex;
    private int totalCategoryCount;

    public CategoryPosition(int categoryIndex, int totalCategoryCount) {
        this.categoryIndex = categoryIndex;
        this.totalCategoryCount = totalCategoryCount;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public boolean isFirst() {
        return categoryIndex <= 0;
    }

    public boolean isLast() {
        return categoryIndex >= totalCategoryCount - 1;
    }

    public boolean hasAdjacent() {
        return !isFirst() || !isLast();
    }
}
