/*
 * A serializable text label with a checked flag that can be changed after construction, while the
 * text stays fixed.
 */
package com.galtadex.model;

import java.io.Serializable;

public class SimpleCheckable implements Serializable {

    private final static String TAG = SimpleCheckable.class.getSimpleName();

    private String text;
    private boolean checked;

    public SimpleCheckable(String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
