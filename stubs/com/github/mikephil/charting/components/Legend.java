// Stand-in for MPAndroidChart's Legend (library served by no registry): whether a chart lists its
// data sets (colour and label) below the data.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
