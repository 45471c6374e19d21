/*
 * Pairs a text with a mutable selection flag and offers copy helpers that build new instances, so
 * toggling selection on a copy leaves the original's flag unchanged.
 */
package com.galtadex.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectableText implements Serializable {

    private static final String TAG = SelectableText.class.getSimpleName();

    private String text;
    private boolean isSelected;

    public SelectableText(String text) {
        this(text, false);
    }

    public SelectableText(String text, boolean isSelected) {
        this.text = text;
        this.isSelected = isSelected;
    }

    /**
     * Builds a new instance with the same text reference and flag. Null in gives null out.
     */
    public static SelectableText copy(SelectableText selectableText) {
        if (selectableText != null) {
            return new SelectableText(selectableText.text, selectableText.isSelected);
        }
        return null;
    }

    /**
     * Always returns a new, non-null list, and a null source yields an empty one. Null elements
     * are dropped, so [a, null, b] copies to two items.
     */
    public static ArrayList<SelectableText> copyList(ArrayList<SelectableText> listToBeCopy) {
        ArrayList<SelectableText> resultList = new ArrayList<>();
        if (listToBeCopy != null) {
            for (SelectableText selectableText : listToBeCopy) {
                SelectableText copy = copy(selectableText);
                if (copy != null) {
                    resultList.add(copy);
                }
            }
        }
        return resultList;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
