// Stand-in for MPAndroidChart's PieEntry (library served by no registry): one slice, its value and
// label (the icon is kept, not drawn).
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry extends Entry {

    private final String label;
    private final Drawable icon;

    public PieEntry(float value, String label, Drawable icon) {
        super(0f, value);
        this.label = label;
        this.icon = icon;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return "PieEntry " + label + ": " + getValue();
    }
}
