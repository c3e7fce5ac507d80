// Stand-in for MPAndroidChart's Transformer (library served by no registry): maps chart values to
// pixels in the content area of a ViewPortHandler.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

    private final ViewPortHandler viewPortHandler;
    private float minX, maxX, minY, maxY;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /** The value range spread over the content area (max greater than min). */
    public void setRange(float minX, float maxX, float minY, float maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    public float pixelX(float x) {
        RectF r = viewPortHandler.getContentRect();
        return r.left + (x - minX) / (maxX - minX) * r.width();
    }

    public float pixelY(float y) {
        RectF r = viewPortHandler.getContentRect();
        return r.bottom - (y - minY) / (maxY - minY) * r.height();
    }
}
