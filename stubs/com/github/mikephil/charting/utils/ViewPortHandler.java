// Stand-in for MPAndroidChart's ViewPortHandler (library served by no registry): the area of the
// chart, in pixels, where the data is drawn.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
