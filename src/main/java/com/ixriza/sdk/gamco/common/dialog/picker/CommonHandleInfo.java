/*
 * Immutable row description: both values are set once, in the constructor.
 */
package com.ixriza.sdk.gamco.common.dialog.picker;

/**
 * One row of a picker: its text and the colour resource of the text.
 */
public class CommonHandleInfo {

    private String text;
    /**
     * A colour resource id, resolved when the row is built, not a colour value.
     */
    private int colorResId;

    public CommonHandleInfo(String text, int colorResId) {
        this.text = text;
        this.colorResId = colorResId;
    }

    public String getText() {
        return text;
    }

    public int getColorResId() {
        return colorResId;
    }
}
