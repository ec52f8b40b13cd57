/*
 * Stand-in for RapidFloatingActionButton's RFACLabelItem (not served here): one entry of the
 * label list, with its icon, colours and the value it carries.
 */
package com.wangjie.rapidfloatingactionbutton.contentimpl.labellist;

public class RFACLabelItem<T> {
    String label;
    int resId = -1;
    int iconNormalColor;
    int iconPressedColor;
    int labelColor;
    private T wrapper;

    public RFACLabelItem<T> setLabel(String label) {
        this.label = label;
        return this;
    }

    public RFACLabelItem<T> setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public RFACLabelItem<T> setIconNormalColor(int color) {
        iconNormalColor = color;
        return this;
    }

    public RFACLabelItem<T> setIconPressedColor(int color) {
        iconPressedColor = color;
        return this;
    }

    public RFACLabelItem<T> setLabelColor(int color) {
        labelColor = color;
        return this;
    }

    public RFACLabelItem<T> setWrapper(T wrapper) {
        this.wrapper = wrapper;
        return this;
    }
}
