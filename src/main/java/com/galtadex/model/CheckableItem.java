/*
 * Holds a display name with a mutable checked flag: the name is fixed at construction, while
 * setChecked lets a list toggle the item in place.
 */
package com.galtadex.model;

import java.io.Serializable;

public class CheckableItem implements Serializable {

    private static final String TAG = CheckableItem.class.getSimpleName();

    private String name;
    private boolean isChecked;

    public CheckableItem(String name, boolean isChecked) {
        this.name = name;
        this.isChecked = isChecked;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
